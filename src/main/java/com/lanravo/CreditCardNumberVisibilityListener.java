/*
 * Animator callbacks that swap a collapsed card entry from the detail fields back to the full
 * number field. The card number field becomes visible at the start so it can animate in. The short
 * number, expiration, CVV and ZIP views are set to GONE only at the end. Repeats do nothing.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.View;

import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;

        public final class CreditCardNumberVisibilityListener extends AnimatorListenerAdapter
        {
            private CollapsedCreditCardEntry entry;

            public CreditCardNumberVisibilityListener(CollapsedCreditCardEntry entry)
            {
                super();
                this.entry = entry;
            }

            @Override
            public final void onAnimationStart(Animator animation)
            {
                // Shown at the start so the number field is on screen for the whole animation.
                CollapsedCreditCardEntry.getCardNumberField(this.entry).setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAnimationEnd(Animator animation)
            {
                // The detail views stay visible until the animation finishes, and are then removed
                // from layout together.
                CollapsedCreditCardEntry.getShortNumberView(this.entry).setVisibility(View.GONE);
                CollapsedCreditCardEntry.getExpirationField(this.entry).setVisibility(View.GONE);
                CollapsedCreditCardEntry.getCvvField(this.entry).setVisibility(View.GONE);
                CollapsedCreditCardEntry.getZipField(this.entry).setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationRepeat(Animator animation)
            {
                // Do nothing
            }
        }
