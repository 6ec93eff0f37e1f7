/*
 * Watches volume key presses for two hidden sequences and opens a debug dialog when one of them
 * completes. Each volume up or down press advances or resets one index per sequence. The first
 * sequence shows device, game, user, push and fingerprint details with dismiss, copy and log-out
 * buttons, and the second shows the tracked player activity's restart state. The context field is
 * package-visible because the dialog's button listeners read it.
 */
package com.lanravo;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.lanravo.android.client.LanravoUnityPlayerActivity;
import com.lanravo.android.core.User;
import com.urbanairship.push.PushManager;

public final class DebugKeySequenceListener {
    private User user;
    Context context;
    /**
     * A 1 means volume up and a 0 means volume down, so this sequence is up, up, down, down, up,
     * down, up, down.
     */
    private final int[] upSequence = {1, 1, 0, 0, 1, 0, 1, 0};
    private int upSequenceIndex = 0;
    /**
     * This shares its first seven presses with upSequence and then ends up, up, so the two indexes
     * advance together until the eighth press.
     */
    private final int[] downSequence = {1, 1, 0, 0, 1, 0, 1, 1, 1};
    private int downSequenceIndex = 0;

    public DebugKeySequenceListener(Context context, User user) {
        this.context = context;
        this.user = user;
    }

    public final boolean handleKeyEvent(int keyCode, KeyEvent event) {
        int action = event.getAction();

        // An index that reached the end is brought back to the start before it is used to read its
        // array.
        if (upSequenceIndex >= upSequence.length) {
            upSequenceIndex = 0;
        }

        if (downSequenceIndex >= downSequence.length) {
            downSequenceIndex = 0;
        }

        // Each press counts once and the key release is ignored.
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // A mismatch drops back to 0 without testing this press against the first element,
                // so a third volume up in a row does not start a new attempt.
                if (upSequence[upSequenceIndex] == 1) {
                    upSequenceIndex++;
                } else {
                    upSequenceIndex = 0;
                }
                if (downSequence[downSequenceIndex] == 1) {
                    downSequenceIndex++;
                } else {
                    downSequenceIndex = 0;
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (upSequence[upSequenceIndex] == 0) {
                    upSequenceIndex++;
                } else {
                    upSequenceIndex = 0;
                }
                if (downSequence[downSequenceIndex] == 0) {
                    downSequenceIndex++;
                } else {
                    downSequenceIndex = 0;
                }
            }
        }

        if (upSequenceIndex == upSequence.length) {
            // The stored device id falls back to "no value" when none has been saved.
            String result = this.context.getSharedPreferences("lanravoDevicePreferences", Context.MODE_PRIVATE).getString("deviceId", "no value");
            String gameId = Environment.getInstance(this.context).getGameId();
            String userId = this.user != null ? this.user.userId : "none";
            String ua = "none";
            // Any exception from the push manager leaves the UA line as "none".
            try {
                ua = PushManager.shared().getAPID();
            } catch (Exception ignored) {
            }
            String message = "sdkVersion: 01.05.21 (1.5.0)"
                    + "\narcadiaId: " + result
                    + "\ngameId: " + gameId
                    + "\nuserId: " + userId
                    + "\nUA: " + ua
                    + "\nfingerprint: " + ResourceIds.getFingerprint(this.context);

            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("Arcadia");
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DismissDialogClickListener(this));
            builder.setNeutralButton("->Clipboard", new CopyDiagnosticsClickListener(this, message));
            builder.setNegativeButton("Full Log Out", new LogOutDialogClickListener(this));
            builder.show();
            upSequenceIndex = 0;
            downSequenceIndex = 0;
        }

        if (downSequenceIndex == downSequence.length) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("Arcadia");

            final LanravoUnityPlayerActivity unityPlayer = LanravoUnityPlayerActivity.getTrackedInstance();
            boolean trackingEnabled = LanravoUnityPlayerActivity.isTrackingEnabled();

            // Only an OK button is offered unless tracking is enabled and a tracked instance
            // exists; otherwise a second button hands that instance to FinishUnityDialogListener.
            if ((!trackingEnabled) || (unityPlayer == null)) {
                builder.setMessage("UnityPlayer tracking is disabled.");
                builder.setNegativeButton("OK", new DismissAlertClickListener(this));
            } else {
                String message = "UnityPlayer tracking is enabled.\n\nRestarts: " + unityPlayer.getRestartCount() + "/" + unityPlayer.getMaxRestarts();
                builder.setMessage(message);
                builder.setNegativeButton("OK", new DismissRestartsDialogClickListener(this));
                builder.setPositiveButton("Restarts->Threshold", new FinishUnityDialogListener(this, unityPlayer));
            }

            builder.show();
            downSequenceIndex = 0;
            upSequenceIndex = 0;
        }
        // Returns false whether or not a sequence fired, so the key event is never reported as
        // consumed.
        return false;
    }
}
