package com.lanravo;

import android.content.DialogInterface;

/** A cancel listener which does nothing. */
public final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Lets a dialog be cancelable with no side effect.
     */
    @Override
    public final void onCancel(DialogInterface dialog) { }
}
