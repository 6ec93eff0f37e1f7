/*
 * Displays an email-verification prompt and sends the verification request when its button is
 * used. The layout is set only after the base class check runs, and the send button's listener
 * receives this activity. The static helper shows a progress dialog, records an analytics event,
 * then issues the request and hands the dialog to the callback.
 */
package com.lanravo.android.client.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;

import com.lanravo.AppUtils;
import com.lanravo.ResourceIds;
import com.lanravo.VerificationCallback;
import com.lanravo.VerificationClickListener;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

public class VerificationRequiredActivity extends LanravoBaseActivity {
    private static final String TAG = VerificationRequiredActivity.class.getName();

    private Button sendButton;

    @Override
    public final void checkLanravoEnabled(Bundle savedInstanceState) {
        super.checkLanravoEnabled(savedInstanceState);
        setContentView(ResourceIds.getLayoutId(this, "lanravo_i4_activity_withdraw_email_verify"));
        sendButton = (Button) findViewByName("lanravoSendButton");
        // This must follow the findViewByName lookup, because the listener is attached to the
        // button that lookup returns.
        sendButton.setOnClickListener(new VerificationClickListener(this));
    }

    public static void sendVerificationEmail(VerificationRequiredActivity activity) {
        ProgressDialog progressDialog = ProgressDialog.show(activity, null,
                activity.getString(ResourceIds.getStringId(activity, "lanravo_verification_required_sending")));
        AppUtils.trackEvent(activity, "Send Verification Email", null);
        // The verification request carries no parameters, so the map stays empty.
        Map<String, Object> params = new HashMap<String, Object>();
        NetworkTaskManager.getInstance(activity).performRequest(NetworkTaskManager.RequestType.USER_SEND_EMAIL_VERIFICATION, new VerificationCallback(activity, progressDialog), params);
    }
}
