/*
 * Click handler that records a "View FAQs" event and then opens a fixed help-forum web address
 * with an ACTION_VIEW intent. The system picks the app that opens it, and the activity stays open.
 */
package com.lanravo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanravo.android.client.ui.ContactCustomerServiceActivity;

public final class ViewFaqsClickListener
  implements View.OnClickListener
{
  private ContactCustomerServiceActivity activity;
  
  public ViewFaqsClickListener(ContactCustomerServiceActivity paramContactCustomerServiceActivity)
  {
    this.activity = paramContactCustomerServiceActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    AppUtils.trackEvent(this.activity, "View FAQs", null);
    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.arcade.example/forums/help")));
  }
}
