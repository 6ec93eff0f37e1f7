/*
 * Once a purchase has been consumed, disposes of the store activity's billing service.
 */
package com.lanravo;

final class ZStorePurchaseFinishedCallback implements BillingService.ConsumeFinishedListener
{
	private ZStorePurchaseListener purchaseListener;
	
	ZStorePurchaseFinishedCallback(ZStorePurchaseListener listener)
	{	
		this.purchaseListener = listener;
	}
	
	@Override
	public final void onConsumeFinished()
	{
		this.purchaseListener.zStoreActivity.billing.dispose();
	}
}
