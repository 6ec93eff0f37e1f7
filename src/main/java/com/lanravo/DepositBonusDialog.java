/*
 * Shows a dialog with the best deposit bonus percentage; its one button dismisses the dialog and
 * opens DepositActivity. fetchDepositOffers is the entry point: it shows a progress dialog and
 * requests PAYMENT_DEPOSIT_INFO. It also makes dismissing the progress dialog cancel that request.
 * DepositOffersCallback then works out the percentage and builds this dialog. The views are found
 * once in the constructor, and the percentage is written into them only in show().
 */
package com.lanravo;

import android.animation.ObjectAnimator;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanravo.android.client.ui.DepositActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

public final class DepositBonusDialog extends DialogBuilder
                                implements DialogInterface.OnClickListener
{
    private View bonusContainer;
    private TextView bonusPercentView;
    /**
     * A whole-number percent; for example, 25 is displayed as "25%".
     */
    private int bonusPercent;

    DepositBonusDialog(Context context, int bonusPercent)
    {
        super(context, ResourceIds.getLayoutId(context, "lanravo_i5_dialog_more_cash"));
        this.bonusPercent = bonusPercent;
        this.bonusContainer = this.rootView.findViewById(ResourceIds.getViewId(context, "lanravoDialogBonusContainer"));
        this.bonusPercentView = (TextView) this.rootView.findViewById(ResourceIds.getViewId(context, "lanravoDialogBonusPercentage"));
        this.setPositiveText(ResourceIds.getString(context, "lanravo_i5_make_a_deposit"), this);
    }

    @Override
    public final AlertDialog show()
    {
        this.bonusPercentView.setText(this.bonusPercent + "%");
        // An animator with zero duration sets the container's rotation to -15 degrees at once, so
        // it appears tilted as the dialog opens.
        ObjectAnimator.ofFloat(this.bonusContainer, "rotation", -15F).setDuration(0L).start();

        return super.show();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int buttonIndex)
    {
        // The button index is ignored, because the constructor registers this listener only for
        // the positive button.
        dialogInterface.dismiss();
        Intent intent = new Intent(this.context, DepositActivity.class);
        this.context.startActivity(intent);
    }

    /**
     * Fetch the available deposit offers. On success this will display a dialog with information
     * about the available deposit bonuses.
     */
    public static void fetchDepositOffers(Context context)
    {
        NetworkTaskManager taskManager = NetworkTaskManager.getInstance(context);
        Map<String, Object> extraParams = new HashMap<String, Object>();
        ProgressDialog dialog = ProgressDialog.show(context, null, "Loading...");

        // The id returned here identifies the request so that it can be cancelled later.
        int requestId = taskManager.performRequest(NetworkTaskManager.RequestType.PAYMENT_DEPOSIT_INFO,
                new DepositOffersCallback(dialog, context), extraParams);
        // The listener is attached after performRequest because the id is only known then. Any
        // dismissal of the progress dialog cancels that id, including the dismissal
        // DepositOffersCallback makes when the response arrives.
        dialog.setOnDismissListener(new DepositDismissListener(taskManager, requestId));
    }
}
