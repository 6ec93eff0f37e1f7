/*
 * Watches the expiration field of a collapsed card entry and moves focus to the CVV once the input
 * is valid. The parent ExpirationWatcher handles the change first; then, if valid is set, any
 * composing text is cleared and moveFocusToCvv is called.
 */
package com.lanravo;

import android.text.Editable;
import android.widget.EditText;

import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;

        public final class CreditCardFieldWatcher extends CollapsedCreditCardEntry.ExpirationWatcher
        {
            private CollapsedCreditCardEntry entry;
            
            public CreditCardFieldWatcher(CollapsedCreditCardEntry entry, EditText field)
            {
                entry.super(field);
                this.entry = entry;
            }

            @Override
            public final void afterTextChanged(Editable editable)
            {
                // The parent runs before valid is read, so the check sees the state this edit
                // leaves behind.
                super.afterTextChanged(editable);
                
                if (this.valid)
                {
                    this.field.clearComposingText();
                    
                    CollapsedCreditCardEntry.moveFocusToCvv(this.entry);
                }
            }
        }
