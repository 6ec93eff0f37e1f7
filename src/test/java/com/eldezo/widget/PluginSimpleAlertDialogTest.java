/*
 * Drives SimpleAlertDialog inside the UnityActivity that the launcher's first activity starts, and
 * reads back which DialogListener method each button or back press reaches. The listener adds one
 * word per call to a single shared list, so the final equality checks both which methods ran and
 * in what order. A last dialog, built with only a message and a positive label, checks which parts
 * appear.
 */
package com.eldezo.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A SimpleAlertDialog over the running game activity: each button, and back, reaches its listener call. */
@RunWith(RobolectricTestRunner.class)
public class PluginSimpleAlertDialogTest {

    @Test
    public void eachButtonAndBackCallTheirListenerMethodAndMissingPartsAreLeftOut() throws Exception {
        Application app = Start.prepareHost();
        Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launcher intent opens the first activity, and the game's activity is whichever one
        // that activity starts next, so a second open is needed.
        UnityActivity game = (UnityActivity) Start.open(Start.nextStartedActivity(app));

        final List<String> answers = new ArrayList<String>();
        SimpleAlertDialog.DialogListener listener = new SimpleAlertDialog.DialogListener() {
            public void onOk() { answers.add("ok"); }
            public void onNo() { answers.add("no"); }
            public void onNeutral() { answers.add("neutral"); }
            public void onCancel() { answers.add("cancel"); }
        };
        // The passes run in the order POSITIVE, NEGATIVE, NEUTRAL, which gives "ok", "no" and
        // "neutral" in the list. Each pass builds a fresh dialog, so getLatestAlertDialog returns
        // the dialog built in that pass.
        for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
            new SimpleAlertDialog(game, null, "Save game?", "Your progress is kept.", "Yes", "No", "Later", true, listener);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Save game?", shadowOf(dialog).getTitle().toString());
            dialog.getButton(button).performClick();
            // Idling the main looper runs any work the click posted before the next dialog is
            // built.
            ShadowLooper.idleMainLooper();
        }
        new SimpleAlertDialog(game, null, "Save game?", null, "Yes", "No", null, true, listener);
        // The back press comes last and adds "cancel", which makes the four-word list compared
        // below.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ok", "no", "neutral", "cancel"), answers);

        // With a null title and null negative and neutral labels, only the message and the OK
        // button should show. The two unused buttons still exist and are GONE rather than null, so
        // getButton can be asked for their visibility.
        new SimpleAlertDialog(game, null, null, "Saved.", "OK", null, null, false, listener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved.", shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }
}
