/*
 * Checks that the home screen's side menu lists a Store entry once a store id is in the app's
 * metadata, and that choosing the entry starts ZStoreActivity with clear-top and single-top flags.
 */
package com.lanravo.android.client.ui;

import static com.eldezo.Start.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.eldezo.Start;
import com.lanravo.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The side menu's store entry with a store id in the app's settings (lanravo.storeId, set here as
 * prepareHost sets the port); StoreZJobsTest has the case without one.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreMenuTest {

    @Test
    public void storeEntryShowsWithAStoreIdAndOpensTheZStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The metadata is written before prepareHost and openHome, so the home screen built
        // afterwards sees the store id.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("lanravo.storeId", "google");
        Start.prepareHost();
        HomeActivity home = Start.openHome(app);

        ListView menu = (ListView) home.findViewById(ResourceIds.getViewId(home, "lanravoLeftDrawer"));
        int store = -1;
        StringBuilder menuText = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            String entry = textOf(menu.getAdapter().getView(i, null, menu));
            menuText.append(entry);
            // Each row's text is matched whole, including its trailing newline. The last match
            // wins, and -1 means no Store row.
            if (entry.equals("Store\n")) {
                store = i;
            }
        }
        // If Store is missing, the failure message lists the text of every row.
        assertTrue(menuText.toString(), store >= 0);
        menu.performItemClick(null, store, store);
        Intent next = Start.nextStartedActivity(app);
        assertEquals(ZStoreActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP combined with SINGLE_TOP, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
    }
}
