/*
 * Submits a finished game's result to the server and shows progress, retry and error states in the
 * inherited dialog. The setup override loads the saved current tournament and keeps the result
 * JSON from the intent. It also installs a retry action and a home-navigation cancel action.
 * handleRetry posts the JSON. handleGameResult turns a response into either a HomeActivity launch,
 * carrying the parsed tournament and player metrics, or a call to handleError. markRetryPending
 * and handleError switch the dialog between its progress layout and its error layout.
 */
package com.lanravo.android.client.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lanravo.AppUtils;
import com.lanravo.ClientProperties;
import com.lanravo.CurrentTournament;
import com.lanravo.HomeNavigationClickListener;
import com.lanravo.PlayerEntry;
import com.lanravo.ResourceIds;
import com.lanravo.RetrySubmitClickListener;
import com.lanravo.ApiResponse;
import com.lanravo.SubmitResultCallback;
import com.lanravo.Tournament;
import com.lanravo.TournamentPlayer;
import com.lanravo.TournamentResultReceiver;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitGameResultDialogActivity extends LanravoDialogActivity {

    private CurrentTournament tournamentSession;
    private BroadcastReceiver resultReceiver;
    /**
     * This is sent as the result entry id extra when the results open HomeActivity, and it is set
     * from outside through setEntryId.
     */
    private int entryId;
    /**
     * This holds the raw result JSON from the "gameResultJSON" extra, posted unchanged on every
     * retry.
     */
    private String gameResultJson;

    public static int setEntryId(SubmitGameResultDialogActivity activity, int id) {
        activity.entryId = id;
        return id;
    }

    public static CurrentTournament getTournamentSession(SubmitGameResultDialogActivity activity) {
        return activity.tournamentSession;
    }

    /**
     * On success, reads the first entry of "tournamentList", its "tournament" object and its
     * "playerMetrics" array, plus an optional "user" object that is saved to the database. Each
     * metric becomes a PlayerEntry, and the tournament's players are sorted by entry id before the
     * tournament goes into the intent. A failed response goes to handleError with false as the
     * third argument.
     */
    public static void handleGameResult(SubmitGameResultDialogActivity activity, ApiResponse response) {
        if (response.success) {
            JSONObject jSONObject = (JSONObject) response.resultReferences;
            JSONObject jSONObject2 = AppUtils.getJsonObject(AppUtils.getJsonArray(jSONObject, "tournamentList"), 0);
            JSONObject jSONObject3 = AppUtils.getJsonObject(jSONObject2, "tournament");
            JSONArray jSONArray = AppUtils.getJsonArray(jSONObject2, "playerMetrics");
            JSONObject jSONObject4 = AppUtils.getJsonObject(jSONObject, "user");
            if (jSONObject4 != null) {
                new User(jSONObject4).saveToDatabase(activity);
            }
            Tournament tournament = new Tournament(jSONObject3);
            ArrayList<PlayerEntry> list3 = new ArrayList<>();
            for (int i = 0; i < jSONArray.length(); ++i) {
                list3.add(new PlayerEntry(AppUtils.getJsonObject(jSONArray, i)));
            }
            Collections.sort(tournament.players, TournamentPlayer.byEntryId);
            AppUtils.log("SubmitGameResult", "Rendering tournament results for tournament " + tournament.tournamentId + ".");
            Intent intent = new Intent(activity, HomeActivity.class);
            // The tournament is shown expanded when it can start or when the
            // "game_stream.pending.auto_expand" client property is true.
            boolean bl = tournament.canStart() || ClientProperties.getBoolean("game_stream.pending.auto_expand");
            intent.putExtra("com.lanravo.android.client.ui.HomeActivity.EXTRA_EXPAND_TOURNAMENT", bl);
            intent.putExtra("com.lanravo.android.client.ui.HomeActivity.EXTRA_OPEN_TOURNAMENT_ID", tournament.tournamentId);
            intent.putExtra("com.lanravo.android.client.ui.fragment.StreamFragment.EXTRA_JUST_FINISHED_GAME", true);
            intent.putExtra("com.lanravo.android.client.ui.fragment.StreamFragment.EXTRA_RESULT_TOURNAMENT", tournament);
            intent.putParcelableArrayListExtra("com.lanravo.android.client.ui.fragment.StreamFragment.EXTRA_RESULT_PLAYER_METRICS", list3);
            intent.putExtra("com.lanravo.android.client.ui.fragment.StreamFragment.EXTRA_RESULT_ENTRY_ID", activity.entryId);
            // CLEAR_TOP with SINGLE_TOP clears activities above an existing HomeActivity and reuses
            // it instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } else {
            activity.handleError(response.status, response.message, false);
        }
    }

    @Override
    public final void checkLanravoEnabled(Bundle bundle) {
        super.checkLanravoEnabled(bundle);
        // Together these flags deliver outside touches as ACTION_OUTSIDE, which onTouchEvent consumes.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        this.tournamentSession = (CurrentTournament) AppUtils.loadObject(this, "CURRENT_TOURNAMENT");
        this.gameResultJson = this.getIntent().getStringExtra("gameResultJSON");
        // This runs after super has read the extras, so the retry label replaces any positive
        // label that an extra supplied.
        this.positiveButtonText = this.getResources().getString(ResourceIds.getStringId(this, "lanravo_retry"));
        // This is assigned before the buttons are wired, so initUserTypeHelper keeps this listener
        // instead of creating its cancel default.
        this.cancelClickListener = new HomeNavigationClickListener(this, this);
        // setActionClickListener binds the listener at once, because super has already looked up
        // the action button.
        this.setActionClickListener(new RetrySubmitClickListener(this));
        // The receiver is only created here. It is registered in onReady and unregistered in
        // onMenuDialogClosed, and these two calls must stay paired, because unregistering a
        // receiver that was never registered throws.
        this.resultReceiver = new TournamentResultReceiver(this);
    }

    @Override
    public void onBackPressed() {
        //ignore go-back button on submit results screen
    }

    @Override
    public final boolean shouldRefreshData() {
        return false;
    }

    /**
     * Hiding both buttons hides the whole footer. The method then sets the reporting title and
     * progress text, applies them, and shows the progress panel in place of the message.
     */
    @Override
    public final void markRetryPending() {
        super.markRetryPending();
        this.hideNegativeButton = true;
        this.hidePositiveButton = true;
        this.title = this.getString(ResourceIds.getStringId(this, "lanravo_dialog_report_score_title"));
        this.progressText = this.getString(ResourceIds.getStringId(this, "lanravo_dialog_report_score_message"));
        this.initUserTypeHelper();
        this.relaunchApp(true);
    }

    /**
     * A 401 status asks for login instead of showing an error. Any other status shows both
     * buttons, the generic error title and the text from getErrorMessage, then swaps the progress
     * panel back out for the message.
     */
    @Override
    public final void handleError(int n, String string, boolean bl) {
        if (n == 401) {
            this.requestLogin(true);
        } else {
            this.hideNegativeButton = false;
            this.hidePositiveButton = false;
            this.title = this.getResources().getString(ResourceIds.getStringId(this, "lanravo_error"));
            this.message = this.getErrorMessage(n, string);
            this.initUserTypeHelper();
            this.relaunchApp(false);
        }
    }

    @Override
    public final void onReady() {
        super.onReady();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanravo.android.client.broadcast.TOURNAMENT_RESULTS");
        // For ordered broadcasts of this action, priority 1000 delivers to this receiver before
        // receivers with a lower priority.
        intentFilter.setPriority(1000);
        this.registerReceiver(this.resultReceiver, intentFilter);
    }

    @Override
    public final void onMenuDialogClosed() {
        super.onMenuDialogClosed();
        this.unregisterReceiver(this.resultReceiver);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Consume touches outside the dialog.
        return MotionEvent.ACTION_OUTSIDE == motionEvent.getAction() || super.onTouchEvent(motionEvent);
    }

    @Override
    public final void handleRetry() {
        // Sends the stored JSON as the "LanravoTournamentGameResultRequest" parameter with format
        // json. The reply goes to a new SubmitResultCallback bound to this activity.
        super.handleRetry();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("LanravoTournamentGameResultRequest", this.gameResultJson);
        hashMap.put("format", "json");
        NetworkTaskManager.getInstance(this).performRequest(NetworkTaskManager.RequestType.TOURNAMENT_POST_GAME_RESULT, new SubmitResultCallback(this), hashMap);
    }
}
