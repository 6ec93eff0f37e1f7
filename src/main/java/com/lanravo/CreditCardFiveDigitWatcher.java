/*
 * Text watcher that marks a collapsed card entry complete when its field holds exactly five
 * characters; the before-change and on-change hooks do nothing.
 */
package com.lanravo;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;

        public final class CreditCardFiveDigitWatcher implements TextWatcher
        {
            private CollapsedCreditCardEntry entry;

            public CreditCardFiveDigitWatcher(CollapsedCreditCardEntry entry)
            {
                super();
                this.entry = entry;
            }
            
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Do nothing
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Do nothing
            }

            @Override
            public final void afterTextChanged(Editable s)
            {
                // The test is equality, not "at least five": typing a sixth character does not
                // fire again, while deleting back to four and retyping a fifth calls markComplete
                // again.
                if (s.length() == 5)
                    CollapsedCreditCardEntry.markComplete(this.entry);
            }
        }
