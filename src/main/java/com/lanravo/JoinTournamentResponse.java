/*
 * Wraps a join-tournament reply. command and data stay null when their keys are absent, and an
 * unknown command name ends parsing early, so data is then null as well.
 */
package com.lanravo;

import org.json.JSONException;
import org.json.JSONObject;

public final class JoinTournamentResponse {

	public static enum Command {
		CREATE_ACCOUNT, REQUEST_GEO, REQUEST_PIN, DIALOG_PROMPT, SUCCESS
	};

	public Command command;

	public JSONObject data;

	public JoinTournamentResponse(JSONObject jsonObject) {

		try {
			if (jsonObject.has("command"))
				command = Command.valueOf(jsonObject.getString("command"));
			if (jsonObject.has("data"))
				data = jsonObject.getJSONObject("data");
		} catch (JSONException e) {

			AppUtils.logWarning("JoinTournamentResponse", e.getMessage());
		} catch (IllegalArgumentException e) {

			AppUtils.logWarning("JoinTournamentResponse", e.getMessage());
		}

	}
}
