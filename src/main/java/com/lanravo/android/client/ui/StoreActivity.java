package com.lanravo.android.client.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lanravo.IabPurchaseDialog;
import com.lanravo.ResourceIds;
import com.lanravo.android.client.ui.fragment.StoreFragment;

/**
 * Hosts StoreFragment, the in-app billing list of Z packs, and the purchase dialog of the game's
 * goods (IabPurchaseDialog, the sku of the client property iab.sku). The purchase callbacks finish
 * this screen when a purchase ends, since the store exists only for that purchase.
 */
public class StoreActivity extends BaseActivity {
    private StoreFragment storeFragment;
    private IabPurchaseDialog goodsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayoutId(this, "lanravo_i5_activity_store"));
        int containerId = ResourceIds.getViewId(this, "lanravoFragmentContainer");
        // A re-created screen gets its fragment back from the fragment manager.
        storeFragment = (StoreFragment) getSupportFragmentManager().findFragmentById(containerId);
        // The fragment is added only when none was restored. Adding it again after re-creation
        // would stack a second store in the container.
        if (storeFragment == null) {
            storeFragment = new StoreFragment();
            getSupportFragmentManager().beginTransaction().add(containerId, storeFragment).commit();
        }
        // The goods dialog loads its goods, sets up billing and shows itself once the inventory
        // has arrived; its error dialogs close this screen.
        goodsDialog = IabPurchaseDialog.create(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment starts the billing flow with this activity, so the support library does not
        // route the result to it by itself.
        storeFragment.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the fragment and the dialog, so each must ignore request codes
        // it did not start.
        goodsDialog.onActivityResult(requestCode, resultCode, data);
    }
}
