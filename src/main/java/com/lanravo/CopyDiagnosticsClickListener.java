/*
 * Copies the diagnostics text shown in the debug dialog to the system clipboard when its button is
 * pressed, then shows a short toast and dismisses the dialog. The text and the owner, whose
 * context supplies the clipboard service, are fixed at construction.
 */
package com.lanravo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

final class CopyDiagnosticsClickListener
        implements DialogInterface.OnClickListener {
    private DebugKeySequenceListener owner;
    private String diagnosticsText;

    CopyDiagnosticsClickListener(DebugKeySequenceListener owner, String msg) {
        this.owner = owner;
        this.diagnosticsText = msg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Honeycomb and later use the ClipData clipboard API, while older releases only have the
        // text clipboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((ClipboardManager) this.owner.context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("diagMsg", this.diagnosticsText));
        } else {
            ((android.text.ClipboardManager) this.owner.context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(this.diagnosticsText);
        }
        Toast.makeText(this.owner.context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
