package com.lanravo;

/**
 * Disposes the IAB helper once the consume call finishes.
 */
final class IabPurchaseCleanupListener implements BillingService.ConsumeFinishedListener {
	/**
	 * Reached through the parent to get the dialog that owns the helper.
	 */
	private IabPurchaseResultListener parent;
	
	IabPurchaseCleanupListener(IabPurchaseResultListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onConsumeFinished() {
		// Runs after the consume call finishes, so the helper is released only once consumption is
		// done.
		parent.owner.iabHelper.dispose();
	}
}
