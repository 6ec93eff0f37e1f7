/*
 * Lists in-app products and lets the user buy them through a BillingService tied to the fragment's
 * lifetime: it is set up in onCreate with a callback, receives activity results, and is disposed
 * in onDestroy. The static helpers take the fragment as an argument and reach its billing service
 * and product list. They query a fixed pair of SKUs, launch a purchase, or report that billing is
 * unsupported.
 */
package com.lanravo.android.client.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanravo.AppUtils;
import com.lanravo.BillingService;
import com.lanravo.ProductDetails;
import com.lanravo.ResourceIds;
import com.lanravo.DialogBuilder;
import com.lanravo.StoreCallback;
import com.lanravo.StoreDismissListener;
import com.lanravo.StoreInventoryCallback;
import com.lanravo.StoreItemClickListener;
import com.lanravo.StorePurchaseCallback;
import com.lanravo.android.client.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment
	extends BaseFragment {
	private static final String TAG = StoreFragment.class.getSimpleName();
	private BillingService billingService;
	private ListView listView;
	private ArrayAdapter<ProductDetails> adapter;
	/**
	 * Final, so every adapter built in onCreateView wraps the same list that getProducts returns.
	 */
	private final List<ProductDetails> products = new ArrayList<>();
	
	public static ArrayAdapter getAdapter(StoreFragment f) {
		return f.adapter;
	}
	
	public static List getProducts(StoreFragment f) {
		return f.products;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.billingService = new BillingService(getBaseActivity());
		this.billingService.startSetup(new StoreCallback(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is cast straight to ListView, so the store layout's root view must be
		// a ListView.
		this.listView = ((ListView) inflater.inflate(ResourceIds.getLayoutId((BaseActivity)this.getActivity(),
			"lanravo_i5_fragment_store"), null));
		
		// create the adapter and link it up
		this.adapter = new ArrayAdapter<>((BaseActivity)this.getActivity(), android.R.layout.simple_list_item_1, this.products);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new StoreItemClickListener(this));
		
		return this.listView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the billing service whose setup was started in onCreate.
		this.billingService.dispose();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Every result goes to the billing service without calling super, so the result of a
		// purchase flow started with request code 1430 reaches it.
		this.billingService.handleActivityResult(requestCode, resultCode, intent);
	}
	
	public static void showBillingUnsupportedDialog(StoreFragment f) {
		// Inform the user that In-App Billing is not supported.
		DialogBuilder builder = AppUtils.createErrorDialog(f.getBaseActivity(), "In-App Billing is not supported on this device.", -1);
		builder.applyCancelable(false);
		builder.setPositiveText("OKAY", new StoreDismissListener(f));
		builder.show();
	}
	
	public static void startPurchase(StoreFragment f, String sku) {
		// Display a progress indicator while the billing service is contacted.
		ProgressDialog dialog = ProgressDialog.show(((BaseActivity)f.getActivity()), null,
			"Contacting In-App Billing Service...");
		
		// Asks the activity to reload its current user; the returned user is not used here.
		f.getUser(true);
		
		// 1430 is passed as the request code. The progress dialog goes to StorePurchaseCallback,
		// along with an empty extra string.
		f.billingService.launchPurchaseFlow(((BaseActivity)f.getActivity()), sku, 1430,
			new StorePurchaseCallback(f, dialog), "");
	}
	
	public static void loadProducts(StoreFragment f) {
		// Display a progress indicator while the billing service is contacted.
		ProgressDialog dialog = ProgressDialog.show(((BaseActivity)f.getActivity()), null,
			"Contacting In-App Billing Service...");
		
		// Only these two SKUs are queried. The same list and the progress dialog are handed to
		// StoreInventoryCallback.
		List<String> skus = new ArrayList<>();
		skus.add("com.lanravo.z");
		skus.add("com.lanravo.z_2");
		
		// Query the billing service for these skus.
		f.billingService.queryInventoryAsync(true, skus, new StoreInventoryCallback(f, dialog, skus));
	}
}
