/*
 * Keeps the store's selected offer in step with the spinner. A selection looks up the offer at
 * that position in the adapter and stores it. It then updates the balance views and writes the
 * offer's sku into the shared extra params. When nothing is selected, the previous offer and sku
 * are left in place.
 */
package com.lanravo;

import android.view.View;
import android.widget.AdapterView;

import com.lanravo.android.client.ui.ZStoreActivity;

public final class ZStoreItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	private ZStoreActivity zStoreActivity;
	
	public ZStoreItemSelectedListener(ZStoreActivity zStoreActivity)
	{
		this.zStoreActivity = zStoreActivity;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
        ZStoreActivity.setSelectedOffer(zStoreActivity, ZStoreActivity.getOfferAdapter(zStoreActivity).getOffer(position));
        ZStoreActivity.getBalanceViews(zStoreActivity).update(ZStoreActivity.getSelectedOffer(zStoreActivity));
        // A later selection overwrites this "sku" entry, so the map always holds the most recent
        // choice.
        ZStoreActivity.getExtraParams(zStoreActivity).put("sku", ZStoreActivity.getSelectedOffer(zStoreActivity).sku);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{
	}
}
