/*
 * Text watcher that moves focus from a collapsed card entry's field to its ZIP field when the
 * field holds exactly three characters; the before-change and on-change hooks do nothing.
 */
package com.lanravo;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;

        public final class CreditCardThreeDigitWatcher implements TextWatcher
        {
            private CollapsedCreditCardEntry entry;

            public CreditCardThreeDigitWatcher(CollapsedCreditCardEntry entry)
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
                // Only a length of exactly three moves focus. Pasting four characters at once
                // leaves focus where it is, while editing back down to three moves it again.
                if (s.length() == 3)
                    CollapsedCreditCardEntry.moveFocusToZip(this.entry);
            }
        }
