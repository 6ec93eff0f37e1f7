package com.lanravo;

import org.json.JSONObject;

/**
 * Reads the server's lanravoEnabled flag, hands it to the owner's listener and stores it in
 * preferences.
 */
public final class LanravoEnabledCallback implements ApiClient.ResponseCallback
{
	private LanravoEnabledCheck owner;

	public LanravoEnabledCallback(LanravoEnabledCheck argOwner)
	{
		owner = argOwner;
	}

	@Override
	public final void onSuccess(ApiResponse arg0)
	{
	}

	@Override
	public final void onFailure(int status, String message)
	{
		logError(message);
	}

	@Override
	public final void onResponse(int status, ApiResponse response)
	{
		// On failure nothing is stored, so the previously saved LANRAVO_ENABLED value stays.
		if (response.success) {
			try
			{
				JSONObject results = (JSONObject)response.resultReferences;
				// A missing key counts as disabled.
				boolean lanravoEnabled = AppUtils.optBoolean(results, "lanravoEnabled", false);
				if (this.owner.enabledListener != null) {
					this.owner.enabledListener.isLanravoEnabled(lanravoEnabled);
				}
				AppUtils.log("Lanravo", "LanravoClientService.checkLanravoEnabled: " + lanravoEnabled);
				PreferenceStore.getInstance(this.owner.context.getApplicationContext()).putBoolean("LANRAVO_ENABLED", lanravoEnabled);
			} catch (Exception e) {
				logError(e.getMessage());
			}
		} else {
			logError(response.message);
		}
	}

	private static void logError(String message)
	{
		AppUtils.logError("Lanravo", "LanravoClientService.checkLanravoEnabled error: " + message);
	}
}
