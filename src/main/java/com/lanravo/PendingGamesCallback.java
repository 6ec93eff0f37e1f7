/*
 * Fills a PendingFragment's game list from the gameHistory JSON array in a server reply.
 * onResponse and onSuccess share the same handling: check that the fragment is still added, hide
 * the progress indicator, then either load the list or pass the reply's status and message to
 * onTransportError. loadHistory replaces the fragment's shared list with the filtered games, sorts
 * them with StreamFragment.challengeComparator, and asks the adapter to rebuild and redraw.
 */
package com.lanravo;

import com.lanravo.android.client.ui.fragment.PendingFragment;
import com.lanravo.android.client.ui.fragment.StreamFragment;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PendingGamesCallback implements ApiClient.ResponseCallback {
	private PendingFragment fragment;
	private String source;

	public PendingGamesCallback(PendingFragment fragment, String source)
	{
		this.fragment = fragment;
		this.source = source;
	}

	@Override
	public final void onResponse(int i, ApiResponse resp)
	{
		// This checks isAdded(), like onError and onResult.
		if (fragment.isAdded()) {
			fragment.getActivityController().hideProgress();
			// A successful reply without a result object is still reported as an error.
			if (resp.success && resp.resultReferences != null) {
				loadHistory(resp);
			} else {
				fragment.onTransportError(resp.status, resp.message);
			}
		}
	}

	@Override
	public final void onFailure(int i, String s)
	{
		if (fragment.isAdded()) {
			fragment.getActivityController().hideProgress();
			fragment.onTransportError(i, s);
		}
	}
	
	@Override
	public final void onSuccess(ApiResponse apiResponse)
	{
		if (fragment.isAdded()) {
			fragment.getActivityController().hideProgress();
			if (apiResponse.success && apiResponse.resultReferences != null) {
				loadHistory(apiResponse);
			} else {
				fragment.onTransportError(apiResponse.status, apiResponse.message);
			}
		}
	}
	
	private void loadHistory(ApiResponse apiResponse) {
		// With cash.enabled false, cash games are excluded from the list.
		boolean cashEnabled = ClientProperties.getBoolean("cash.enabled");

		JSONArray gameHistory = AppUtils.getJsonArray((JSONObject) apiResponse.resultReferences, "gameHistory");
		if (gameHistory == null) {
			// A missing gameHistory array is reported as an error, and the existing list is kept
			// as it was.
			fragment.onTransportError(apiResponse.status, apiResponse.message);
		} else {
			// Cleared first, so each load replaces the list; an empty array empties it.
			PendingFragment.getGames(fragment).clear();
			for (int i = 0; i < gameHistory.length(); i++) {
				JSONObject gameObject = AppUtils.getJsonObject(gameHistory, i);
				TournamentResult game = TournamentResult.fromJson(gameObject, source);
				// Keeps only games whose isInProgress() is false, the opposite test to
				// CompletedGamesCallback. For example, a finished non-cash game is kept, while an
				// in-progress game is dropped.
				if (!game.isInProgress() && (cashEnabled || !game.isCash)) {
					PendingFragment.getGames(fragment).add(game);
				}
			}
			Collections.<TournamentResult>sort(PendingFragment.getGames(fragment), StreamFragment.challengeComparator);
			PendingFragment.getAdapter(fragment).rebuild();
			PendingFragment.getAdapter(fragment).notifyDataSetChanged();
		}
	}
}
