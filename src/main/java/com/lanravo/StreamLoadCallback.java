/*
 * Handles the server reply for the player stream and rebuilds the stream fragment's screen from
 * it. onResponse clears the fragment's lists and sorts each game-history result into the challenge
 * or history list by tournament state. It then collects the challenge tournaments, hands the lists
 * to their sections and replaces the stream container's views with one row per section. Every path
 * first checks that the fragment is still added.
 */
package com.lanravo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravo.android.client.ui.fragment.StreamFragment;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StreamLoadCallback implements ApiClient.ResponseCallback {
    private StreamFragment fragment;
    private String source;

    public StreamLoadCallback(StreamFragment fragment, String source) {
        this.fragment = fragment;
        this.source = source;
    }

    @Override
    public final void onFailure(int statusCode, String message) {
        // A 401 status sends the user to the login screen, and any other failure shows an error
        // dialog with the message and status code.
        if (this.fragment.isAdded()) {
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
            if (response.success) {
                // This flag is read once per response; when cash is off, cash results are skipped
                // below.
                boolean cashEnabled = ClientProperties.getBoolean("cash.enabled");
                StreamFragment.clearStreamData(this.fragment);
                JSONObject stream = AppUtils.getJsonObject((JSONObject) response.resultReferences, "playerStream");
                JSONArray gameHistory = AppUtils.getJsonArray(stream, "playerGameHistory");
                if (gameHistory != null) {
                    for (int j = 0; ; j++) {
                        int k = gameHistory.length();
                        if (j >= k) {
                            break;
                        }
                        JSONObject historyEntry = AppUtils.getJsonObject(gameHistory, j);
                        // Entries without a tournamentState read as -1, which matches no case
                        // below, so their results are dropped.
                        int state = AppUtils.optInt(historyEntry, "tournamentState", -1);
                        JSONArray results = AppUtils.getJsonArray(historyEntry, "result");
                        if (results != null) {
                            for (int n = 0; ; n++) {
                                int resultCount = results.length();
                                if (n >= resultCount) {
                                    break;
                                }
                                JSONObject resultJson = AppUtils.getJsonObject(results, n);
                                String str = this.source;
                                // Each result is tagged with the source string this callback was
                                // built with.
                                TournamentResult tournamentResult = TournamentResult.fromJson(resultJson, str);
                                if ((!cashEnabled) && (tournamentResult.isCash))
                                    continue;
                                // State 1 goes to the challenge list, states 3 and 4 go to
                                // history, and any other state, including -1, is ignored; for
                                // example, a result under state 4 lands in history.
                                switch (state) {
                                    default:
                                        break;
                                    case 1:
                                        StreamFragment.getChallengeItems(this.fragment).add(tournamentResult);
                                        break;
                                    case 3:
                                    case 4:
                                        StreamFragment.getHistoryItems(this.fragment).add(tournamentResult);
                                }
                            }
                        }
                    }
                    // Sorting runs only when a game history array was present.
                    StreamFragment.sortResults(this.fragment);
                }
                // Challenge tournaments are read separately from the history, so they are
                // collected even when playerGameHistory is absent.
                JSONObject challengeTournaments = AppUtils.getJsonObject(stream, "challengeTournaments");
                if (challengeTournaments != null) {
                    JSONArray tournaments = AppUtils.getJsonArray(challengeTournaments, "tournaments");
                    // A challengeTournaments object with no tournaments array adds no entries.
                    for (int k = 0; tournaments != null && k < tournaments.length(); k++) {
                        JSONObject tournamentJson = AppUtils.getJsonObject(tournaments, k);
                        PlayerTournamentData playerTournamentData = new PlayerTournamentData(tournamentJson);
                        StreamFragment.getStreamEntries(this.fragment).add(playerTournamentData);
                    }
                }
                // The challenge list feeds the pending section, and the stream entries feed the
                // challenges section.
                StreamFragment.getPendingSection(this.fragment).setItems(StreamFragment.getChallengeItems(this.fragment));
                StreamFragment.getHistorySection(this.fragment).setItems(StreamFragment.getHistoryItems(this.fragment));
                StreamFragment.getChallengesSection(this.fragment).setItems(StreamFragment.getStreamEntries(this.fragment));
                LayoutInflater layoutInflater = (LayoutInflater) this.fragment.getBaseActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Old rows are removed before every section is inflated and appended in iteration
                // order.
                StreamFragment.getStreamContainer(this.fragment).removeAllViews();
                Iterator sectionIterator = StreamFragment.getSections(this.fragment).iterator();
                while (true) {
                    if (!sectionIterator.hasNext()) {
                        // After the last row is added, this logs the transaction time and marks a
                        // refresh as pending; the scheduled refresh is triggered now only if the
                        // fragment is resumed.
                        this.fragment.getTaskManager().logTransactionTimestamp();
                        StreamFragment.setRefreshPending(this.fragment, true);
                        if (!StreamFragment.isResumed(this.fragment)) break;
                        StreamFragment.triggerScheduledRefresh(this.fragment);
                        break;
                    }
                    BaseRowAdapter.RowBuilder rowBuilder = (BaseRowAdapter.RowBuilder) sectionIterator.next();
                    View rowView = rowBuilder.inflateView(layoutInflater, null);
                    // Each row fills the width and wraps its height.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    StreamFragment.getStreamContainer(this.fragment).addView(rowView, layoutParams);
                }
            } else {
                // An unsuccessful response shows an error dialog with the response message and -1
                // as the status code.
                AppUtils.createErrorDialog(this.fragment.getBaseActivity(), response.message, -1).show();
            }
        }
    }

    /**
     * Left empty, since stream results are handled in onResponse.
     */
    @Override
    public final void onSuccess(ApiResponse response) {
    }
}
