/*
 * Shows the signed-in user's gamers in an expandable list with two groups, plus a list of invitees
 * and invite bonus totals. reloadData starts two network requests: a gamers list capped at 5 and
 * an invite list. Their handlers fill the groups and invitees lists, reached through the static
 * accessors. The loaded and loading flags, set through markLoaded and clearLoading, decide whether
 * the progress view shows and whether a new list request may start. Adapters and lists survive a
 * configuration change; only the views are looked up again, and their texts are copied across.
 */
package com.lanravo.android.client.ui;

import com.lanravo.UserProfile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.AppUtils;
import com.lanravo.GamersChildClickListener;
import com.lanravo.GamersEmailClickListener;
import com.lanravo.GamersErrorHandler;
import com.lanravo.GamersInviteClickListener;
import com.lanravo.GamersInvitesHandler;
import com.lanravo.GamersLoadHandler;
import com.lanravo.GamersNoOpHandler;
import com.lanravo.GamersSearchClickListener;
import com.lanravo.HiddenGamersAdapter;
import com.lanravo.InviteListAdapter;
import com.lanravo.PlayerAccount;
import com.lanravo.ResourceIds;
import com.lanravo.LanravoEnabledCheck;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamersActivity extends LanravoBaseActivity{
	private ExpandableListView gamersList;
	private ImageButton searchButton;
	private ImageButton contactsButton;
	private ImageButton emailButton;
	private View progressView;
	private ListView inviteListView;
	private TextView handleView;
	private TextView totalBonusView;
	private TextView totalPointsBonusView;

	private HiddenGamersAdapter gamersAdapter;
	private InviteListAdapter inviteAdapter;
	private List<HiddenGamersAdapter.GamerGroup> groups = new ArrayList<HiddenGamersAdapter.GamerGroup>();
	private List<PlayerAccount> invitees = new ArrayList<PlayerAccount>();

	private boolean loaded;
	private boolean loading;
	private int listRequestId;
	private int inviteRequestId;
	private String handleText;
	private String totalBonusText;
	private String totalPointsBonusText;

	@Override
	public final void checkLanravoEnabled(Bundle savedState) {
		super.checkLanravoEnabled(savedState);
		setContentView(ResourceIds.getLayoutId(this,
				"lanravo_i10_activity_gamers"));
		this.initUserTypeHelper();
		this.clearAdapters();
	}

	@Override
	public final void onConfigChange(Configuration config) {
		super.onConfigChange(config);

		// The old views still hold the texts the handlers set. They are saved before
		// setContentView replaces the layout, so clearAdapters can copy them onto the new views.
		handleText = handleView.getText().toString();
		totalBonusText = totalBonusView.getText().toString();
		totalPointsBonusText = totalPointsBonusView.getText().toString();

		setContentView(ResourceIds.getLayoutId(this,
				"lanravo_i10_activity_gamers"));
		this.initUserTypeHelper();
		this.clearAdapters();

		// Once data has loaded, the new layout shows the list instead of the progress view.
		if (loaded) {
			this.clearRetryPending();
		}
	}

	@Override
	public final void reloadData() {
		super.reloadData();
		this.loadGamers();
		this.loadInvites();
	}

	@Override
	public final void stopTracking() {
		super.stopTracking();

		// Each request is cancelled by its stored id. An id stays 0 when no request was sent for a
		// signed-out user.
		NetworkTaskManager.getInstance(this).cancelRequest(listRequestId);
		NetworkTaskManager.getInstance(this).cancelRequest(inviteRequestId);
	}

	@Override
	public final boolean shouldRefreshData() {
		// True only once markLoaded has run.
		return loaded;
	}

	@Override
	public final void clearRetryPending() {
		super.clearRetryPending();
		// Hides the progress view, shows the list and redraws it from the adapter's current
		// groups.
		progressView.setVisibility(View.GONE);
		gamersList.setVisibility(View.VISIBLE);
		gamersAdapter.notifyDataSetChanged();
	}

	@Override
	public final void markRetryPending() {
		super.markRetryPending();
		progressView.setVisibility(View.VISIBLE);
		gamersList.setVisibility(View.GONE);
	}

	private void initUserTypeHelper() {
		gamersList = (ExpandableListView) findViewByName("lanravoGamersListView");
		searchButton = (ImageButton) findViewByName("lanravoGamersSearch");
		contactsButton = (ImageButton) findViewByName("lanravoGamersContacts");
		emailButton = (ImageButton) findViewByName("lanravoGamersEmail");
		progressView = findViewByName("lanravoGamersProgressView");
		handleView = (TextView) findViewByName("handle");
		inviteListView = (ListView) findViewByName("lanravoGamersInviteInvitedListView");
		totalBonusView = (TextView) findViewByName("lanravoGamersInviteTotalBonus");
		totalPointsBonusView = (TextView) findViewByName("lanravoGamersInviteTotalPointsBonus");
	}

	private void clearAdapters() {
		searchButton.setOnClickListener(new GamersSearchClickListener(this));
		contactsButton.setOnClickListener(new GamersInviteClickListener(this));
		emailButton.setOnClickListener(new GamersEmailClickListener(this));

		// The two groups, recent first and then all, and the adapter are built once per activity.
		// After a configuration change the existing adapter, with any loaded data, is attached to
		// the new list view.
		if (gamersAdapter == null) {
			this.groups.add(new HiddenGamersAdapter.GamerGroup(getString(ResourceIds.getStringId(
					this, "lanravo_i10_gamers_recent")), new ArrayList<UserProfile>()));
			this.groups.add(new HiddenGamersAdapter.GamerGroup(getString(ResourceIds.getStringId(
					this, "lanravo_i10_gamers_all")), new ArrayList<UserProfile>()));
			gamersAdapter = new HiddenGamersAdapter(this, ResourceIds.getLayoutId(
					this, "lanravo_i10_list_header_simple"),
					ResourceIds.getLayoutId(this, "lanravo_i10_list_item_gamer"), groups);
		}

		gamersList.setAdapter(gamersAdapter);
		gamersList.setOnChildClickListener(new GamersChildClickListener(this));

		// Every group is expanded each time the adapter is attached, because a fresh
		// ExpandableListView starts with its groups collapsed.
		for (int a = 0; a < gamersAdapter.getGroupCount(); ++a) {
			gamersList.expandGroup(a);
		}

		if (inviteAdapter == null) {
			inviteAdapter = new InviteListAdapter(this, invitees);
		}

		inviteListView.setAdapter(inviteAdapter);

		// The saved texts are null until the first configuration change, so on first creation the
		// layout's own text is kept.
		if (handleText != null) {
			handleView.setText(handleText);
		}
		if (totalBonusText != null) {
			totalBonusView.setText(totalBonusText);
		}
		if (totalPointsBonusText != null) {
			totalPointsBonusView.setText(totalPointsBonusText);
		}
	}

	private void loadGamers() {
		// The progress view is shown only before the first load; later reloads keep the current
		// list visible.
		if (!loaded) {
			this.markRetryPending();
		}

		// loading blocks overlapping list requests and stays true until clearLoading is called.
		if (!loading) {
			GamersLoadHandler success = new GamersLoadHandler(this);
			Handler.Callback failure = new GamersErrorHandler(this);
			loading = true;

			NetworkTaskManager taskManager = NetworkTaskManager.getInstance(this);
			User user = this.getCurrentUser();

			int requestId = 0;
			// With no user, nothing is sent: the error handler is called directly with what = 401,
			// and the request id stays 0.
			if (user == null) {
				Message message = new Message();
				message.what = 401;
				failure.handleMessage(message);
			} else {
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("cmd", "list");
				values.put("username", user.username);
				values.put("max", 5);

				requestId = AppUtils.sendRequest(NetworkTaskManager.RequestType.GAMERS,
						taskManager, values, success, failure);
			}

			// Stored so stopTracking can cancel it. While a request is in flight this block is
			// skipped and the previous id is kept.
			listRequestId = requestId;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 701:
				// Request code 701 with RESULT_OK reloads both lists; any other result leaves them
				// as they are.
				if (resultCode == Activity.RESULT_OK) {
					this.loadGamers();
					this.loadInvites();
				}
				break;
		}
	}

	@Override
	public final String getNavTitle() {
		return ResourceIds.getString(this, "lanravo_i5_nav_gamers");
	}

	/**
	 * Unlike loadGamers, this runs even while a request is in flight; no request is sent while
	 * no user is signed in.
	 */
	private void loadInvites() {
		GamersInvitesHandler success = new GamersInvitesHandler(this);
		GamersNoOpHandler failure = new GamersNoOpHandler(this);
		NetworkTaskManager taskManager = NetworkTaskManager.getInstance(this);
		User user = this.getCurrentUser();
		if (user == null) {
			inviteRequestId = 0;
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "list");
		params.put("username", user.username);

		// The new id replaces the earlier one, so stopTracking cancels only the latest invite
		// request.
		inviteRequestId = LanravoEnabledCheck.sendInviteRequest(taskManager, params,
				success, failure);
	}

	// static accessors

	public static boolean markLoaded(GamersActivity activity, boolean loaded) {
		// Always sets the flag to true and returns true, whatever boolean is passed.
		activity.loaded = true;
		return true;
	}

	public static boolean clearLoading(GamersActivity activity, boolean loading) {
		// Always sets loading to false and returns false, which lets the next loadGamers send a
		// request.
		activity.loading = false;
		return false;
	}

	public static HiddenGamersAdapter getGamersAdapter(GamersActivity activity) {
		return activity.gamersAdapter;
	}

	public static InviteListAdapter getInviteAdapter(GamersActivity activity) {
		return activity.inviteAdapter;
	}

	public static List<HiddenGamersAdapter.GamerGroup> getGroups(GamersActivity activity) {
		// The same list instance the gamers adapter was built with.
		return activity.groups;
	}

	public static List getInvitees(GamersActivity activity) {
		// The same list instance the invite adapter was built with.
		return activity.invitees;
	}

	public static TextView getHandleView(GamersActivity activity) {
		return activity.handleView;
	}

	public static TextView getTotalBonusView(GamersActivity activity) {
		return activity.totalBonusView;
	}

	public static TextView getTotalPointsBonusView(GamersActivity activity) {
		return activity.totalPointsBonusView;
	}
}
