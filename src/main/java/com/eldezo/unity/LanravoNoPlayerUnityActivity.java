package com.eldezo.unity;

import android.os.Bundle;

import com.lanravo.android.client.LanravoUnityPlayerActivity;

/**
 * Adds nothing yet; it only gives the Lanravo player activity a local class to build on.
 */
public class LanravoNoPlayerUnityActivity extends LanravoUnityPlayerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
