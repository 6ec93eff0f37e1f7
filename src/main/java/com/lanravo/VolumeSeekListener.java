/*
 * Applies the sounds dialog's seek bar position to the music stream volume as the bar moves.
 */
package com.lanravo;

import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
	
    private AudioManager audioManager;

    VolumeSeekListener(MyAccountItemClickListener parent, AudioManager audiomanager)
    {
        audioManager = audiomanager;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // The progress is used directly as the volume index, because the bar's max is set to the
        // stream maximum. Flags of 0 change the volume without showing the system volume panel,
        // and programmatic changes also apply because fromUser is not checked.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
