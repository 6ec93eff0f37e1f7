package com.eldezo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RateMeTest {

    private AlertDialog launch(Activity activity) {
        new RateMe(activity);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void promptShowsFromTheThirdLaunchAndRateOpensTheStorePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(launch(activity));
        assertNull(launch(activity));
        AlertDialog dialog = launch(activity);
        assertEquals("Rate Eldezo Game", shadowOf(dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.eldezo.game", store.getDataString());
        assertTrue(activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE).getBoolean("is_rated", false));
    }
}
