/*
 * On confirmation, shows a progress dialog, then sends a TAUNTS_PURCHASE request with JSON format
 * and the taunt id. The response goes to the success or failure handler. Both handlers receive
 * this listener and the confirmation dialog, so either can dismiss both dialogs.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.lanravo.android.client.ui.TauntActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles taunt purchase confirmation responses.
 */
final class TauntPurchaseConfirmListener implements DialogInterface.OnClickListener {

    final TauntItemClickListener itemClickListener;
    /**
     * Taunt from the tapped row; the success handler activates it.
     */
    final ShopItem taunt;

    TauntPurchaseConfirmListener(TauntItemClickListener itemClickListener, ShopItem taunt) {
        this.itemClickListener = itemClickListener;
        this.taunt = taunt;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        Handler.Callback success = new TauntPurchaseSuccessHandler(this, dialog);
        Handler.Callback failure = new TauntPurchaseFailureHandler(this, dialog);
        // Stored on the activity so either handler can dismiss it.
        TauntActivity.setProgressDialog(itemClickListener.activity,
                ProgressDialog.show(itemClickListener.activity, null,
                        ResourceIds.getString(itemClickListener.activity, "lanravo_i4_purchasing")));
        NetworkTaskManager networkTaskManager = itemClickListener.activity.getNetworkManager();
        // The id comes from the activity's selected taunt, which TauntItemClickListener set when
        // the row was tapped.
        int tauntID = TauntActivity.getSelectedTaunt(itemClickListener.activity).optionId;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("format", "json");
        params.put("tauntId", tauntID);
        AppUtils.sendRequest(networkTaskManager, NetworkTaskManager.RequestType.TAUNTS_PURCHASE, params, success, failure, null);
    }

}
