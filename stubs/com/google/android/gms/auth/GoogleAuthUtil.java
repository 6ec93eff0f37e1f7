/*
 * Stand-in for Google Play services (com.google.android.gms.auth.GoogleAuthUtil), a sign-in
 * stand-in with no network. A token is minted for a Google account on the device (AccountManager,
 * type "com.google") when Play services are available per the PackageManager, and kept until it is
 * invalidated. Token form: "g." + Base64-URL (no padding) of the account name + "." + 64 hex digits
 * (SHA-256 of account, scope, package and a random nonce), so a server stand-in can read which
 * account it was issued for.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class GoogleAuthUtil {

	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final SecureRandom RANDOM = new SecureRandom();
	/** Tokens issued and not invalidated, by package, account and scope. */
	private static final Map<String, String> TOKENS = new HashMap<String, String>();

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		// Unlike Play services, this stub lets getToken run on the main thread, where the real one
		// throws IllegalStateException.
		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (available != ConnectionResult.SUCCESS) {
			Intent install = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE));
			throw new GooglePlayServicesAvailabilityException(available, "GooglePlayServicesNotAvailable", install);
		}
		if (accountName == null || accountName.length() == 0) {
			throw new IllegalArgumentException("Account name cannot be empty!");
		}
		if (scope == null || !(scope.startsWith("oauth2:") || scope.startsWith("audience:"))) {
			throw new GoogleAuthException("Unknown scope: " + scope);
		}
		if (!isOnDevice(context, accountName)) {
			throw new GoogleAuthException("BadUsername: no Google account " + accountName + " on this device");
		}
		String key = context.getPackageName() + "\n" + accountName + "\n" + scope;
		synchronized (TOKENS) {
			String token = TOKENS.get(key);
			if (token == null) {
				token = mint(key, accountName);
				TOKENS.put(key, token);
			}
			return token;
		}
	}

	/** Forgets the token, so the next getToken for its account and scope mints a new one. */
	public static void invalidateToken(Context context, String token) {
		synchronized (TOKENS) {
			for (Iterator<String> it = TOKENS.values().iterator(); it.hasNext();) {
				if (it.next().equals(token)) {
					it.remove();
				}
			}
		}
	}

	private static boolean isOnDevice(Context context, String accountName) {
		for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			if (account.name.equals(accountName)) {
				return true;
			}
		}
		return false;
	}

	private static String mint(String key, String accountName) throws IOException {
		byte[] nonce = new byte[16];
		RANDOM.nextBytes(nonce);
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(key.getBytes(UTF8));
			sha.update(nonce);
			StringBuilder hex = new StringBuilder();
			for (byte b : sha.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			String who = Base64.encodeToString(accountName.getBytes(UTF8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
			return "g." + who + "." + hex;
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
