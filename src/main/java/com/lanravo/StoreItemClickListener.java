/*
 * Starts a purchase for the tapped store row: the row position indexes the fragment's adapter, its
 * item is cast to ProductDetails, and the productId is passed to StoreFragment.startPurchase.
 */
package com.lanravo;

import android.view.View;
import android.widget.AdapterView;

import com.lanravo.android.client.ui.fragment.StoreFragment;

public final class StoreItemClickListener implements AdapterView.OnItemClickListener
{
	private StoreFragment fragment;

	public StoreItemClickListener(StoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		ProductDetails productDetails = (ProductDetails)StoreFragment.getAdapter(fragment).getItem(paramInt);
		StoreFragment.startPurchase(fragment, productDetails.productId);
	}
}
