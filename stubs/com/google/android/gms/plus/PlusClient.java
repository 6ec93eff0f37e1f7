/*
 * Stand-in for Google Play services (com.google.android.gms.plus.PlusClient), a sign-in stand-in
 * with no network. connect() reports on the main thread: onConnectionFailed(SERVICE_MISSING or
 * SERVICE_DISABLED) when Play services are not installed and enabled per the PackageManager,
 * onConnectionFailed(SIGN_IN_REQUIRED, no resolution) when the device has no Google account
 * (AccountManager, type "com.google"), else onConnected with the app's default account: the one
 * chosen before if still on the device, otherwise the device's first Google account (standing for
 * the user's pick in the account chooser). The default account is kept in the app's preferences
 * until clearDefaultAccount or a revoke.
 */
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PlusClient implements GooglePlayServicesClient {

	private static final String PREFS = "com.google.android.gms.plus.PlusClient";
	private static final String DEFAULT_ACCOUNT = "defaultAccount";

	private enum State { DISCONNECTED, CONNECTING, CONNECTED }

	private final Context context;
	private final ConnectionCallbacks connectionCallbacks;
	private final OnConnectionFailedListener failedListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private State state = State.DISCONNECTED;
	/** Bumped by each connect and disconnect, so a stale connect attempt does nothing. */
	private int attempt;
	private String accountName;

	private PlusClient(Context context, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener failedListener) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
		this.failedListener = failedListener;
	}

	public boolean isConnected() {
		return state == State.CONNECTED;
	}

	public void connect() {
		if (state != State.DISCONNECTED) {
			return;
		}
		state = State.CONNECTING;
		final int thisAttempt = ++attempt;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (thisAttempt == attempt && state == State.CONNECTING) {
					finishConnect();
				}
			}
		});
	}

	public void disconnect() {
		attempt++;
		state = State.DISCONNECTED;
	}

	public void clearDefaultAccount() {
		prefs().edit().remove(DEFAULT_ACCOUNT).commit();
	}

	/** The account of the current (or last) connection; null before any. */
	public String getAccountName() {
		return accountName;
	}

	/** Forgets the default account, disconnects, and reports the revoke on the main thread. */
	public void revokeAccessAndDisconnect(final OnAccessRevokedListener listener) {
		final int status = isConnected() ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED;
		clearDefaultAccount();
		disconnect();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAccessRevoked(new ConnectionResult(status, null));
				}
			}
		});
	}

	private void finishConnect() {
		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (available != ConnectionResult.SUCCESS) {
			fail(available);
			return;
		}
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		if (accounts.length == 0) {
			// No resolution is given, so hasResolution() is false; the library's SIGN_IN_REQUIRED
			// carries one to sign in.
			fail(ConnectionResult.SIGN_IN_REQUIRED);
			return;
		}
		String chosen = prefs().getString(DEFAULT_ACCOUNT, null);
		String found = null;
		for (Account account : accounts) {
			if (account.name.equals(chosen)) {
				found = account.name;
			}
		}
		if (found == null) {
			// The library fails with SIGN_IN_REQUIRED and an account-chooser resolution when no
			// account was picked; this stub takes the first.
			found = accounts[0].name;
			prefs().edit().putString(DEFAULT_ACCOUNT, found).commit();
		}
		accountName = found;
		state = State.CONNECTED;
		if (connectionCallbacks != null) {
			connectionCallbacks.onConnected(null);
		}
	}

	private void fail(int errorCode) {
		state = State.DISCONNECTED;
		if (failedListener != null) {
			failedListener.onConnectionFailed(new ConnectionResult(errorCode, null));
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public interface OnAccessRevokedListener {
		void onAccessRevoked(ConnectionResult status);
	}

	public static class Builder {
		private final Context context;
		private final ConnectionCallbacks connectionCallbacks;
		private final OnConnectionFailedListener failedListener;

		public Builder(Context context, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener failedListener) {
			this.context = context;
			this.connectionCallbacks = connectionCallbacks;
			this.failedListener = failedListener;
		}

		public PlusClient build() {
			return new PlusClient(context, connectionCallbacks, failedListener);
		}
	}
}
