/*
 * Entry event listener that takes no action: when the card entry reports completion, onComplete
 * returns without effect, and the instance holds no state.
 */
package com.lanravo;

import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;

        public final class CreditCardEntryEmptyListener implements CollapsedCreditCardEntry.EntryEventListener
        {
        	
            public CreditCardEntryEmptyListener(CollapsedCreditCardEntry creditCardView)
        	{
        		super();
        	}
        	
            @Override
            public final void onComplete()
            {
                // Do nothing
            }
        }
