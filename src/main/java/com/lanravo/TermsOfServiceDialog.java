/*
 * A dialog that asks the user to accept terms, built from a layout whose link text and accept
 * button each get a click listener holding this dialog. A cancel listener is attached as well.
 * Every call to show() records an analytics screen view and an event before displaying. The
 * activity and callback fields are package-private, so the listener classes in this package can
 * reach them.
 */
package com.lanravo;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.lanravo.android.client.ui.AuthenticationActivity;

import java.util.Map;

public final class TermsOfServiceDialog extends DialogBuilder
{
    AuthenticationActivity activity;
    CardLinkCallbacks callback;

    private TextView termsLink;
    private Button acceptButton;

    public TermsOfServiceDialog(AuthenticationActivity activity, CardLinkCallbacks callback)
    {
        super(activity, ResourceIds.getLayoutId(activity, "lanravo_i5_dialog_accept_terms"));
        this.activity = activity;
        this.callback = callback;

        this.termsLink = (TextView) this.rootView.findViewById(ResourceIds.getViewId(this.activity, "lanravoToSText"));
        this.acceptButton = (Button) this.rootView.findViewById(ResourceIds.getViewId(this.activity, "lanravoAcceptTos"));
        this.termsLink.setOnClickListener(new TermsOfServiceClickListener(this));
        this.acceptButton.setOnClickListener(new RetryClickListener(this));
        // Cancellation is routed to its own listener, separate from the accept button.
        this.setOnCancelListener(new DismissOnCancelListener(this));
    }

    @Override
    public final AlertDialog show()
    {
        // Tracking runs on every show, so showing the same dialog twice records both the screen
        // and the event twice.
        AppUtils.trackScreen(this.activity, "Upgrade Account - Accept ToS Screen");
        AppUtils.trackEvent((Context) this.activity, "Upgrade Account - Accept ToS Screen", (Map) null);
        return super.show();
    }
}
