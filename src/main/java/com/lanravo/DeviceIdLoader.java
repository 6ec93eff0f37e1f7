package com.lanravo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanravo.android.client.ui.ManagerJamesActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Retrieves the device id for Lanravo to recognize the device. The id is read from the stored
 * preferences, asked from a device manager service, or generated and stored.
 *
 * The algorithm for doing so is a little complicated since we're dealing with the asynchronous
 * nature of binding services.
 */
public final class DeviceIdLoader implements ServiceConnection {
	/**
	 * Shared by every loader. It is set from preferences, from a device manager service, or by
	 * generating an id, and it is read through getDeviceId().
	 */
	private static String cachedDeviceId = null;
	private final Context context;
	private final SharedPreferences pfs;
	private final Random random;
	private List<ResolveInfo> services;
	private LoginRouter callback;

	private DeviceIdLoader(Context context) {
		this.context = context;
		this.pfs = context.getSharedPreferences("lanravoDevicePreferences", Context.MODE_PRIVATE);
		this.random = new Random();
	}

	/** Sends a two way call to a device manager service and checks if it can answer it. */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		boolean success = false;

		Parcel data = Parcel.obtain();
		// The bound is below 2^30, so left * 2 is at most 2147483642 and fits in an int without
		// overflowing.
		data.writeInt(random.nextInt(1073741822));
		Parcel result = Parcel.obtain();
		try {
			service.transact(1, data, result, 0);
			data.setDataPosition(0);
			int left = data.readInt();
			int right = result.readInt();
			// A service is accepted only if it answers twice the sent value modulo 9. For example,
			// sending 5 expects 10 % 9 = 1.
			success = (left * 2) % 9 == right;
			if (success) {
				String resultString = result.readString();
				if (resultString != null) {
					DeviceIdLoader.cachedDeviceId = resultString;
					callback.navigate();
				}
			}
		} catch (RemoteException e) {
			// No-op
		}
		// Unbinds whether or not the answer was accepted. With no id yet, the next listed service
		// is tried.
		context.unbindService(this);
		if (DeviceIdLoader.cachedDeviceId == null) {
			resolveDeviceId();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Do nothing.
	}

	/** Use this to get the device ID, but make sure to call start first. */
	public static String getDeviceId() {
		return DeviceIdLoader.cachedDeviceId;
	}

	/**
	 * Starts the device id resolution process. Once a device id is retrieved, then
	 * LoginRouter.navigate() is called.
	 *
	 * @param context The context to be used to bind and resolve device ids.
	 * @param callback The router that is notified once the device id is known.
	 */
	public static void start(final Context context, final LoginRouter callback) {
		// A new loader is made on each call, but the id it finds lands in the shared static field.
		DeviceIdLoader loader = new DeviceIdLoader(context);
		loader.callback = callback;
		DeviceIdLoader.cachedDeviceId = loader.pfs.getString("deviceId", null);
		if (DeviceIdLoader.cachedDeviceId != null) {
			// A stored id routes straight away, and no services are queried.
			callback.navigate();
		}
		if (DeviceIdLoader.cachedDeviceId == null) {
			PackageManager pm = context.getPackageManager();
			Intent resolveIntent = new Intent("com.lanravo.android.core.DeviceManager.getId");
			loader.services = pm.queryIntentServices(resolveIntent, 0);
			if (loader.services != null) {
				// An empty service list reaches resolveDeviceId, which generates and stores an id.
				loader.resolveDeviceId();
			}
		}
	}

	/**
	 * Binds the next device manager service, or generates and stores a device id when no
	 * service is left to ask.
	 */
	private void resolveDeviceId() {
		// Each candidate is removed before moving on, so each service is tried at most once. A
		// successful bind returns and waits for onServiceConnected, which calls back here if it
		// gets no id.
		while (services != null && services.size() > 0) {
			ServiceInfo service = services.get(0).serviceInfo;
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(service.applicationInfo.packageName,
					service.name));
			try {
				if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
					services.remove(0);
					continue;
				}
			} catch (SecurityException e) {
				services.remove(0);
				continue;
			}
			services.remove(0);
			// If the binding was successful, then we wait for a callback on onServiceConnected
			return;
		}
		// If no service supplied an id, generate one and then pass off to the next step.
		if (DeviceIdLoader.cachedDeviceId == null) {
			SecureRandom secureRandom = new SecureRandom();
			// 64 random bits in hex, with no leading zeros, so the id is at most 16 characters and
			// may be shorter.
			DeviceIdLoader.cachedDeviceId = new BigInteger(64, secureRandom).toString(16);
		}
		SharedPreferences.Editor editor = pfs.edit();
		editor.putString("deviceId", DeviceIdLoader.cachedDeviceId);
		// apply() exists only from Gingerbread on and writes asynchronously; older versions use
		// the blocking commit().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
		callback.navigate();
	}

	/**
	 * A simple router that navigates the user to the correct location inside the app.
	 * Shows the login activity or the home activity as necessary.
	 */
	public static class LoginRouter {
		public final ManagerJamesActivity activity;

		public LoginRouter(ManagerJamesActivity activity) {
			this.activity = activity;
		}

		/** The main method, which determines where the user will navigate to. */
		public void navigate() {
			// A remembered token is preferred over the current session token.
			String token = SessionManager.getRememberedToken(activity);
			if (token == null) {
				token = SessionManager.getSessionToken();
			}
			if (SessionManager.isLoggedIn(activity)) {
				ManagerJamesActivity.launchHome(activity);
			} else if (token != null && token.length() > 0) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("format", "json");
				activity.getNetworkManager().performRequest(NetworkTaskManager.RequestType.USER_INFO,
						new TokenUserLoadCallback(this), params);
			} else if (PreferenceStore.getInstance(activity).getBoolean("LANRAVO_DONT_RELOGIN", false)) {
				PreferenceStore.getInstance(activity).putBoolean("LANRAVO_DONT_RELOGIN", false);
				ManagerJamesActivity.signUp(activity);
			} else {
				ManagerJamesActivity.login(activity);
			}
		}
	}
}
