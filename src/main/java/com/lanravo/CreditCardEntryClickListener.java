/*
 * Click listener that returns a collapsed card entry to number entry by calling reopenNumberEntry
 * with the entry it was built for; the clicked view is not used.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;

        public final class CreditCardEntryClickListener implements View.OnClickListener
        {
            private CollapsedCreditCardEntry widget;
            
            public CreditCardEntryClickListener(CollapsedCreditCardEntry widget)
            {
                this.widget = widget;
            }

            @Override
            public final void onClick(View view)
            {
                CollapsedCreditCardEntry.reopenNumberEntry(this.widget);
            }
        }
