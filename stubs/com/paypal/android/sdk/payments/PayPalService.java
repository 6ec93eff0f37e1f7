/*
 * Stand-in for the PayPal Android SDK 1.x (com.paypal.android.sdk.payments.PayPalService): the
 * SDK's background service. There is no PayPal here, so it only keeps and logs the configuration it
 * is started with (environment, client id, receiver).
 */
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public final class PayPalService extends Service {

	private String environment;
	private String clientId;
	private String receiverEmail;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			environment = intent.getStringExtra("com.paypal.android.sdk.environment");
			clientId = intent.getStringExtra("com.paypal.android.sdk.clientId");
			receiverEmail = intent.getStringExtra("com.paypal.android.sdk.receiverEmail");
		}
		Log.i("PayPalStandIn", "service started: environment " + environment + ", client " + clientId + ", receiver " + receiverEmail);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binder is returned here, unlike the SDK service its activities bind to.
		return null;
	}
}
