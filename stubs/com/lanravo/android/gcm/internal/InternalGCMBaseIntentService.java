/*
 * Stand-in for the base intent service of Google's GCM client library (GCMBaseIntentService), which
 * the SDK carries as a renamed copy. The receiver hands each GCM intent to the named service through
 * dispatchIntent; the service then calls the subclass's hook for it: registration intents to
 * onRegistered / onUnregistered / onError, received intents to onMessage / onDeletedMessages.
 */
package com.lanravo.android.gcm.internal;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class InternalGCMBaseIntentService extends IntentService {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_MESSAGE_TYPE = "message_type";
	static final String VALUE_DELETED_MESSAGES = "deleted_messages";

	private final String tag;

	protected InternalGCMBaseIntentService(String name) {
		super(name);
		tag = name;
	}

	/** Starts the service named className with the receiver's intent. */
	static void dispatchIntent(Context context, Intent intent, String className) {
		// Unlike GCM's runIntentInService, no wake lock is held while the service starts.
		intent.setClassName(context, className);
		context.startService(intent);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			handleRegistration(context, intent);
		} else if (ACTION_RECEIVE.equals(action)) {
			String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
			if (messageType == null) {
				onMessage(context, intent);
			} else if (VALUE_DELETED_MESSAGES.equals(messageType)) {
				onDeletedMessages(context);
			} else {
				Log.e(tag, "Received unknown special message: " + messageType);
			}
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
		String error = intent.getStringExtra(EXTRA_ERROR);
		// GCM's own service tests the registration id first and gives onUnregistered the old id;
		// here it gets the extra.
		if (unregistered != null) {
			onUnregistered(context, unregistered);
		} else if (error != null) {
			onError(context, error);
		} else if (registrationId != null) {
			onRegistered(context, registrationId);
		}
	}

	/** A message sent to the device; its data are the intent's extras. */
	protected abstract void onMessage(Context context, Intent intent);

	/** The server deleted pending messages because the device was out of reach too long. */
	protected void onDeletedMessages(Context context) {
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/** Registration or unregistration failed; the default only logs it. */
	protected void onError(Context context, String errorId) {
		Log.e(tag, "GCM error: " + errorId);
	}
}
