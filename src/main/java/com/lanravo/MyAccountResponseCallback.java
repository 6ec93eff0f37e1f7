/*
 * Handles replies to account requests made from MyAccountActivity. Both a failure and a response
 * first hide the action-bar progress. A successful response replaces the activity's user with the
 * returned one, saves it and clears the pending retry; errors go to handleError.
 */
package com.lanravo;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.core.User;

import org.json.JSONObject;

public final class MyAccountResponseCallback implements ApiClient.ResponseCallback {
    private MyAccountActivity activity;

    public MyAccountResponseCallback(MyAccountActivity myaccountactivity) {
        activity = myaccountactivity;
    }

    @Override
    public final void onFailure(int i, String s) {
        activity.getActionBarHelper().hideProgress();
        // Passing true here and false for an unsuccessful response tells handleError which error
        // path it is on.
        activity.handleError(i, s, true);
    }

    @Override
    public final void onResponse(int i, ApiResponse apiresponse) {
        activity.getActionBarHelper().hideProgress();
        if (apiresponse.success) {
            JSONObject jsonobject = AppUtils.getJsonObject((JSONObject) apiresponse.resultReferences, "user");
            MyAccountActivity.setUser(activity, new User(jsonobject));
            // The user just set on the activity is the one saved to the database.
            MyAccountActivity.getCurrentUser(activity).saveToDatabase(activity);
            activity.clearRetryPending();
        } else {
            activity.handleError(apiresponse.status, apiresponse.message, false);
        }
    }

    @Override
    public final void onSuccess(ApiResponse apiresponse) {
        // Only a successful reply clears the pending retry.
        if (apiresponse.success) {
            activity.clearRetryPending();
        }
    }
}
