/*
 * Click handler that closes the customer-service screen by finishing the activity it was built
 * with; it does nothing else.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.ContactCustomerServiceActivity;

public final class ContactSupportCloseListener
  implements View.OnClickListener
{
  private ContactCustomerServiceActivity activity;
  
  public ContactSupportCloseListener(ContactCustomerServiceActivity paramContactCustomerServiceActivity)
  {
    this.activity = paramContactCustomerServiceActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
