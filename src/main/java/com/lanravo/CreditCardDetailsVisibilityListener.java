/*
 * Animator callbacks that swap a collapsed card entry from the full number field to the detail
 * fields. When the animation starts, the short number, expiration, CVV and ZIP views become
 * visible so they can take part in it. When it ends, the full card number field is set to GONE.
 * Repeats do nothing.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.View;

import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;

        public final class CreditCardDetailsVisibilityListener extends AnimatorListenerAdapter
        {
            private CollapsedCreditCardEntry entry;

            public CreditCardDetailsVisibilityListener(CollapsedCreditCardEntry entry)
            {
                super();
                this.entry = entry;
            }

            @Override
            public final void onAnimationStart(Animator animation)
            {
                CollapsedCreditCardEntry.getShortNumberView(this.entry).setVisibility(View.VISIBLE);
                CollapsedCreditCardEntry.getExpirationField(this.entry).setVisibility(View.VISIBLE);
                CollapsedCreditCardEntry.getCvvField(this.entry).setVisibility(View.VISIBLE);
                CollapsedCreditCardEntry.getZipField(this.entry).setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAnimationEnd(Animator animation)
            {
                // The number field is hidden only at the end, so it stays on screen while the
                // animation runs.
                CollapsedCreditCardEntry.getCardNumberField(this.entry).setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationRepeat(Animator animation)
            {
                // Do nothing
            }
        }
