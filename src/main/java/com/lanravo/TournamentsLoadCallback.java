/*
 * Delivers the tournament list from the server to TournamentsFragment. onResponse and onFailure
 * hide the progress indicator first, then either load the JSON with the final flag false or show a
 * login screen or error dialog. onSuccess loads the JSON with the flag true and shows nothing when
 * the response is unsuccessful. Every method does nothing once the fragment is no longer added.
 */
package com.lanravo;

import com.lanravo.android.client.ui.fragment.TournamentsFragment;

import org.json.JSONObject;

public final class TournamentsLoadCallback implements ApiClient.ResponseCallback {
    private TournamentsFragment fragment;

    public TournamentsLoadCallback(TournamentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(int statusCode, String message) {
        if (this.fragment.isAdded()) {
            this.fragment.getActivityController().hideProgress();
            // A 401 status goes to the login screen instead of an error dialog.
            if (statusCode == 401) {
                this.fragment.getBaseActivity().showLoginScreen(true);
            } else {
                AppUtils.createErrorDialog(this.fragment.getBaseActivity(), message, statusCode).show();
            }
        }
    }

    @Override
    public final void onResponse(int statusCode, ApiResponse response) {
        if (this.fragment.isAdded()) {
            this.fragment.getActivityController().hideProgress();
            if (response.success) {
                TournamentsFragment.onTournamentsLoaded(this.fragment, (JSONObject) response.resultReferences, false);
            } else {
                AppUtils.createErrorDialog(this.fragment.getBaseActivity(), response.message, -1).show();
            }
        }
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        if (this.fragment.isAdded()) {
            if (response.success) {
                TournamentsFragment.onTournamentsLoaded(this.fragment, (JSONObject) response.resultReferences, true);
            }
        }
    }
}
