/*
 * Shows a player's profile header and the list of taunts, and lets the user change the active
 * taunt. On start it requests the taunt list until data has loaded, then applyOrientation renders
 * the profile, the collected/total count and the list. The static accessors expose its fields to
 * the handler and listener classes it creates, each of which is handed this activity. Choosing a
 * taunt posts an activation request. The back key returns the shown taunt text as a result once
 * tauntSent is set.
 */
package com.lanravo.android.client.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.AppUtils;
import com.lanravo.FormatUtils;
import com.lanravo.ProgressDismissHandler;
import com.lanravo.ResourceIds;
import com.lanravo.ShopItem;
import com.lanravo.TauntErrorHandler;
import com.lanravo.TauntItemClickListener;
import com.lanravo.TauntListAdapter;
import com.lanravo.TauntListLoadHandler;
import com.lanravo.TauntListRefreshHandler;
import com.lanravo.TauntSelectHandler;
import com.lanravo.UserStats;
import com.lanravo.android.client.ui.views.AvatarImageView;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TauntActivity extends BaseActivity {

    private AvatarImageView avatarImage;
    private TextView tauntText;
    private TextView tauntsCollectedText;
    private ListView tauntList;

    private ProfileActivity.UsernameSection usernameSection;

    /**
     * The profile is read from the "PublicProfileParcelable" extra in onCreate. applyOrientation
     * takes every header field from it.
     */
    private UserStats profile;
    private TauntListAdapter adapter;

    private ProgressDialog progressDialog;
    /**
     * This is the id returned by the taunt list request, which onStop uses to cancel it.
     */
    private int requestId;
    
    /**
     * The adapter is built over this same list object, so items must be changed in place through
     * getTauntItems and followed by a list refresh. A new list assigned to the field would not
     * reach the adapter.
     */
    private List<ShopItem> tauntItems = new ArrayList<ShopItem>();
    private ShopItem selectedTaunt;
    private boolean dataLoaded = false;
    private int totalCount;
    private int collectedCount;
    private View loadingView;
    private View loadedView;
    /**
     * These parameters are sent with every trackScreen event and are shared with other classes
     * through getTauntsParams.
     */
    private HashMap<String, String> tauntsParams = new HashMap<String, String>();

    private boolean tauntSent = false;

    /**
     * This setter and the flag setters below ignore their value argument: the counters are set to
     * 0 and the flags to true.
     */
    public static int resetCollectedCount(TauntActivity taunt, int n) {
        taunt.collectedCount = 0;
        return 0;
    }

    public static ProgressDialog setProgressDialog(TauntActivity taunt, ProgressDialog progressDialog) {
        taunt.progressDialog = progressDialog;
        return progressDialog;
    }

    public static ShopItem setSelectedTaunt(TauntActivity taunt, ShopItem shopItem) {
        taunt.selectedTaunt = shopItem;
        return shopItem;
    }

    public static TauntListAdapter getAdapter(TauntActivity taunt) {
        return taunt.adapter;
    }

    public static void trackActivityScreen(TauntActivity taunt, String string) {
        taunt.trackScreen(string);
    }

    public static boolean setDataLoaded(TauntActivity taunt, boolean bl) {
        taunt.dataLoaded = true;
        return true;
    }

    public static int resetTotalCount(TauntActivity taunt, int n) {
        taunt.totalCount = 0;
        return 0;
    }

    public static HashMap getTauntsParams(TauntActivity taunt) {
        return taunt.tauntsParams;
    }

    /**
     * Nothing is sent when the chosen taunt's text already equals the displayed taunt text.
     * Otherwise the method shows progress and sends TAUNTS_ACTIVATE with the item's optionId as
     * tauntId, passing TauntSelectHandler and ProgressDismissHandler as callbacks and no third
     * handler.
     */
    public static void activateTaunt(TauntActivity taunt, ShopItem shopItem) {
        if (!taunt.tauntText.getText().toString().equals(shopItem.text)) {
            TauntSelectHandler tauntSelectHandler = new TauntSelectHandler(taunt, shopItem);
            ProgressDismissHandler progressDismissHandler = new ProgressDismissHandler(taunt);
            taunt.actionBarHelper.showProgress();
            NetworkTaskManager networkTaskManager = taunt.getNetworkManager();
            int n = shopItem.optionId;
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("format", "json");
            hashMap.put("tauntId", n);
            AppUtils.sendRequest(networkTaskManager, NetworkTaskManager.RequestType.TAUNTS_ACTIVATE, hashMap, tauntSelectHandler, progressDismissHandler, null);
        }
    }

    public static boolean setTauntSent(TauntActivity taunt, boolean bl) {
        taunt.tauntSent = true;
        return true;
    }

    public static ProgressDialog getProgressDialog(TauntActivity taunt) {
        return taunt.progressDialog;
    }

    public static void loadTaunts(TauntActivity taunt) {
        taunt.requestTaunts();
    }

    public static ShopItem getSelectedTaunt(TauntActivity taunt) {
        return taunt.selectedTaunt;
    }

    public static List getTauntItems(TauntActivity taunt) {
        return taunt.tauntItems;
    }

    /**
     * This is a post-increment, so it returns the count before adding one. For example, a count of
     * 3 returns 3 and leaves 4.
     */
    public static int incrementTotalCount(TauntActivity taunt) {
        return taunt.totalCount++;
    }

    public static int incrementCollectedCount(TauntActivity taunt) {
        return taunt.collectedCount++;
    }

    public static TextView getTauntText(TauntActivity taunt) {
        return taunt.tauntText;
    }

    public static UserStats getProfile(TauntActivity taunt) {
        return taunt.profile;
    }

    private void trackScreen(String screenName) {
        AppUtils.trackEvent(this, screenName, this.tauntsParams);
    }

    /**
     * bindViews and setupList must run after setContentView, because they look up views in the
     * newly inflated layout.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        trackScreen("Taunt Inventory Screen");
        setContentView(ResourceIds.getLayoutId(this, "lanravo_i4_activity_taunt"));
        profile = (UserStats)getIntent().getParcelableExtra("PublicProfileParcelable");

        bindViews();
        setupList();
    }

    /**
     * Inflating the layout again replaces every view, so the references and the list binding are
     * rebuilt. The adapter and its items survive, and the loaded state is redrawn only if data has
     * already arrived.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setContentView(ResourceIds.getLayoutId(this, "lanravo_i4_activity_taunt"));

        bindViews();
        setupList();

        if (dataLoaded) {
            applyOrientation();
        }
    }

    /**
     * While no data has loaded, each start sends the list request again. Later starts only redraw
     * from the stored profile and counts.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!dataLoaded) {
            dataLoaded = false;
            requestTaunts();
        } else {
            applyOrientation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The request is cancelled by its stored id, so a list request still running is not left
        // behind when the screen stops.
        getNetworkManager().cancelRequest(requestId);
    }

    /**
     * Marks the data as loaded, fills the header from profile, swaps the loading view for the
     * loaded view and refreshes the list. The count is formatted as collected/total, so 3
     * collected of 12 gives "3/12" inside the string resource.
     */
    public final void applyOrientation() {
        dataLoaded = true;
        usernameSection.setUsername(profile.username);
        usernameSection.setRank(profile.rank);
        usernameSection.setJoinedDate(profile.dateJoined);
        tauntText.setText(profile.activeTauntText);
        avatarImage.setUrl(profile.profilePictureUrl);
        avatarImage.loadImage();
        loadingView.setVisibility(View.GONE);
        loadedView.setVisibility(View.VISIBLE);
        tauntsCollectedText.setText(FormatUtils.formatString(this, ResourceIds.getStringId(this, "lanravo_i4_taunts_collected"), new Object[]{collectedCount + "/" + totalCount}));
        adapter.notifyDataSetChanged();
    }

    /**
     * With tauntSent set, the result is RESULT_OK carrying the text currently in tauntText.
     * Otherwise the result is RESULT_CANCELED with no data.
     */
    @Override
    public void onBackPressed() {
        if (tauntSent) {
            Intent intent = new Intent();
            intent.putExtra("tauntText", tauntText.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void bindViews() {
        avatarImage = (AvatarImageView)findViewById(ResourceIds.getViewId(this, "lanravoAvatarImage"));
        tauntText = (TextView)findViewById(ResourceIds.getViewId(this, "lanravoTauntText"));
        tauntsCollectedText = (TextView)findViewById(ResourceIds.getViewId(this, "lanravoTauntsCollected"));
        tauntList = (ListView)findViewById(ResourceIds.getViewId(this, "lanravoListView"));
        loadingView = findViewById(ResourceIds.getViewId(this, "lanravoLoadingView"));
        loadedView = findViewById(ResourceIds.getViewId(this, "lanravoLoadedView"));
    }

    /**
     * The adapter is created once and reused after configuration changes, so the loaded items stay
     * in place. The click listener and the username section are rebuilt for the new views.
     */
    private void setupList() {

        if (adapter == null) {
            adapter = new TauntListAdapter(this, ResourceIds.getLayoutId(this, "lanravo_i4_list_item_taunt"), tauntItems);
        }

        tauntList.setAdapter(adapter);
        tauntList.setOnItemClickListener(new TauntItemClickListener(this));
        usernameSection = new ProfileActivity.UsernameSection(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Three handlers built with this activity are passed to the list request. The returned id is
     * kept for onStop.
     */
    private void requestTaunts() {
        TauntListLoadHandler tauntListLoadHandler = new TauntListLoadHandler(this);
        TauntErrorHandler tauntErrorHandler = new TauntErrorHandler(this);
        TauntListRefreshHandler tauntListRefreshHandler = new TauntListRefreshHandler(this);
        actionBarHelper.showProgress();
        NetworkTaskManager networkTaskManager = getNetworkManager();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("format", "json");
        requestId = AppUtils.sendRequest(networkTaskManager, NetworkTaskManager.RequestType.TAUNTS, hashMap, tauntListLoadHandler, tauntErrorHandler, tauntListRefreshHandler);
    }
}
