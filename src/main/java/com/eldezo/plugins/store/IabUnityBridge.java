/*
 * Exposes in-app purchases to Unity as one shared instance; each purchaseItem() call creates a new
 * IabTransaction with a BillingListener holding the request tag. Setup, inventory and purchase
 * outcomes are all sent to the Unity method "OnPurchaseResult". The lifecycle observer registered
 * on construction forwards billing activity results and disposes the current transaction on
 * destroy.
 */
package com.eldezo.plugins.store;

import android.content.Intent;
import android.os.Bundle;

import com.eldezo.unity.UnityActivity;
import com.eldezo.utils.Log;
import com.unity3d.player.UnityPlayer;

public class IabUnityBridge {
	
	private static IabUnityBridge instance;	
	/**
	 * Holds only the latest transaction; purchaseItem() replaces the reference without disposing
	 * the earlier one.
	 */
	private IabTransaction billing;
	
	private UnityActivity.LifecycleObserver activityLifecycleObserver = new UnityActivity.LifecycleObserver() {
		
		@Override
		public void onStop() {
			
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			
		}
		
		@Override
		public void onResume() {
			
		}
		
		@Override
		public void onNewIntent(Intent intent) {
			
		}
		
		@Override
		public void onDestroy() {
			if (billing != null) {
				billing.dispose();
			}
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only results carrying IabTransaction.REQUEST_CODE are forwarded.
			if (requestCode == IabTransaction.REQUEST_CODE && billing != null) {
		        billing.handleActivityResult(requestCode, resultCode, data);
			}
		}

	};
	
	/**
	 * All three reported steps map to one Unity method, so Unity sees, for tag "buy1", only
	 * "request=buy1;success=false;" without knowing which step failed; setup and inventory report
	 * only failures.
	 */
	private class BillingListener implements com.eldezo.plugins.store.IabTransaction.IabListener {
		
		private String requestTag;
        
        public BillingListener(String requestTag) {
			this.requestTag = requestTag;
		}

		@Override
		public void onSetupResult(boolean success) {
			Log.w(this, "setup: " + success);
			sendUnityResult("OnPurchaseResult", requestTag, success);
		}
        
		@Override
		public void onInventoryResult(boolean success) {
			Log.w(this, "inventory: " + success);
			sendUnityResult("OnPurchaseResult", requestTag, success);
		}

		@Override
		public void onPurchaseResult(boolean success) {
			Log.w(this, "purchase: " + success);
			sendUnityResult("OnPurchaseResult", requestTag, success);
		}

		/**
		 * Consumption is logged only, never forwarded to Unity.
		 */
		@Override
		public void onConsumeResult(boolean success) {
			Log.w(this, "consumed: " + success);
		}
	}

	/**
	 * The current Unity activity must be a UnityActivity, or the cast throws ClassCastException.
	 */
	public IabUnityBridge() {
		((UnityActivity) UnityPlayer.currentActivity).registerLifecycleObserver(activityLifecycleObserver);
	}

	public static IabUnityBridge getInstance() {
		if(instance == null) {
			instance = new IabUnityBridge();
		}
		Log.v(instance, "unity bridge instance");
		return instance;
	}
	
	private void sendUnityResult(String method, String requestTag, boolean success) {
		String result = 
				"request=" + 	requestTag + ";" + 
				"success=" + 	String.valueOf(success) + ";"; 
		UnityPlayer.UnitySendMessage("Android", method, result);
	}
	
	public void purchaseItem(String requestTag, String productId, String base64PublicKey) {
		// Constructing the transaction starts billing setup at once; no further call is needed.
		billing = new IabTransaction(UnityPlayer.currentActivity, productId, base64PublicKey, new BillingListener(requestTag));
	}
	
}
