/*
 * Stand-in for the Kount device data collector (com.kount.devicecollector.DeviceCollector). It
 * collects nothing and makes no network call: collect(sessionId) checks what it was set up with and
 * reports back to its listener on the main thread, onCollectorStart then onCollectorSuccess, and
 * logs the session id it was given. It reports onCollectorError instead when the merchant id or
 * collector URL was not set (IllegalStateException), the URL is not an http(s) URL (INVALID_URL), or
 * the session id is not 1 to 32 letters and digits (VALIDATION_FAILURE).
 */
package com.kount.devicecollector;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

public class DeviceCollector {

	public enum ErrorCode {
		INVALID_URL,
		VALIDATION_FAILURE,
		RUNTIME_FAILURE
	}

	public interface StatusListener {
		void onCollectorStart();

		void onCollectorSuccess();

		void onCollectorError(ErrorCode code, Exception exception);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String merchantId;
	private String collectorUrl;
	private StatusListener listener;

	/**
	 * The activity is ignored; the real collector gathers device data through it.
	 */
	public DeviceCollector(Activity activity) {
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setCollectorUrl(String collectorUrl) {
		this.collectorUrl = collectorUrl;
	}

	public void setStatusListener(StatusListener listener) {
		this.listener = listener;
	}

	public void collect(final String sessionId) {
		final String merchant = merchantId;
		final String url = collectorUrl;
		final StatusListener to = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (to == null) {
					return;
				}
				to.onCollectorStart();
				if (merchant == null || url == null) {
					to.onCollectorError(ErrorCode.RUNTIME_FAILURE,
							new IllegalStateException("Merchant id and collector URL must be set before collecting"));
					return;
				}
				try {
					String protocol = new URL(url).getProtocol();
					if (!protocol.equals("http") && !protocol.equals("https")) {
						throw new MalformedURLException("not an http(s) URL: " + url);
					}
				} catch (MalformedURLException e) {
					to.onCollectorError(ErrorCode.INVALID_URL, e);
					return;
				}
				if (sessionId == null || !sessionId.matches("[A-Za-z0-9]{1,32}")) {
					to.onCollectorError(ErrorCode.VALIDATION_FAILURE, new IllegalArgumentException("Invalid session id: " + sessionId));
					return;
				}
				Log.i("KountStandIn", "collected nothing for merchant " + merchant + ", session " + sessionId + " (collector " + url + ")");
				to.onCollectorSuccess();
			}
		});
	}
}
