package com.lanravo.android.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.lanravo.ClientProperties;
import com.lanravo.ConfirmDialogListener;
import com.lanravo.DepositClickListener;
import com.lanravo.DialogBuilder;
import com.lanravo.DialogDismissListener;
import com.lanravo.DrawerClosedListener;
import com.lanravo.DrawerOpenRunnable;
import com.lanravo.DrawerOpenedListener;
import com.lanravo.DrawerToggleClickListener;
import com.lanravo.FormatUtils;
import com.lanravo.GamesTabClickListener;
import com.lanravo.BaoQueue;
import com.lanravo.HomeStatusBroadcastReceiver;
import com.lanravo.ProfileOpenClickListener;
import com.lanravo.ResourceIds;
import com.lanravo.SessionStore;
import com.lanravo.StoreClickListener;
import com.lanravo.android.client.ui.fragment.CompletedGamesFragment;
import com.lanravo.android.client.ui.fragment.PendingFragment;
import com.lanravo.android.client.ui.fragment.StreamFragment;
import com.lanravo.android.client.ui.fragment.TournamentsFragment;
import com.lanravo.android.core.User;

import java.util.EnumMap;
import java.util.Map;

/**
 * The lobby. The player stream (StreamFragment) fills the screen, and the tournaments drawer slides
 * over it showing one section at a time: the tournament list, the pending games or the completed
 * games. The header shows the player and the balances, and leads to the profile, the deposit and Z
 * stores, and login or logout.
 */
public class HomeActivity extends BaseActivity {

    /** Opens the tournaments drawer on the tournament list. */
    public static final String ACTION_OPEN_GAMES = "com.lanravo.android.client.ui.HomeActivity.ACTION_OPEN_GAMES";
    /** Opens the completed games, unless a tournament id says which stream row to open instead. */
    public static final String ACTION_OPEN_GAME_HISTORY = "com.lanravo.android.client.ui.HomeActivity.ACTION_OPEN_GAME_HISTORY";
    /** Int; the stream scrolls to this tournament (StreamScrollToTournamentRunnable). */
    public static final String EXTRA_OPEN_TOURNAMENT_ID = "com.lanravo.android.client.ui.HomeActivity.EXTRA_OPEN_TOURNAMENT_ID";
    /** Boolean, default true; whether the stream expands that tournament's row. */
    public static final String EXTRA_EXPAND_TOURNAMENT = "com.lanravo.android.client.ui.HomeActivity.EXTRA_EXPAND_TOURNAMENT";
    /** Set by createExitIntent. */
    private static final String EXTRA_EXIT = "com.lanravo.android.client.ui.HomeActivity.EXTRA_EXIT";

    /**
     * The sections of the tournaments drawer, each with the title its handle shows.
     */
    public enum Section {
        /**
         * Titles are shown in the drawer handle by setCurrentSection.
         */
        GAMES("TOURNAMENTS"),
        PENDING("PENDING GAMES"),
        RESULTS("RESULTS");

        final String title;

        Section(String title) {
            this.title = title;
        }
    }

    /**
     * One fragment per section, created in onCreate; the map stays empty when an exit intent
     * finishes the screen first.
     */
    private final Map<Section, Fragment> fragments = new EnumMap<Section, Fragment>(Section.class);
    private Section currentSection;
    private StreamFragment streamFragment;

    private SlidingDrawer tournamentsDrawer;
    private TextView drawerTitle;
    private int sectionContainerId;

    private TextView usernameView;
    private TextView recordView;
    private TextView pointsView;
    private TextView cashView;
    private Button accountButton;

    private BroadcastReceiver statusReceiver;

