/*
 * Records in preferences that a referral was sent as soon as any response arrives, whatever its
 * content. onFailure and onSuccess do nothing, so only onResponse sets LANRAVO_SENT_REFERRAL.
 */
package com.lanravo;

import android.content.Context;

public final class ReferralSentCallback
        implements ApiClient.ResponseCallback {

    private Context context;

    public ReferralSentCallback(Context ctx) {
        context = ctx;
    }

    @Override
    public final void onResponse(int requestCode, ApiResponse response) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putBoolean("LANRAVO_SENT_REFERRAL", true);
    }

    @Override
    public final void onFailure(int requestCode, String error) {}

    @Override
    public final void onSuccess(ApiResponse response) {}
}
