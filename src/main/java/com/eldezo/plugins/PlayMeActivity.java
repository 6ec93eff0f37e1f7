/*
 * Shows a prompt inviting the user to play, then either launches UnityActivity or closes. onCreate
 * builds a SimpleAlertDialog from string and drawable resources that ResHelper looks up by name.
 * The listener's Ok branch starts UnityActivity before finishing, and No, Neutral and Cancel only
 * finish. The activity sets no content of its own, and its lifecycle overrides only log.
 */
package com.eldezo.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldezo.unity.UnityActivity;
import com.eldezo.utils.Log;
import com.eldezo.utils.ResHelper;
import com.eldezo.widget.SimpleAlertDialog;

public class PlayMeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d(this, "translucent activity");

        Context context = getApplicationContext();

        String appName = ResHelper.getString(context, "app_name");
        // The play_title resource may contain the placeholder "@app_name", which is replaced with
        // the app_name string; for example, "Play @app_name now?" with app_name "Puzzle" becomes
        // "Play Puzzle now?".
        String playTitle = ResHelper.getString(context, "play_title").replace("@app_name", appName);

        new SimpleAlertDialog(this,
                ResHelper.getDrawable(context, "app_icon"),
                playTitle,
                null,
                ResHelper.getString(context, "play_ok"),
                ResHelper.getString(context, "play_no"),
                null,
                true,
                new SimpleAlertDialog.DialogListener() {

                    @Override
                    public void onOk() {
                        // The intent is built from the application context but started through
                        // this activity, so no new-task flag is needed.
                        Intent intent = new Intent(getApplicationContext(), UnityActivity.class);
                        PlayMeActivity.this.startActivity(intent);
                        // finish() runs after startActivity, so the prompt leaves the back stack
                        // and Back from the game does not return to it.
                        finish();
                    }

                    @Override
                    public void onNo() {
                        finish();
                    }

                    @Override
                    public void onNeutral() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                }
        );
    }

    @Override
    public void onStop() {

        super.onStop();

        Log.d(this, "stop");
    }

    @Override
    protected void onPause () {

        super.onPause();

        Log.d(this, "pause");
    }

    @Override
    protected void onDestroy () {

        super.onDestroy();

        Log.d(this, "destroy");
    }
}
