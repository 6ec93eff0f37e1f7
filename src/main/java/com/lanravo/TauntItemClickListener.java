/*
 * Handles a tap on a taunt list row and records that taunt as selected on the activity. It then
 * activates a taunt already selected, refuses when points are short, or asks the user to confirm a
 * purchase. Confirming leads to TauntPurchaseConfirmListener, which reads the selected taunt set
 * here.
 */
package com.lanravo;

import android.view.View;
import android.widget.AdapterView;

import com.lanravo.android.client.ui.TauntActivity;

/**
 * Listens for clicks on taunt list items and initiates taunt selection or purchase.
 */
public final class TauntItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Package-private so the purchase and cancel listeners can reach the activity.
     */
    final TauntActivity activity;

    public TauntItemClickListener(TauntActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view,
                                  int position, long id) {
        final ShopItem taunt = TauntActivity.getAdapter(activity).getTaunt(position);
        TauntActivity.setSelectedTaunt(activity, taunt);
        // Written before the branch, so every outcome has the taunt's id and price in the tracking
        // parameters.
        TauntActivity.getTauntsParams(activity).put("ID", Integer.toString(taunt.optionId));
        TauntActivity.getTauntsParams(activity).put("Price", Integer.toString(taunt.pointsPrice));
        // A taunt already flagged selected is activated with no charge and no dialog.
        if (taunt.selected) {
            TauntActivity.activateTaunt(activity, taunt);
        } else if (activity.getCurrentUser().pointsBalance - taunt.pointsPrice < 0) {
            TauntActivity.trackActivityScreen(activity, "Taunt Purchase Attempt Failed (Insufficient Funds)");
            AppUtils.createMessageDialog(activity, ResourceIds.getString(activity, "lanravo_i4_taunt_purchase_error"),
                    ResourceIds.getString(activity, "lanravo_i4_taunt_purchase_error_msg")).show();
        } else {
            final DialogBuilder dialogBuilder = new DialogBuilder(activity);
            dialogBuilder.setTitleText("\"" + taunt.text + "\"");
            // The price with "z" appended fills the format placeholder of the message string.
            dialogBuilder.setMessageText(String.format(ResourceIds.getString(activity, "lanravo_i4_confirm_shout_out_price"),
                    taunt.pointsPrice + "z"));
            dialogBuilder.setPositiveText(ResourceIds.getString(activity, "lanravo_i4_confirm"),
                    new TauntPurchaseConfirmListener(this, taunt));
            dialogBuilder.setNegativeText(ResourceIds.getString(activity, "lanravo_i4_cancel"),
                    new TauntCancelListener(this));
            dialogBuilder.show();
        }
    }

}