    /**
     * Leaves the SDK: CLEAR_TOP brings the home screen forward and drops every screen above it,
     * and the extra makes it finish, so the game is shown again.
     */
    public static Intent createExitIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a running home screen receives onNewIntent instead of
        // being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_EXIT, true);
        return intent;
    }

    /**
     * Reuses the running home screen and opens its completed games.
     */
    public static Intent createGameHistoryIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // Same flags as the exit intent, so the running home screen handles this in onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(ACTION_OPEN_GAME_HISTORY);
        return intent;
    }

    public static SlidingDrawer getTournamentsDrawer(HomeActivity activity) {
        return activity.tournamentsDrawer;
    }

    public static Map<Section, Fragment> getFragments(HomeActivity activity) {
        return activity.fragments;
    }

    public static StreamFragment getStreamFragment(HomeActivity activity) {
        return activity.streamFragment;
    }

    public static Section getCurrentSection(HomeActivity activity) {
        return activity.currentSection;
    }

    public static void setCurrentSection(HomeActivity activity, Section section) {
        activity.currentSection = section;
        // drawerTitle must already be bound by bindViews.
        activity.drawerTitle.setText(section.title);
    }

    /**
     * Puts a section's fragment into the drawer. Only that fragment counts as visible, since the
     * tournament list queues its refreshes and bonus popups while it is hidden.
     */
    public static void showFragment(HomeActivity activity, Fragment fragment) {
        for (Fragment sectionFragment : activity.fragments.values()) {
            // Every section fragment, not only the shown one, gets its menu-visibility flag.
            sectionFragment.setMenuVisibility(sectionFragment == fragment);
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(activity.sectionContainerId, fragment);
        // commit is asynchronous; the fragment attaches later, which is why the drawer opens after
        // a delay.
        transaction.commit();
    }

    /**
     * Opens the drawer a moment later, so the fragment transaction committed just before has
     * attached when it slides in.
     */
    public static void scheduleDrawerAction(HomeActivity activity) {
        // 150 ms after this call.
        activity.tournamentsDrawer.postDelayed(new DrawerOpenRunnable(activity), 150);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set even for an exit intent: BaseActivity's resume needs the menu
        // helper that setContentView creates.
        setContentView(ResourceIds.getLayoutId(this, "lanravo_i5_activity_home"));
        bindViews();
        // The exit check comes before the fragments are created, so a finishing screen builds
        // none.
        if (getIntent().getBooleanExtra(EXTRA_EXIT, false)) {
            finish();
            return;
        }

        // The map must be filled before showFragment, which loops over it.
        fragments.put(Section.GAMES, TournamentsFragment.newInstance());
        fragments.put(Section.PENDING, PendingFragment.newInstance());
        fragments.put(Section.RESULTS, CompletedGamesFragment.newInstance());
        streamFragment = new StreamFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.getViewId(this, "lanravoHomeStreamContainer"), streamFragment)
                .commit();
        // The drawer starts closed on the tournament list.
        showFragment(this, fragments.get(Section.GAMES));
        // currentSection is null until this call, so until then any section counts as different.
        setCurrentSection(this, Section.GAMES);

        // Runs only after the sections exist, since handleIntent may switch to one.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragments read their extras (a finished game's result, the tournament to open) from
        // getIntent(), so the new intent replaces the old one.
        setIntent(intent);
        // An exit intent finishes a running home screen the same way as a new one.
        if (intent.getBooleanExtra(EXTRA_EXIT, false)) {
            finish();
            return;
        }
        handleIntent(intent);
        // A new intent may bring a finished game or a tournament to open, so the stream loads
        // again; its load callback scrolls to the tournament.
        if (streamFragment != null && streamFragment.isAdded()) {
            streamFragment.fetchPlayerStream();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header is refilled on every resume, so it shows balances changed on other screens.
        applyOrientation();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanravo.android.client.bao.CREATE");
        // Paired with the unregister in onPause.
        registerReceiver(statusReceiver, filter);
        // Quiet notices queued while no home screen was open are broadcast again, now to it.
        BaoQueue.getInstance().dequeue(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must balance the register in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(statusReceiver);
    }

    /**
     * Switches the drawer to a section and shows it. An open drawer on another section closes
     * first; DrawerClosedListener then swaps the fragment and opens it again.
     */
    public final void showSection(Section section) {
        // An open drawer on the same section is left as it is; a closed drawer switches first if
        // needed, then opens.
        if (tournamentsDrawer.isOpened()) {
            if (section != currentSection) {
                // Replaces any earlier close listener, so only the latest requested section is
                // opened.
                tournamentsDrawer.setOnDrawerCloseListener(new DrawerClosedListener(this, section));
                tournamentsDrawer.animateClose();
            }
        } else {
            if (section != currentSection) {
                showFragment(this, fragments.get(section));
                setCurrentSection(this, section);
            }
            scheduleDrawerAction(this);
        }
    }

    public final void setPointsBalance(int points) {
        // 250 points show as "z250".
        pointsView.setText("z" + points);
    }

    /**
     * Fills the header from the stored user and the profile statistics that the tournament list
     * stores when it loads.
     */
    public final void applyOrientation() {
        // With no stored user, the header keeps its previous contents.
        User user = loadCurrentUser(true);
        if (user == null) {
            return;
        }
        usernameView.setText(user.username);
        setPointsBalance(user.pointsBalance);
        cashView.setText(FormatUtils.formatCurrency(user.balance));
        // The cash balance is hidden unless "cash.enabled" is true.
        cashView.setVisibility(ClientProperties.getBoolean("cash.enabled") ? View.VISIBLE : View.GONE);

        // The (long) casts box the defaults as Long; stored values must also be Long, or the
        // unboxing throws. Example: 7 wins of 10 played shows "7W - 3L".
        long wins = SessionStore.getInstance().getOrDefault("profileWins", (long) -1);
        long played = SessionStore.getInstance().getOrDefault("profilePlayed", (long) -1);
        // -1 means the statistics have not arrived yet.
        recordView.setText(played >= 0 ? wins + "W - " + (played - wins) + "L" : "");

        // Anonymous players are offered a login, everyone else a logout.
        if (user.type == User.UserType.ANONYMOUS) {
            accountButton.setText("LOG IN");
            // The listener is set on each refill, replacing the previous one.
            accountButton.setOnClickListener(new DrawerToggleClickListener(this));
        } else {
            accountButton.setText(ResourceIds.getString(this, "lanravo_i4_my_account_log_out"));
            accountButton.setOnClickListener(new LogoutClickListener(this));
        }
    }

    private void bindViews() {
        tournamentsDrawer = (SlidingDrawer) findViewById(ResourceIds.getViewId(this, "lanravoFragmentDrawer"));
        // The title lives inside the drawer handle.
        drawerTitle = (TextView) tournamentsDrawer.getHandle().findViewById(ResourceIds.getViewId(this, "lanravoFragmentHandleTitle"));
        sectionContainerId = ResourceIds.getViewId(this, "lanravoFragmentContainer");
        // The open listener is set once here; showSection replaces only the close listener.
        tournamentsDrawer.setOnDrawerOpenListener(new DrawerOpenedListener(this));

        usernameView = (TextView) findViewById(ResourceIds.getViewId(this, "lanravoHomeUsername"));
        recordView = (TextView) findViewById(ResourceIds.getViewId(this, "lanravoHomeRecord"));
        pointsView = (TextView) findViewById(ResourceIds.getViewId(this, "lanravoHomePoints"));
        cashView = (TextView) findViewById(ResourceIds.getViewId(this, "lanravoHomeCash"));
        accountButton = (Button) findViewById(ResourceIds.getViewId(this, "lanravoHomeAccount"));

        findViewById(ResourceIds.getViewId(this, "lanravoHomeProfile")).setOnClickListener(new ProfileOpenClickListener(this));
        findViewById(ResourceIds.getViewId(this, "lanravoHomePlay")).setOnClickListener(new GamesTabClickListener(this));
        pointsView.setOnClickListener(new StoreClickListener(this));
        cashView.setOnClickListener(new DepositClickListener(this));

        // Created once here and registered in onResume.
        statusReceiver = new HomeStatusBroadcastReceiver(this);
    }

    /**
     * A plain launch shows the home screen itself, so an open drawer closes.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (ACTION_OPEN_GAMES.equals(action)) {
            showSection(Section.GAMES);
        } else if (ACTION_OPEN_GAME_HISTORY.equals(action) && intent.getIntExtra(EXTRA_OPEN_TOURNAMENT_ID, 0) == 0) {
            showSection(Section.RESULTS);
        } else if (tournamentsDrawer.isOpened()) {
            // Any other intent closes an open drawer so the stream shows.
            tournamentsDrawer.animateClose();
        }
    }

    /**
     * Asks before logging out; ConfirmDialogListener clears the session and restarts the app.
     */
    private static final class LogoutClickListener implements View.OnClickListener {
        private final HomeActivity activity;

        LogoutClickListener(HomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitleText(ResourceIds.getString(activity, "lanravo_i4_my_account_log_out"));
            builder.setMessageText("Are you sure you want to log out?");
            // YES goes to ConfirmDialogListener; NO only dismisses the dialog.
            builder.setPositiveText("YES", new ConfirmDialogListener(activity));
            builder.setNegativeText("NO", new DialogDismissListener(activity));
            builder.show();
        }
    }
}
