package com.lanravo.android.client.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.lanravo.BasicMenu;
import com.lanravo.MenuItemAdapter;
import com.lanravo.MenuItemClickListener;
import com.lanravo.ResourceIds;

/**
 * The options menu of the SDK screens, shown as a screen of its own. LanravoBaseActivity's
 * showMenuDialog starts it for a result with the menu resource ("menuId") and the calling screen's
 * title ("activityLabel"). A tapped entry finishes it with the entry's item id as the result code
 * (MenuItemClickListener); leaving it any other way returns RESULT_CANCELED, which the caller
 * ignores.
 */
public class MenuDialogActivity extends LanravoBaseActivity {

	@Override
	public void checkLanravoEnabled(Bundle savedInstanceState) {
		super.checkLanravoEnabled(savedInstanceState);
		setContentView(ResourceIds.getLayoutId(this, "lanravo_i5_activity_menu_dialog"));

		// The menu is inflated into an in-memory Menu, since the platform's options menu is not
		// used by these screens.
		BasicMenu menu = new BasicMenu(this);
		// The caller must pass menuId. Without it, 0 is inflated, and 0 is no menu resource.
		getMenuInflater().inflate(getIntent().getIntExtra("menuId", 0), menu);

		ListView listView = (ListView) findViewByName("lanravoMenuList");
		// Each row is a single TextView, as MenuItemAdapter expects.
		listView.setAdapter(new MenuItemAdapter(getDialogHelper(), android.R.layout.simple_list_item_1, menu));
		// The listener finishes this screen with the tapped item's id as the result code.
		listView.setOnItemClickListener(new MenuItemClickListener(this));
	}

	/**
	 * The menu is titled after the screen it was opened from.
	 */
	@Override
	public String getNavTitle() {
		CharSequence label = getIntent().getCharSequenceExtra("activityLabel");
		// A caller that passes no label gets an empty title rather than null.
		return label == null ? "" : label.toString();
	}

	@Override
	protected boolean shouldShowWelcomeBack() {
		// The menu opens over another SDK screen, so it never shows the welcome back.
		return false;
	}
}
