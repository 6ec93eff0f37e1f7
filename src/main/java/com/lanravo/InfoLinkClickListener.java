/*
 * Opens an info dialog when the builder's info link is tapped, using the link's current text as
 * the label and the URL stored by setInfoLink. ButtonDialogBuilder attaches this listener in show
 * only when the link has text.
 */
package com.lanravo;

import android.view.View;

final class InfoLinkClickListener implements View.OnClickListener
        {
            private ButtonDialogBuilder dialog;

            InfoLinkClickListener(ButtonDialogBuilder dialogBuilder)
            {
                super();
                this.dialog = dialogBuilder;
            }

            @Override
            public final void onClick(View v)
            {
                AppUtils.buildInfoDialog(this.dialog.context,
                                             this.dialog.infoLink.getText().toString(),
                                             this.dialog.infoLinkUrl).show();
            }
        }
