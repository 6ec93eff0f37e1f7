/*
 * Fills a CompletedGamesFragment's game list from the gameHistory JSON array in a server reply.
 * onResponse and onSuccess share the same handling: check that the fragment is still added, hide
 * the activity's progress indicator, then either load the list or report a transport error back to
 * the fragment. loadHistory clears the fragment's shared list, keeps the entries that pass its
 * filter, sorts them with StreamFragment.historyComparator, and tells the adapter to rebuild and
 * redraw.
 */
package com.lanravo;

import com.lanravo.android.client.ui.fragment.CompletedGamesFragment;
import com.lanravo.android.client.ui.fragment.StreamFragment;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CompletedGamesCallback implements ApiClient.ResponseCallback
{
	private CompletedGamesFragment fragment;
	private String source;

	public CompletedGamesCallback(CompletedGamesFragment fragment, String source)
	{
		this.fragment = fragment;
		this.source = source;
	}

	@Override
	public final void onResponse(int i, ApiResponse resp)
	{
		// Like onError and onResult, this checks isAdded() before using the fragment.
		if (!fragment.isAdded()) {
			return;
		}
		fragment.getActivityController().hideProgress();
		// Both the success flag and a non-null result object are required; if either is missing,
		// the reply's own status and message are reported as the error.
		if (resp.success && resp.resultReferences != null) {
			loadHistory(resp);
		} else {
			fragment.onTransportError(resp.status, resp.message);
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
	
	private void loadHistory(ApiResponse apiResponse)
	{
		// Read once per load; when cash.enabled is false, cash games are left out of the list.
		boolean cashEnabled = ClientProperties.getBoolean("cash.enabled");

		JSONArray gameHistory = AppUtils.getJsonArray((JSONObject) apiResponse.resultReferences, "gameHistory");
		if (gameHistory == null) {
			// A reply with no gameHistory array counts as an error, and the current list is left
			// untouched.
			fragment.onTransportError(apiResponse.status, apiResponse.message);
		} else {
			// Clearing first makes each load replace the list rather than append to it; an empty
			// array leaves the list empty.
			CompletedGamesFragment.getGames(fragment).clear();
			for (int i = 0; i < gameHistory.length(); i++) {
				JSONObject gameObject = AppUtils.getJsonObject(gameHistory, i);
				TournamentResult game = TournamentResult.fromJson(gameObject, source);
				// Only games whose isInProgress() is true are kept. For example, with cash.enabled
				// false, an in-progress cash game is dropped and an in-progress non-cash game is
				// kept.
				if (game.isInProgress() && (cashEnabled || !game.isCash)) {
					CompletedGamesFragment.getGames(fragment).add(game);
				}
			}
			Collections.<TournamentResult>sort(CompletedGamesFragment.getGames(fragment), StreamFragment.historyComparator);
			// rebuild runs on the sorted list, and notifyDataSetChanged then prompts the attached
			// view to redraw.
			CompletedGamesFragment.getAdapter(fragment).rebuild();
			CompletedGamesFragment.getAdapter(fragment).notifyDataSetChanged();
		}
	}
}
