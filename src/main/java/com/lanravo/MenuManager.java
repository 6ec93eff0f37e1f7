/*
 * Builds and drives the navigation drawer for one activity. The constructor looks up the drawer
 * layout and list by resource name, attaches one adapter that wraps the manager's own entry list,
 * and fills it with the full menu; populateMenu can later rebuild the list for another scope. Each
 * entry pairs an icon, a label and a MenuAction: taps reach the action through
 * DrawerMenuItemClickListener, and the actions call back into closeDrawer. Opening and closing the
 * drawer also swap the action bar title between the app label and the current screen's title
 * through the activity's ActionBarHelper.
 */
package com.lanravo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.ui.LanravoBaseActivity;
import com.lanravo.android.support.v4.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

public final class MenuManager {
    private ListView drawerList;
    /**
     * The adapter holds this same list object, so populateMenu refills it in place rather than
     * replacing it.
     */
    private List<MenuEntry> items = new ArrayList<MenuEntry>();
    MenuAdapter adapter;
    /**
     * Application label: the title while the drawer is open, and the fallback when a screen has no
     * title of its own.
     */
    final String appTitle;
    /**
     * Host activity; the menu actions read it to start their screens.
     */
    Activity activity;
    /**
     * Scope passed to the most recent populateMenu call.
     */
    public MenuScope scope;
    private DrawerLayout drawerLayout;

    public MenuManager(Activity activity) {
        this.activity = activity;
        this.appTitle = activity.getString(activity.getApplicationInfo().labelRes);
        // Order matters: the views must be found before setUpDrawer attaches the adapter, and the
        // adapter must exist before populateMenu notifies it.
        findViews();
        setUpDrawer();
        populateMenu(MenuScope.ALL);
    }

    public final void populateMenu(MenuScope scope) {
        this.scope = scope;
        // Clears and refills the list the adapter wraps, then notifies it so the drawer redraws.
        this.items.clear();
        this.items.addAll(buildEntries(scope));
        this.adapter.notifyDataSetChanged();
    }

    public void findViews() {
        // Either view may be missing from the layout; the drawer methods check for null and then
        // do nothing.
        this.drawerLayout = (DrawerLayout) this.activity.findViewById(ResourceIds.getViewId(this.activity, "lanravoDrawerLayout"));
        this.drawerList = (ListView) this.activity.findViewById(ResourceIds.getViewId(this.activity, "lanravoLeftDrawer"));
    }

    public void setUpDrawer() {
        // Created only once and even without a list view, because populateMenu always notifies it;
        // repeated setup keeps the same adapter and list.
        if (this.adapter == null) {
            this.adapter = new MenuAdapter(this.activity, ResourceIds.getLayoutId(this.activity, "lanravo_i5_list_item_menu"), this.items);
        }
        if (this.drawerList != null) {
            this.drawerList.setAdapter(this.adapter);
            this.drawerList.setOnItemClickListener(new DrawerMenuItemClickListener(this));
        }
        if (this.drawerLayout != null) {
            this.drawerLayout.setDrawerListener(new DrawerStateListener(this));
        }
    }

