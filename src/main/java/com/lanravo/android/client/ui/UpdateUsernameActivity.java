/*
 * Lets the user edit their username and sends the change to the server. The setup override
 * inflates the layout and then calls setViewValues and bindEvents, which a subclass can override
 * to bind a different layout. submitUsername checks the input length and the network, then posts
 * the update while a cancellable progress dialog is shown.
 */
package com.lanravo.android.client.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.lanravo.ConnectionStatus;
import com.lanravo.ResourceIds;
import com.lanravo.UsernameCancelListener;
import com.lanravo.UsernameChangeCallback;
import com.lanravo.UsernameSubmitListener;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

public class UpdateUsernameActivity extends LanravoBaseActivity {

    public Button updateButton;
    private int requestId;
    public EditText usernameInput;

    public static int getRequestId(UpdateUsernameActivity activity) {
        return activity.requestId;
    }

    @Override
    public void checkLanravoEnabled(Bundle bundle) {
        super.checkLanravoEnabled(bundle);
        this.setContentView(ResourceIds.getLayoutId(this, "lanravo_i10_activity_change_username"));
        this.setViewValues();
        this.bindEvents();
    }

    protected void setViewValues() {
        this.updateButton = (Button)this.findViewByName("lanravoUpdateButton");
        this.usernameInput = (EditText)this.findViewByName("lanravoUsername");
    }

    protected void bindEvents(){
        this.usernameInput.setText(this.getCurrentUsername());
        this.updateButton.setOnClickListener(new UsernameSubmitListener(this));
    }

    /**
     * Falls back to an empty string when the current user's username is null or empty.
     */
    protected final String getCurrentUsername() {
        return this.getCurrentUser().username != null && this.getCurrentUser().username.length() > 0 ? this.getCurrentUser().username : "";
    }

    public final void submitUsername() {
        // Input of fewer than two characters is ignored without a message. For example, "a" does
        // nothing and "ab" goes on.
        if (this.usernameInput.getText().toString().length() > 1) {
            if (!ConnectionStatus.isNetworkConnected(this)) {
                // Without a network, a one-button dialog is shown and nothing is sent.
                LanravoDialogActivity.showDialog(this, "lanravo_network_required_title", "lanravo_network_required_message", new String[0]);
            } else {
                String string = this.usernameInput.getText().toString();
                ProgressDialog progressDialog = ProgressDialog.show(this, null, this.getString(ResourceIds.getStringId(this, "lanravo_my_account_updating")));
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new UsernameCancelListener(this));
                // The button is disabled to block a second submission while the request runs.
                // Nothing in this class enables it again.
                this.updateButton.setEnabled(false);
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("username", string);
                hashMap.put("format", "json");
                NetworkTaskManager networkTaskManager = NetworkTaskManager.getInstance(this);
                NetworkTaskManager.RequestType requestType = NetworkTaskManager.RequestType.USER_UPDATE;
                int n = networkTaskManager.performRequest(requestType, new UsernameChangeCallback(this, progressDialog), hashMap);
                // The id is kept so getRequestId can expose the pending update request.
                this.requestId = n;
            }
        }
    }
}
