/*
 * Reads a saved card's state from one JSON object: onFile defaults to false and cardLast4 to null
 * when their keys are missing.
 */
package com.lanravo;

import org.json.JSONObject;

public final class CardInfo
{
	public boolean onFile;
	public String cardLast4;

	public CardInfo(JSONObject json)
	{
		onFile = AppUtils.optBoolean(json, "onFile", false);
		cardLast4 = AppUtils.optString(json, "cardLast4", null);
		AppUtils.optString(json, "cardExpMonth", null);
		AppUtils.optString(json, "cardExpYear", null);
		AppUtils.optString(json, "cardAddressZip", null);
	}
}
