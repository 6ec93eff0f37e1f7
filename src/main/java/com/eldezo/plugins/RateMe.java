/*
 * Decides on each construction whether to show a rate-the-app dialog, keeping its state in the
 * "app_rater" SharedPreferences. The constructor counts launches until RATE_INTERVAL is reached
 * and then shows the dialog. RateDialogListener records the answer: Ok (which also opens the store
 * page) and No both mark the app rated, which stops all further prompts, while the neutral button
 * postpones the prompt by one day. Once postponed, later constructions go through rateAppLater,
 * which checks the stored time before showing the dialog again.
 */
package com.eldezo.plugins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.eldezo.utils.Log;
import com.eldezo.utils.ResHelper;
import com.eldezo.widget.SimpleAlertDialog;

import java.util.Calendar;

public class RateMe {

    private static final String PREF_NAME = "app_rater";
    private static final String PREF_KEY_LAUNCH_COUNT = "launch_count";
    private static final String PREF_KEY_IS_RATED = "is_rated";
    private static final String PREF_KEY_IS_LATER = "is_later";
    private static final String PREF_KEY_NEXT_LAUNCH = "last_launch";
    private static final int RATE_INTERVAL = 3;

    private SharedPreferences prefs;
    private Context context;
    private Activity activity;

    public RateMe (Activity activity) {

        this.activity = activity;
        context = activity.getApplicationContext();
        prefs = activity.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Trace from cleared prefs: the first construction sets the count to 1 and rateApp raises
        // it to 2; the second raises it to 3; the third finds 3 >= RATE_INTERVAL and shows the
        // dialog.
        if (!isRated()) {
            if (!isInitialized())
                initRater();

            // The later flag is never reset to false here, so once set, every following launch
            // takes this time-checked path.
            if (isRateLater())
                rateAppLater();
            else
                rateApp();
        }
    }

    /**
     * Clear rater preferences
     */
    public void clearRater () {

        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // commit() writes synchronously, so the log below already reads a launch count of 0 and
        // the next construction starts over.
        editor.commit();

        Log.v(this, "launches: " + prefs.getInt(PREF_KEY_LAUNCH_COUNT, 0));
    }

    /**
     * Initialize rater
     */
    private void initRater () {

        // A count of 0 means no launch was recorded, so raising it to 1 marks the prefs as
        // initialised.
        incrementLaunches();
    }

    /**
     * Show rate app dialog if needed
     */
    private void rateApp () {

        activity.getResources();

        if (isRateNow()) {

            String appName = ResHelper.getString(context, "app_name");
            String rateTitle = ResHelper.getString(context, "rate_title").replace("@app_name", appName);
            String rateMessage = ResHelper.getString(context, "rate_message").replace("@app_name", appName);

            new SimpleAlertDialog(activity,
                    ResHelper.getDrawable(context, "app_icon"),
                    rateTitle,
                    rateMessage,
                    ResHelper.getString(context, "rate_ok"),
                    ResHelper.getString(context, "rate_no"),
                    ResHelper.getString(context, "rate_later"),
                    false,
                    new RateDialogListener());
        }
        else {
            // The count stops growing at RATE_INTERVAL, because from then on the dialog branch is
            // taken instead.
            incrementLaunches();
        }
    }

    /**
     * Show rate app dialog if the postponed time has passed
     */
    private void rateAppLater () {

        Calendar present = Calendar.getInstance();
        Calendar launch = Calendar.getInstance();
        // With no stored time, the default equals present's value, so the strict comparison below
        // fails and the dialog stays hidden.
        launch.setTimeInMillis(prefs.getLong(PREF_KEY_NEXT_LAUNCH, present.getTimeInMillis()));

        if (present.getTimeInMillis() > launch.getTimeInMillis())
            rateApp();
        else
            Log.v(this, "not yet");
    }

    /**
     * @return true if prefs aren't cleared
     */
    private boolean isInitialized () {

        Log.v(this, "launches: " + prefs.getInt(PREF_KEY_LAUNCH_COUNT, 0));

        return prefs.getInt(PREF_KEY_LAUNCH_COUNT, 0) > 0;
    }

    /**
     * @return true if user has already voted
     */
    private boolean isRated () {

        return prefs.getBoolean(PREF_KEY_IS_RATED, false);
    }

    /**
     * @return true if the rate dialog should be shown now
     */
    private boolean isRateNow () {

        return !isRated() && prefs.getInt(PREF_KEY_LAUNCH_COUNT, 0) >= RATE_INTERVAL;
    }

    /**
     * @return true if user has postponed rate dialog
     */
    private boolean isRateLater () {

        return prefs.getBoolean(PREF_KEY_IS_LATER, false);
    }

    /**
     * Change rated status
     *
     * @param isRated : new rated status
     */
    private void setRated (boolean isRated) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_IS_RATED, isRated);
        editor.commit();
    }

    /**
     * Postpone rating for 1 day
     */
    private void setRateLater () {

        Calendar date = Calendar.getInstance();
        // One calendar day from now becomes the earliest time rateAppLater will show the dialog
        // again.
        date.add(Calendar.DAY_OF_MONTH, 1);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_IS_LATER, true);
        // Stored under the key "last_launch", which rateAppLater reads back as that earliest time.
        editor.putLong(PREF_KEY_NEXT_LAUNCH, date.getTimeInMillis());
        editor.commit();
    }

    /**
     * Increase launches counter
     */
    private void incrementLaunches () {

        int launches = prefs.getInt(PREF_KEY_LAUNCH_COUNT, 0);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_KEY_LAUNCH_COUNT, launches + 1);
        editor.commit();
    }

    private class RateDialogListener implements SimpleAlertDialog.DialogListener {

        @Override
        public void onOk () {

            Log.d(this, activity.getPackageName());
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            }
            catch (ActivityNotFoundException e) {
                Log.d(this, "no app to open the store page");
            }

            // The app is marked rated even when no app could open the store page, so the prompt
            // does not return either way.
            setRated(true);
        }

        @Override
        public void onNo () {

            setRated(true);
        }

        @Override
        public void onCancel () {}

        @Override
        public void onNeutral () {

            setRateLater();
        }
    }
}
