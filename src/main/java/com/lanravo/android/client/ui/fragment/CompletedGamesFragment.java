package com.lanravo.android.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanravo.AppUtils;
import com.lanravo.CompletedGamesCallback;
import com.lanravo.ResourceIds;
import com.lanravo.StreamResultAdapter;
import com.lanravo.TournamentResult;
import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompletedGamesFragment
	extends BaseFragment {
	private static final String TAG = CompletedGamesFragment.class.getSimpleName();
	private List<TournamentResult> games;
	private StreamResultAdapter adapter;
	private User user;
	private ListView listView;
	
	public static List getGames(CompletedGamesFragment f) {
		return f.games;
	}
	
	public static StreamResultAdapter getAdapter(CompletedGamesFragment f) {
		return f.adapter;
	}
	
	/**
	 * Public no-argument constructor for the framework when it recreates the fragment; the user
	 * then falls back to the activity's current user in onCreateView.
	 */
	public CompletedGamesFragment() {
		this((User) null);
	}
	
	/**
	 * Private, used by newInstance; the user is kept in a field, not in the
	 * arguments bundle.
	 */
	private CompletedGamesFragment(User user) {
		this.games = new ArrayList<>();
		this.user = user;
	}
	
	/**
	 * A null user means the activity's current user is taken in onCreateView.
	 */
	public static CompletedGamesFragment newInstance(User user) {
		CompletedGamesFragment fragment = new CompletedGamesFragment(user);
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	public static CompletedGamesFragment newInstance() {
		return newInstance((User) null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// fall back to the activity's current user
		if (this.user == null) {
			// Must run before the adapter is built and before onStart reads user.id, which would
			// throw if this stayed null.
			this.user = ((BaseActivity)this.getActivity()).getCurrentUser();
		}
		
		View fragment = inflater.inflate(ResourceIds.getLayoutId((BaseActivity)this.getActivity(),
			"lanravo_i5_drawer_full_list"), null);
		
		this.listView = ((ListView) fragment.findViewById(ResourceIds.getViewId((BaseActivity)this.getActivity(),
			"lanravoListView")));
		
		// create the adapter and link it up
		this.adapter = new StreamResultAdapter((BaseActivity)this.getActivity(), this.games, this.user);
		// The adapter wraps the games list itself, so the callback can fill that list and refresh
		// the adapter.
		this.listView.setAdapter(this.adapter);
		
		return fragment;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Relies on onCreateView having set user; the same id goes to the request and the
		// callback.
		String userId = this.user.userId;
		
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("secUserId", userId);
		parameters.put("format", "json");
		
		// Results arrive through CompletedGamesCallback, which receives this fragment.
		this.getTaskManager().performRequest(NetworkTaskManager.RequestType.USER_GAME_HISTORY, new CompletedGamesCallback(this, userId), parameters);
	}
	
	/**
	 * A 401 shows the login screen when hosted in HomeActivity and closes any other host; other
	 * codes are logged and shown as a dialog.
	 */
	public final void onTransportError(int code, String message) {
		if (code == 401) {
			// see if we are in the home activity
			if (this.getActivity() instanceof HomeActivity) {
				// take us to the login activity
				this.getBaseActivity().showLoginScreen(true);
				return;
			}
			
			// Outside HomeActivity an unauthorized response ends the whole activity.
			this.getActivity().finish();
		} else {
			AppUtils.log(TAG, "Transport error: (" + code + ") " + message);
			AppUtils.createErrorDialog(this.getBaseActivity(), message, -1).show();
		}
	}
}
