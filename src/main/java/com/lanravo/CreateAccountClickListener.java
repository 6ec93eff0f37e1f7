/*
 * Handles the billing dialog button by replacing the current alert with a card-entry dialog. It
 * records an analytics event when a game session exists, dismisses the alert and builds the card
 * dialog from a layout resource. The cancel button gets a LinkCardCancelListener, and the add
 * button gets a CardEntryDismissListener that submits through a CreditCardLinker holding this
 * listener.
 */
package com.lanravo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;

public final class CreateAccountClickListener
  implements View.OnClickListener
{
  public final DialogButton button;

  CreateAccountClickListener(DialogButton paramDialogButton)
  {
    this.button = paramDialogButton;
  }

  @Override
  public final void onClick(View paramView)
  {
    GameSession session = AppUtils.getGameSession(this.button.activity);
    if (session != null) {
      AppUtils.trackEvent(this.button.activity, "Tournament Join: Add Billing Information Clicked", null);
    }
    // The alert is only dismissed, not discarded: LinkCardCallback reaches it through the linker
    // and shows it again once a card is linked.
    try {
      this.button.alertDialog.dismiss();
    }
    catch (Exception localException1) {
    }
    Activity activity = this.button.activity;

    CreditCardLinker linker = new CreditCardLinker(this, session);

    // This second lookup on the same activity goes to the cancel listener, while the first lookup
    // went to the linker.
    GameSession dialogSession = AppUtils.getGameSession(activity);

    // The layout must contain a view with id lanravoDialogCreditCard, or the card entry view is
    // null.
    DialogBuilder dialogBuilder = new DialogBuilder(activity, ResourceIds.getLayoutId(activity, "lanravo_i5_dialog_enter_cc"));
    View localLinkCardView = dialogBuilder.getRootView();
    CollapsedCreditCardEntry localCollapseCreditCardEntry = (CollapsedCreditCardEntry)localLinkCardView.findViewById(ResourceIds.getViewId(activity, "lanravoDialogCreditCard"));
    InputMethodManager localInputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

    dialogBuilder.setTitleRes(ResourceIds.getStringId(activity, "lanravo_i5_link_card"));
    dialogBuilder.setMessageRes(ResourceIds.getStringId(activity, "lanravo_i5_link_card_msg"));

    dialogBuilder.setNegativeRes(ResourceIds.getStringId(activity, "lanravo_i5_CANCEL"), new LinkCardCancelListener(dialogSession, activity, localInputMethodManager, localCollapseCreditCardEntry));
    dialogBuilder.setPositiveRes(ResourceIds.getStringId(activity, "lanravo_i5_ADD"), new CardEntryDismissListener(linker, localCollapseCreditCardEntry, localInputMethodManager));
    dialogBuilder.show();
  }
}
