/*
 * Shows pending games in the shared drawer list layout and requests them each time the fragment
 * starts. onCreateView binds an adapter to the games list, and onStart sends a game-history
 * request whose callback holds this fragment. The static accessors expose the list and adapter.
 */
package com.lanravo.android.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanravo.AppUtils;
import com.lanravo.PendingGamesCallback;
import com.lanravo.ResourceIds;
import com.lanravo.StreamListAdapter;
import com.lanravo.TournamentResult;
import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingFragment
	extends BaseFragment {
	private static final String TAG = PendingFragment.class.getSimpleName();
	private List<TournamentResult> games;
	private StreamListAdapter adapter;
	private ListView listView;
	
	public static List getGames(PendingFragment f) {
		return f.games;
	}
	
	public static StreamListAdapter getAdapter(PendingFragment f) {
		return f.adapter;
	}
	
	/**
	 * The list exists before onCreateView, so the adapter wraps the same object that getGames
	 * returns.
	 */
	public PendingFragment() {
		this.games = new ArrayList<>();
	}
	
	public static PendingFragment newInstance() {
		PendingFragment fragment = new PendingFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragment = inflater.inflate(ResourceIds.getLayoutId((BaseActivity)this.getActivity(),
			"lanravo_i5_drawer_full_list"), null);
		
		this.listView = ((ListView) fragment.findViewById(ResourceIds.getViewId((BaseActivity)this.getActivity(),
			"lanravoListView")));
		
		// create the adapter and link it up
		this.adapter = new StreamListAdapter((HomeActivity)this.getBaseActivity(), this.games);
		this.listView.setAdapter(this.adapter);
		
		return fragment;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Uses the activity's current user without a reload; the same id is sent as secUserId and
		// passed to the callback.
		String userId = this.getUser().userId;
		
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("secUserId", userId);
		parameters.put("format", "json");
		
		this.getTaskManager().performRequest(NetworkTaskManager.RequestType.USER_GAME_HISTORY, new PendingGamesCallback(this, userId), parameters);
	}
	
	public final void onTransportError(int code, String message) {
		// On a 401, only a HomeActivity host shows the login screen; any other host is finished
		// instead, and other codes are logged and shown in an error dialog.
		if (code == 401) {
			// see if we are in the home activity
			if (this.getActivity() instanceof HomeActivity) {
				// take us to the login activity
				this.getBaseActivity().showLoginScreen(true);
				return;
			}
			this.getActivity().finish();
		} else {
			AppUtils.log(TAG, "Transport error: (" + code + ") " + message);
			AppUtils.createErrorDialog(this.getBaseActivity(), message, -1).show();
		}
	}
}
