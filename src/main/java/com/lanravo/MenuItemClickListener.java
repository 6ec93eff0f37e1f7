/*
 * Turns a tap on a menu list row into the activity's result. The row's long id is cast to an int
 * result code (id 3 gives result 3), so ids must fit in an int, and the activity then finishes.
 */
package com.lanravo;

import android.view.View;
import android.widget.AdapterView;

import com.lanravo.android.client.ui.MenuDialogActivity;

public final class MenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    private MenuDialogActivity activity;

    public MenuItemClickListener(MenuDialogActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		activity.setResult((int) l);
		activity.finish();
	}
}
