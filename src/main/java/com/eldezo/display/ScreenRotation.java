package com.eldezo.display;

import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

/**
 * Reads the default display of the current Unity activity once, so it must be constructed after
 * UnityPlayer.currentActivity is set.
 */
public class ScreenRotation {
    private Display mDisplay;

    public ScreenRotation (){
        //Instantiate Display.
        mDisplay = ((WindowManager)UnityPlayer.currentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Log.d("ScreenRotation", "ScreenRotation Class Instanciated");
    }

    /**
     * <p> Returns the current rotation of the screen from its natural orientation.</p>
     * <p> Enum	Description</p>
     * <p> 0	Natural orientation</p>
     * <p> 1	90 degrees relative to natural orientation</p>
     * <p> 2	180 degrees relative to natural orientation (upside down)</p>
     * <p> 3	270 degrees relative to natural orientation</p>
     * @return int (0, 1, 2, 3)
     */
    public int getScreenRotation() {
        //Return screen rotation.
        return mDisplay.getRotation();
    }
}
