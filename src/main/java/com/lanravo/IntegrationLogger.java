/*
 * Logging and self-check support for a host app's integration. Error and debug messages go to the
 * Android log under one tag unless suppressLogs is set, and configure sets it the first time it
 * runs in the production environment. Other code fills the public IntegrationFlags and ScoreMetric
 * objects as integration calls happen. runAudit reads them into a report with one error per
 * missing or conflicting step and a warning for missing push registration, then logs it at info
 * level under the same suppression.
 */
package com.lanravo;

import android.content.Context;
import android.util.Log;

public final class IntegrationLogger {
	
	/**
	 * This field is public, so callers can also set it directly; configure only ever turns it on.
	 */
	public boolean suppressLogs;
	private boolean configured;
	
	public IntegrationFlags flags;
	public ScoreMetric scoreMetric;

	public IntegrationLogger() {
		this.flags = new IntegrationFlags();
		this.suppressLogs = false;
		this.configured = false;
		this.scoreMetric = new ScoreMetric();
	}

	public void configure(Context context) {
		// Runs once: after the first call, later calls change nothing even if the environment
		// differs.
		if (!this.configured) {
			if (Environment.getInstance(context).getType() == Environment.Type.PROD) {
				this.suppressLogs = true;
			}
			this.configured = true;
		}
	}

	public final void logError(String message) {
		if (!this.suppressLogs) {
			Log.e("Lanravo Integration", message);
		}
	}

	public final void logDebug(String message) {
		
		if (!this.suppressLogs) {
			Log.d("Lanravo Integration", message);
		}
	}

	public final class IntegrationAudit {

		private IntegrationLogger owner = IntegrationLogger.this;
		private int errorCount;
		private int warningCount;
		private StringBuilder report;

		private IntegrationAudit() {
			this.errorCount = 0;
			this.warningCount = 0;
			this.report = new StringBuilder();
		}

		public IntegrationAudit(byte b) {
			this();
		}

		/**
		 * Counters and the report are reset first, so the same audit object can be run again. For
		 * example, with every step flagged and a score present but no registration flag, the
		 * report says PASSED with 0 errors and 1 warnings.
		 */
		public static void runAudit(IntegrationAudit audit) {
			audit.errorCount = 0;
			audit.warningCount = 0;
			audit.report = new StringBuilder();
			
			audit.report.append("\n----------------------------------------\n");
			audit.report.append("Lanravo Integration Audit: \n");
			
			if (!audit.owner.flags.initCalled) {
				audit.addError("init() not called");
			}
			if (!audit.owner.flags.activityStarted) {
				audit.addError("startLanravoActivity() not called");
			}
			if (!audit.owner.flags.finalScoreReported && !audit.owner.flags.gameAborted) {
				audit.addError("neither reportFinalScore() nor abortGame() called");
			}
			if (audit.owner.scoreMetric.value == null) {
				audit.addError("\"score\" metric was null");
			}
			// Doing neither kind of push registration is only a warning, but doing both is an
			// error.
			if (!(audit.owner.flags.gcmRegistered || audit.owner.flags.gcmSetRegistered)) {
				audit.report.append(
						"    Warning: " + 
						"neither registerGCM() nor setGCMRegistered() called" + "\n"
						);
				audit.warningCount++;
			}
			if (audit.owner.flags.gcmRegistered && audit.owner.flags.gcmSetRegistered) {
				audit.addError("both registerGCM() and setGCMRegistered() called");
			}
			if (!audit.owner.flags.resumed) {
				audit.addError("onResume() not called");
			}
			if (!audit.owner.flags.paused) {
				audit.addError("onPause() not called");
			}
			if (audit.errorCount > 0) {
				audit.report.append("\nLanravo Integration Audit FAILED with " + 
						audit.errorCount + " errors and " + 
						audit.warningCount + " warnings.");
			} else {
				audit.report.append("\nLanravo Integration Audit PASSED with " + 
						audit.errorCount + " errors and " + 
						audit.warningCount + " warnings.");
			}
			audit.report.append("\n----------------------------------------\n");
			if (!audit.owner.suppressLogs) {
				Log.i("Lanravo Integration", audit.report.toString());
			}
		}

		private void addError(String message) {
			this.report.append("    ERROR: " + message + "\n");
			this.errorCount++;
		}
	}

	public static final class ScoreMetric {

		public String value;

		private ScoreMetric() {}
	}

	public static final class IntegrationFlags {

		public boolean initCalled;
		public boolean gcmRegistered;
		public boolean gcmSetRegistered;
		public boolean flagD;
		public boolean flagE;
		public boolean activityStarted;
		public boolean finalScoreReported;
		public boolean gameAborted;
		public boolean resumed;
		public boolean paused;

		private IntegrationFlags() {
			this.initCalled = false;
			this.gcmRegistered = false;
			this.gcmSetRegistered = false;
			this.flagD = false;
			this.flagE = false;
			this.activityStarted = false;
			this.finalScoreReported = false;
			this.gameAborted = false;
			this.resumed = false;
			this.paused = false;
		}
	}
}
