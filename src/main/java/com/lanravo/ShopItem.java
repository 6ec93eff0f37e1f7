/*
 * Describes one option priced in points: the JSON id becomes optionId, and the selected flag comes
 * from the caller rather than from the JSON.
 */
package com.lanravo;

import org.json.JSONObject;

public final class ShopItem
{
	public int optionId;
	public String text;
	public int pointsPrice;
	public boolean selected;

	public ShopItem()
	{
	}

	public ShopItem(JSONObject json, boolean selected)
	{
		optionId = AppUtils.optInt(json, "id", 0);
		text = AppUtils.optString(json, "text", null);
		pointsPrice = AppUtils.optInt(json, "pointsPrice", 0);
		this.selected = selected;
	}
}
