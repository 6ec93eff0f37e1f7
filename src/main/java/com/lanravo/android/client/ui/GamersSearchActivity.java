/*
 * Searches for gamers by the ID typed into a query field and shows the results in a list. The
 * editor action and the search button both route through the static search method. It cancels the
 * previous request, then either sends a GAMERS_SEARCH request carrying the current user's username
 * or, with no user, passes a 401 message straight to the error handler. markRetryPending shows
 * only the progress view, and clearRetryPending shows the list, or the no-results view after a
 * search that returned nothing. The typed query is saved before a configuration change and put
 * back when the views are rebound.
 */
package com.lanravo.android.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lanravo.AppUtils;
import com.lanravo.GamerListAdapter;
import com.lanravo.ResourceIds;
import com.lanravo.SearchClickListener;
import com.lanravo.SearchEditorActionListener;
import com.lanravo.SearchErrorHandler;
import com.lanravo.SearchResultClickListener;
import com.lanravo.SearchResultsHandler;
import com.lanravo.UserProfile;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamersSearchActivity extends LanravoBaseActivity {

    private EditText queryField;
    private ListView resultsList;
    private ImageButton searchButton;
    private View progressView;
    private View noResultsView;

    private List<UserProfile> gamers = new ArrayList<UserProfile>();
    private GamerListAdapter adapter;

    /**
     * Id of the latest search request, cancelled before the next search is sent. It is 0 when no
     * request went out because there was no user.
     */
    private int requestId;
    /**
     * Keeps an empty list before the first search from showing the no-results view.
     */
    private boolean hasSearched;
    /**
     * Saved in onConfigChange and written back into the new query field by clearAdapters.
     */
    private String lastQuery;

    @Override
    public final void checkLanravoEnabled(Bundle savedInstanceState) {
        super.checkLanravoEnabled(savedInstanceState);

        setContentView(ResourceIds.getLayoutId(this, "lanravo_i10_activity_gamers_search"));

        initUserTypeHelper();
        clearAdapters();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 701: {
                if (resultCode == RESULT_OK) {
                    // Retry the last action when this request returns OK.
                    handleRetry();
                }
                break;
            }
        }
    }

    @Override
    public final void onConfigChange(Configuration config) {
        super.onConfigChange(config);

        // The text is read before initUserTypeHelper replaces the field with the new view.
        lastQuery = queryField.getText().toString();
        initUserTypeHelper();
        clearAdapters();
    }

    @Override
    public final void clearRetryPending() {
        super.clearRetryPending();

        // Every view is reset first, then the list is swapped for the no-results view only when a
        // search has run and returned nothing.
        adapter.notifyDataSetChanged();

        noResultsView.setVisibility(View.GONE);
        resultsList.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);

        if (gamers.size() == 0 && hasSearched) {
            resultsList.setVisibility(View.GONE);
            noResultsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void markRetryPending() {
        super.markRetryPending();

        resultsList.setVisibility(View.GONE);
        noResultsView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override

    public final String getNavTitle() {
        return ResourceIds.getString(this, "lanravo_i5_nav_gamers");
    }

    /**
     * Looks up the views used by this Activity.
     */
    private void initUserTypeHelper() {
        queryField = (EditText) findViewByName("lanravoGamersSearchQuery");
        resultsList = (ListView) findViewByName("lanravoGamersSearchListView");
        searchButton = (ImageButton) findViewByName("lanravoGamersSearchBtn");
        progressView = findViewByName("lanravoGamersProgressView");
        noResultsView = findViewByName("lanravoGamersSearchNoResults");
    }

    /**
     * Creates the adapters and listeners needed for the lists or views that
     * need them, or reconnects the existing ones to the views.
     */
    private void clearAdapters() {
        queryField.setOnEditorActionListener(new SearchEditorActionListener(this));
        queryField.setText(lastQuery);
        searchButton.setOnClickListener(new SearchClickListener(this));

        // The adapter is created once over the gamers list, so results persist across
        // configuration changes while the views are rebound.
        if (adapter == null) {
            adapter = new GamerListAdapter(this, ResourceIds.getLayoutId(this, "lanravo_i10_list_item_gamer"), gamers);
        }

        resultsList.setAdapter(adapter);
        resultsList.setOnItemClickListener(new SearchResultClickListener(this));
    }

    /**
     * Starts a gamer search for the given query, or shows an error dialog
     * if the query is empty.
     */
    public static void search(GamersSearchActivity activity, String query) {
        // The id stays 0 when no request is sent.
        int id = 0;

        // Null and empty queries show an error dialog. A query made only of spaces has a length
        // above zero and is sent.
        if (query != null && query.length() > 0) {
            activity.hasSearched = true;
            activity.handleRetry();

            NetworkTaskManager requestor = NetworkTaskManager.getInstance(activity);
            // The previous search is cancelled by its stored id before a new one starts.
            requestor.cancelRequest(activity.requestId);

            SearchResultsHandler h = new SearchResultsHandler(activity);
            Handler.Callback eh = new SearchErrorHandler(activity);

            NetworkTaskManager ntm = NetworkTaskManager.getInstance(activity);
            User userInfo = activity.getCurrentUser();

            if (userInfo == null) {
                // With no current user no request is sent, and the error handler is called
                // directly with what set to 401.
                Message msg = new Message();
                msg.what = 401;
                eh.handleMessage(msg);
            } else {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("cmd", "search");
                params.put("username", userInfo.username);
                // The query text is sent as the gamerId parameter.
                params.put("gamerId", query);

                id = AppUtils.sendRequest(NetworkTaskManager.RequestType.GAMERS_SEARCH, ntm, params, h, eh);
            }

            activity.requestId = id;
        } else {
            // Handle the scenario of the user pressing search with no
            // appropriate text input.
            LanravoDialogActivity.showErrorDialog(activity, 0, activity
                .getString(ResourceIds.getStringId(activity, "lanravo_i10_gamers_search_error")));
        }
    }

    public static void hideKeyboard(GamersSearchActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity
            .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    public static EditText getQueryField(GamersSearchActivity activity) {
        return activity.queryField;
    }
    
    public static GamerListAdapter getAdapter(GamersSearchActivity activity) {
        return activity.adapter;
    }
    
    public static List getGamers(GamersSearchActivity activity) {
        return activity.gamers;
    }
}
