/*
 * Lets the keyboard's search key run a gamer search with the field's text, then hides the
 * keyboard.
 */
package com.lanravo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanravo.android.client.ui.GamersSearchActivity;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private GamersSearchActivity activity;

    public SearchEditorActionListener(GamersSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent action) {
        // Other actions do nothing here.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            GamersSearchActivity.search(this.activity, view.getText().toString());
            GamersSearchActivity.hideKeyboard(this.activity);
        }
        // Returning true for every action, ignored ones included, tells the framework the event is
        // consumed, so the editor's default handling does not run.
        return true;
    }
}
