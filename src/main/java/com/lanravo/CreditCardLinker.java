/*
 * Checks the entered card details and then submits a PAYMENT_ASSOCIATE_CARD request through the
 * host button's task manager. A missing card number, a malformed expiration or a missing zip each
 * show a short toast, and nothing is sent. Otherwise a progress dialog that cannot be cancelled is
 * shown. That dialog and the card entry dialog are both handed to a LinkCardCallback, which
 * receives the network result.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

public class CreditCardLinker {

	public final CreateAccountClickListener host;
    public final GameSession client;
	
	public CreditCardLinker(CreateAccountClickListener host, GameSession client)
	{
		this.host = host;
        this.client = client;
	}
	
	public void linkCard(DialogInterface dialog, CollapsedCreditCardEntry.CardEntryData cardEntryData)
	{
        // The checks run in a fixed order, so only the first problem found is reported, even when
        // several fields are missing.
        if (cardEntryData.cardNumber == null) {
            Toast.makeText(this.host.button.activity, ResourceIds.getStringId(this.host.button.activity, "lanravo_i5_enter_cc"), Toast.LENGTH_SHORT).show();
        }
        else if (cardEntryData.expiration == null || cardEntryData.expiration.split("/").length != 2) {
            // The expiration must split on "/" into exactly two parts. For example, "12/30" passes
            // and gives month "12" and year "30". "1230" gives one part and "12/30/1" gives three,
            // so both are rejected.
            Toast.makeText(this.host.button.activity, ResourceIds.getStringId(this.host.button.activity, "lanravo_i5_cc_date"), Toast.LENGTH_SHORT).show();
        }
        else if (cardEntryData.zip == null) {
            Toast.makeText(this.host.button.activity, ResourceIds.getStringId(this.host.button.activity, "lanravo_i5_cc_zip"), Toast.LENGTH_SHORT).show();
        }
        else {
            // Only the analytics event depends on a session being present; the card request below
            // is sent either way.
            if (client != null) {
                AppUtils.trackEvent((Context) this.host.button.activity, "Link Card Submit", (Map) null);
            }

            // The card values go in as the strings typed, and the cvv is not checked before
            // sending. storePaymentInfo is the only Boolean value in the map.
            Map<String, Object> extraParams = new HashMap<String, Object>();
            extraParams.put("cardNumber", cardEntryData.cardNumber);
            extraParams.put("expMonth", cardEntryData.expiration.split("/")[0]);
            extraParams.put("expYear", cardEntryData.expiration.split("/")[1]);
            extraParams.put("securityCode", cardEntryData.cvv);
            extraParams.put("zip", cardEntryData.zip);
            extraParams.put("storePaymentInfo", true);
            ProgressDialog progress = ProgressDialog.show(this.host.button.activity, null, ResourceIds.getString(this.host.button.activity, "lanravo_i5_linking_card"));
            // The user cannot back out while the request is pending. LinkCardCallback is given
            // both this progress dialog and the entry dialog.
            progress.setCancelable(false);

            this.host.button.taskManager.performRequest(NetworkTaskManager.RequestType.PAYMENT_ASSOCIATE_CARD, new LinkCardCallback(this, progress, dialog), extraParams);
        }
	}
	
}
