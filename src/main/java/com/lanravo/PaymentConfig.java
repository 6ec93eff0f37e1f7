/*
 * Holds payment settings read once from a JSON object in the constructor; each string field falls
 * back to null and serverInfo to 0 when its key is missing.
 */
package com.lanravo;

import org.json.JSONObject;

public final class PaymentConfig
{
	public int serverInfo;
	public String appId;
	public String merchant;
	public String recipient;
	public String ipnUrl;

	public PaymentConfig(JSONObject json)
	{
		serverInfo = AppUtils.optInt(json, "serverInfo", 0);
		appId = AppUtils.optString(json, "appId", null);
		AppUtils.optString(json, "memo", null);
		merchant = AppUtils.optString(json, "merchant", null);
		recipient = AppUtils.optString(json, "recipient", null);
		ipnUrl = AppUtils.optString(json, "ipnUrl", null);
	}
}
