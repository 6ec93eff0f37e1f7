package com.lanravo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanravo.android.client.LanravoUnityPlayerActivity;

/**
 * "Copy To Clipboard" button of the Unity player's debug dialog: copies the diagnostics text,
 * confirms it with a toast and closes the dialog.
 */
public final class CopyClipboardListener implements DialogInterface.OnClickListener {
    private LanravoUnityPlayerActivity activity;
    private String text;

    public CopyClipboardListener(LanravoUnityPlayerActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "diagMsg" is the clip's label. The text replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText("diagMsg", this.text));
        Toast.makeText(this.activity, "Copied to clipboard", Toast.LENGTH_SHORT).show();
        // The dialog closes for whichever button index arrives.
        dialog.dismiss();
    }
}
