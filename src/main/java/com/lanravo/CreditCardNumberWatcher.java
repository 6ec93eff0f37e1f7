/*
 * Watches the card number field of a collapsed card entry. The parent CardNumberWatcher handles
 * each change first. When valid is then set, any composing text is cleared and onCardNumberEntered
 * is called on the entry.
 */
package com.lanravo;

import android.text.Editable;
import android.widget.EditText;

import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;

        public final class CreditCardNumberWatcher extends CollapsedCreditCardEntry.CardNumberWatcher
        {
            private CollapsedCreditCardEntry entry;
            
            public CreditCardNumberWatcher(CollapsedCreditCardEntry entry, EditText field, String validTypes)
            {
                // validTypes goes straight to the parent watcher, which owns the valid flag read
                // below.
                entry.super(field, validTypes);
                this.entry = entry;
            }

            @Override
            public final void afterTextChanged(Editable editable)
            {
                super.afterTextChanged(editable);
                
                if (this.valid)
                {
                    this.field.clearComposingText();
                    
                    CollapsedCreditCardEntry.onCardNumberEntered(this.entry);
                }
            }
        }
