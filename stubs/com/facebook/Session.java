/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.Session), a sign-in stand-in. There is no
 * Facebook here: opening a session signs in the local user that the app's settings name (the
 * <meta-data> facebook.userId and facebook.userName of the manifest's <application>), without any
 * login screen or network. The signed-in user and its grants are kept in the app's preferences, as
 * the SDK caches its token, so a later start finds the session ready (CREATED_TOKEN_LOADED).
 * State callbacks are delivered on the main thread, as the SDK delivers them.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	private static final String TAG = "FacebookStandIn";
	/** The settings that name the local user. */
	static final String USER_ID_KEY = "facebook.userId";
	static final String USER_NAME_KEY = "facebook.userName";
	/** The preferences that stand for the SDK's token cache. */
	private static final String CACHE_NAME = "com.facebook.Session.cache";
	private static final String SAVE_KEY = "com.facebook.Session.saved";

	private static volatile Session activeSession;

	private final Context context;
	private final String applicationId;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	private SessionState state;
	private String userId;
	private String userName;
	private List<String> permissions = new ArrayList<String>();

	public Session(Context context) {
		this(context, null);
	}

	private Session(Context context, String applicationId) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The SDK falls back to the manifest's application id and throws when there is none; in
		// this stub it may stay null.
		this.applicationId = applicationId;
		this.state = SessionState.CREATED;
		SharedPreferences cache = cache();
		String cachedId = cache.getString("userId", null);
		if (cachedId != null) {
			userId = cachedId;
			userName = cache.getString("userName", "");
			permissions = split(cache.getString("permissions", ""));
			state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Opens the cached session, if a user signed in before, and makes it the active one; null when
	 * nothing is cached. Never shows login.
	 */
	public static Session openActiveSessionFromCache(Context context, String applicationId) {
		Session session = new Session(context, applicationId);
		if (session.getState() != SessionState.CREATED_TOKEN_LOADED) {
			return null;
		}
		setActiveSession(session);
		session.open(null);
		return session;
	}

	/**
	 * Opens a new active session: from the cache if a user is cached, else by signing in the local
	 * user when login is allowed. Null when it could do neither.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		if (session.getState() != SessionState.CREATED_TOKEN_LOADED && !allowLoginUI) {
			return null;
		}
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			Bundle saved = new Bundle();
			synchronized (session) {
				saved.putString("state", session.state.name());
				saved.putString("userId", session.userId);
			}
			bundle.putBundle(SAVE_KEY, saved);
		}
	}

	public final synchronized boolean isOpened() {
		return state.isOpened();
	}

	public final synchronized SessionState getState() {
		return state;
	}

	public final synchronized List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	public final void openForRead(OpenRequest openRequest) {
		open(openRequest != null ? openRequest.callback : null);
	}

	/**
	 * The local user grants what is asked for; the session moves to OPENED_TOKEN_UPDATED.
	 */
	public final void requestNewPublishPermissions(NewPermissionsRequest request) {
		synchronized (this) {
			if (!state.isOpened()) {
				throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
			}
			for (String permission : request.permissions) {
				if (!permissions.contains(permission)) {
					permissions.add(permission);
				}
			}
			storeInCache();
		}
		Log.i(TAG, "user " + userId + " granted " + request.permissions);
		moveTo(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	public final void closeAndClearTokenInformation() {
		cache().edit().clear().commit();
		SessionState closedState;
		synchronized (this) {
			// Unlike the SDK, closing an already closed session moves and notifies again, a
			// CREATED session ends CLOSED rather than CLOSED_LOGIN_FAILED, and an aborted login
			// carries no exception.
			closedState = state == SessionState.OPENING ? SessionState.CLOSED_LOGIN_FAILED : SessionState.CLOSED;
			userId = null;
			userName = null;
			permissions = new ArrayList<String>();
		}
		moveTo(closedState, null);
	}

	public final void addCallback(StatusCallback callback) {
		synchronized (callbacks) {
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public final void removeCallback(StatusCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	/**
	 * The stand-in never starts a login screen, so there is never a result of its own to take.
	 */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** The signed-in user's id, for the stand-in Request; null when nobody is signed in. */
	final synchronized String userId() {
		return userId;
	}

	final synchronized String userName() {
		return userName;
	}

	/** Read login grants no extra permissions; publishing ones come by requestNewPublishPermissions. */
	private void open(StatusCallback callback) {
		addCallback(callback);
		SessionState from;
		synchronized (this) {
			from = state;
			if (from != SessionState.CREATED && from != SessionState.CREATED_TOKEN_LOADED) {
				throw new UnsupportedOperationException("Session: an attempt was made to open a session that has a pending request or is already open.");
			}
			state = SessionState.OPENING;
		}
		if (from == SessionState.CREATED_TOKEN_LOADED) {
			moveTo(SessionState.OPENED, null);
			return;
		}
		moveTo(SessionState.OPENING, null);
		String[] user = readLocalUser();
		if (user == null) {
			moveTo(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("No local Facebook user is set up (application meta-data "
					+ USER_ID_KEY + ")"));
			return;
		}
		synchronized (this) {
			userId = user[0];
			userName = user[1];
			permissions = new ArrayList<String>();
			storeInCache();
		}
		Log.i(TAG, "signed in local user " + userId + " (" + userName + ")");
		moveTo(SessionState.OPENED, null);
	}

	/** Sets the new state now and tells the callbacks on the main thread. */
	private void moveTo(final SessionState newState, final Exception exception) {
		synchronized (this) {
			state = newState;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<StatusCallback> current;
				synchronized (callbacks) {
					current = new ArrayList<StatusCallback>(callbacks);
				}
				for (StatusCallback callback : current) {
					callback.call(Session.this, newState, exception);
				}
			}
		});
	}

	/** { id, name } of the user the settings name, or null when no id is set. */
	private String[] readLocalUser() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta == null || meta.get(USER_ID_KEY) == null) {
				return null;
			}
			String id = String.valueOf(meta.get(USER_ID_KEY));
			Object name = meta.get(USER_NAME_KEY);
			return new String[] { id, name != null ? String.valueOf(name) : "" };
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private SharedPreferences cache() {
		return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
	}

	private void storeInCache() {
		cache().edit().putString("userId", userId).putString("userName", userName)
				.putString("permissions", TextUtils.join(",", permissions)).commit();
	}

	private static List<String> split(String joined) {
		List<String> list = new ArrayList<String>();
		for (String part : joined.split(",")) {
			if (part.length() > 0) {
				list.add(part);
			}
		}
		return list;
	}

	@Override
	public String toString() {
		return "{Session state:" + getState() + ", user:" + userId() + ", permissions:" + getPermissions()
				+ (applicationId != null ? ", appId:" + applicationId : "") + "}";
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public final OpenRequest setCallback(StatusCallback statusCallback) {
			this.callback = statusCallback;
			return this;
		}
	}

	public static final class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
		}
	}
}