    /**
     * Entry order is fixed: tournaments, play, deposit and withdraw, store, profile, gamers, my
     * account, help, exit. The optional entries are gated by scope and by client properties.
     */
    private List<MenuEntry> buildEntries(MenuScope scope) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new MenuEntry(ResourceIds.getDrawableId(this.activity, "lanravo_ic_menu_home"), ResourceIds.getString(this.activity, "lanravo_i5_nav_tournaments"), new HomeLaunchAction(this)));
        arrayList.add(new MenuEntry(ResourceIds.getDrawableId(this.activity, "lanravo_ic_menu_play"), ResourceIds.getString(this.activity, "lanravo_i5_nav_play"), new GamesLaunchAction(this)));
        // Deposit and withdraw appear only for ALL; the other scopes drop them even when
        // cash.enabled is true.
        if (scope == MenuScope.ALL && ClientProperties.getBoolean("cash.enabled")) {
            arrayList.add(new MenuEntry(ResourceIds.getDrawableId(this.activity, "lanravo_ic_menu_deposit"), ResourceIds.getString(this.activity, "lanravo_i5_nav_deposit"), new DepositLaunchAction(this)));
            arrayList.add(new MenuEntry(ResourceIds.getDrawableId(this.activity, "lanravo_ic_menu_withdraw"), ResourceIds.getString(this.activity, "lanravo_i5_nav_withdraw"), new WithdrawLaunchAction(this)));
        }
        if (ClientProperties.getBoolean("iab.enabled")) {
            if (Environment.getInstance(this.activity).getStoreId() != "") {
                arrayList.add(new MenuEntry(ResourceIds.getDrawableId(this.activity, "lanravo_i5_ic_menu_store"), ResourceIds.getString(this.activity, "lanravo_i5_nav_store"), new ZStoreLaunchAction(this)));
            }
        }
        arrayList.add(new MenuEntry(ResourceIds.getDrawableId(this.activity, "lanravo_ic_menu_profile"), ResourceIds.getString(this.activity, "lanravo_i5_nav_profile"), new ProfileNavigationListener(this)));
        if (ClientProperties.getBoolean("gamers.enabled")) {
            arrayList.add(new MenuEntry(ResourceIds.getDrawableId(this.activity, "lanravo_ic_menu_gamers"), ResourceIds.getString(this.activity, "lanravo_i5_nav_gamers"), new GamersNavigationListener(this)));
        }
        // Reuses the profile icon, here with the my account label.
        arrayList.add(new MenuEntry(ResourceIds.getDrawableId(this.activity, "lanravo_ic_menu_profile"), ResourceIds.getString(this.activity, "lanravo_i5_nav_my_account"), new OpenAccountAction(this)));
        arrayList.add(new MenuEntry(ResourceIds.getDrawableId(this.activity, "lanravo_ic_menu_help"), ResourceIds.getString(this.activity, "lanravo_i5_nav_help"), new ContactSupportAction(this)));
        arrayList.add(new MenuEntry(ResourceIds.getDrawableId(this.activity, "lanravo_ic_menu_exit"), ResourceIds.getString(this.activity, "lanravo_i5_nav_exit"), new GoHomeAction(this)));
        return arrayList;
    }

    public final void openDrawer() {
        // Does nothing unless both drawer views were found.
        if (!(this.drawerLayout == null || this.drawerList == null)) {
            // Shows the app title and the highlighted drawer icon while the drawer is open;
            // closeDrawer restores the screen title and the icon.
            getActionBarHelper().setTitle(this.appTitle);
            getActionBarHelper().highlightDrawerIcon();
            this.drawerLayout.openDrawer(this.drawerList);
        }
    }

    public final void closeDrawer() {
        if (!(this.drawerLayout == null || this.drawerList == null)) {
            // Throws NullPointerException if the activity is not a Lanravo activity, because
            // getActionBarHelper then returns null.
            getActionBarHelper().setTitle(getTitle());
            getActionBarHelper().resetDrawerIcon();
            this.drawerLayout.closeDrawer(this.drawerList);
        }
    }

    public final boolean isDrawerOpen() {
        if (this.drawerLayout == null || this.drawerList == null) {
            return false;
        }
        return this.drawerLayout.isDrawerOpen(this.drawerList);
    }

    /**
     * The home screen always gets appTitle. Other screens use their nav title or screen title when
     * it is non-empty, otherwise appTitle; for example, a LanravoBaseActivity with an empty nav
     * title gives appTitle.
     */
    String getTitle() {
        String screenTitle = null;
        if (!(this.activity instanceof HomeActivity)) {
            if (this.activity instanceof LanravoBaseActivity) {
                screenTitle = ((LanravoBaseActivity) this.activity).getNavTitle();
            } else if (this.activity instanceof BaseActivity) {
                screenTitle = ((BaseActivity) this.activity).getScreenTitle();
            }
        }
        return TextUtils.isEmpty(screenTitle) ? this.appTitle : screenTitle;
    }

    ActionBarHelper getActionBarHelper() {
        // LanravoBaseActivity is checked first, so it wins if an activity is both types.
        if (this.activity instanceof LanravoBaseActivity) {
            return ((LanravoBaseActivity) this.activity).getActionBarHelper();
        }
        if (this.activity instanceof BaseActivity) {
            return ((BaseActivity) this.activity).getActionBarHelper();
        }
        // Any other activity type is logged and gets null.
        AppUtils.log("MenuManager", "Unexpected, activity is not a Lanravo activity");
        return null;
    }

    /**
     * In buildEntries only ALL differs: it adds the cash entries; ANONYMOUS and NO_USER build the
     * same list.
     */
    public enum MenuScope {
        ALL,
        ANONYMOUS,
        NO_USER
    }

    /**
     * One drawer row: icon resource id, label text, and the action run on tap, where a null action
     * makes the row inert.
     */
    static final class MenuEntry {
        public MenuAction action;
        public int iconRes;
        public String label;

        public MenuEntry(int iconRes, String label, MenuAction action) {
            this.iconRes = iconRes;
            this.label = label;
            this.action = action;
        }
    }

    /**
     * List adapter over the manager's live entry list that reuses row views through a ViewHolder
     * kept in the view tag.
     */
    static final class MenuAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<MenuEntry> items;
        private int layoutRes;

        @Override
        public final Object getItem(int i) {
            return getEntry(i);
        }

        public MenuAdapter(Context context, int layoutRes, List<MenuEntry> items) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
            this.layoutRes = layoutRes;
        }

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final long getItemId(int i) {
            // The position serves as the id, so ids move when populateMenu rebuilds the list.
            return (long) i;
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                // New rows are inflated without a parent, get the app font, and cache their icon
                // and label views in the tag, so recycled rows skip the lookups.
                view = this.inflater.inflate(this.layoutRes, null);
                AppUtils.applyFont(this.context, view);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) view.findViewById(ResourceIds.getViewId(this.context, "lanravoMenuIcon"));
                viewHolder.label = (TextView) view.findViewById(ResourceIds.getViewId(this.context, "lanravoMenuLabel"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            MenuEntry entry = getEntry(position);
            // Every bind sets both the icon and the label, so a recycled row keeps nothing from
            // its previous entry.
            viewHolder.icon.setImageResource(entry.iconRes);
            viewHolder.label.setText(entry.label);
            return view;
        }

        public final MenuEntry getEntry(int position) {
            // Reads the shared list directly; position must be below getCount.
            return this.items.get(position);
        }

        final class ViewHolder {
            ImageView icon;
            TextView label;

            private ViewHolder() {
            }
        }
    }

    /**
     * Run when its entry is tapped; it takes no arguments, so each action keeps its own
     * MenuManager reference.
     */
    interface MenuAction {
        void onSelected();
    }
}
