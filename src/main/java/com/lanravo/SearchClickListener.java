/*
 * Runs a gamer search with the query field's current text, then hides the keyboard.
 * SearchEditorActionListener takes the same two steps for the keyboard's search key.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.GamersSearchActivity;

public final class SearchClickListener implements View.OnClickListener {
    private GamersSearchActivity activity;

    public SearchClickListener(GamersSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GamersSearchActivity.search(this.activity, GamersSearchActivity.getQueryField(this.activity).getText().toString());
        GamersSearchActivity.hideKeyboard(this.activity);
    }
}
