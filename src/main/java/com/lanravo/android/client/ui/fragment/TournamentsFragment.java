/*
 * Lists tournaments in a pull-to-refresh ListView. Each onStart, and each call to refresh, sends a
 * TOURNAMENT_INFO request. onTournamentsLoaded takes a response and rebuilds the shared
 * synchronized tournament list by filtering, prioritising and sorting it, and it copies profile
 * stats and server flags into SessionStore. Work that needs the fragment to be visible to the user
 * is queued in pendingActions until setMenuVisibility(true) runs the queue. onStop cancels the
 * request whose id was saved last.
 */
package com.lanravo.android.client.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanravo.ClientProperties;
import com.lanravo.UserStats;
import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.widget.PullToRefresh;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;
import com.lanravo.Tournament;
import com.lanravo.AppUtils;
import com.lanravo.TournamentsItemClickListener;
import com.lanravo.TournamentsLoadCallback;
import com.lanravo.TournamentsPullRefreshListener;
import com.lanravo.TournamentsAdapterRefreshRunnable;
import com.lanravo.TournamentsRunnable;
import com.lanravo.TournamentListAdapter;
import com.lanravo.ResourceIds;
import com.lanravo.SessionStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

public class TournamentsFragment extends BaseFragment 
{
	
	private ListView tournamentList;
	private TournamentListAdapter listAdapter;
	/**
	 * The same list object is handed to the adapter in onCreateView, so clearing or adding entries
	 * here changes what the adapter is given.
	 */
	private List<Tournament> tournaments = Collections.synchronizedList(new ArrayList<Tournament>());

	private volatile boolean menuVisible;
	/**
	 * Runnables waiting for the menu to become visible, run in FIFO order.
	 */
	private Queue<Runnable> pendingActions = new LinkedList<Runnable>();
	
	private int pendingRequestId;
	
	public static void onTournamentsLoaded(TournamentsFragment fragment, JSONObject response, boolean force)
	{		
		// A null response changes nothing, including the list.
		if(response != null){
			JSONArray tournamentListArr = AppUtils.getJsonArray(response, "tournamentList");
			if(fragment.tournaments != null){
				fragment.tournaments.clear();
			}
		
			boolean cashEnabled = ClientProperties.getBoolean("cash.enabled");
			
			for(int i = 0; i < tournamentListArr.length(); i ++)
			{
				JSONObject tournamentJson = AppUtils.getJsonObject(tournamentListArr, i);
				Tournament t = new Tournament(tournamentJson);
				
				// With override_sort on, a tournament whose entry fee exceeds the cash balance, or
				// whose entry points exceed the points balance, is relocked and pinned. Other
				// tournaments have all four flags cleared.
				if(ClientProperties.getBoolean("tournaments.override_sort")){
					if(((t.entryFee > 0  && t.entryFee > fragment.getUser().balance)
							|| (t.entryPoints > 0 && t.entryPoints > fragment.getUser().pointsBalance)))
					{
						t.relock = t.pinned = true;
						t.isNew = false;
						
					}else{
						t.locked = t.pinned = t.isNew = t.relock = false;
					}
					
					int guidedPriority = 0;
					int x = t.relock ? 1 : 0;
					// A relocked tournament gets a base of 1000000. For example, an unaffordable
					// tournament with 50 entry points and no fee scores 1000000 - 5000 = 995000.
					// An affordable one with a 1.00 fee and no points scores -10000.
					guidedPriority = x * 1000000 + (t.entryPoints * -1 * 100 - (int)(t.entryFee * 10000.0));
					t.guidedSortPriority = guidedPriority;
				}
					
				// Every tournament, whether override_sort is on or not, ends up pinned only if it
				// is relocked.
				t.pinned = t.relock;
				
				// Only visible tournaments are added, and cash tournaments are added only when
				// cash.enabled is set.
				if(t.visible){
					
					if(cashEnabled || !t.hasMonetaryValue())
					{
						fragment.tournaments.add(t);
					}
				}
			}
		
			fragment.listAdapter.notifyDataSetChanged();
			Collections.sort(fragment.tournaments, Tournament.byGuidedPriority);
			
			if(fragment.listAdapter != null)
			{	
				Runnable listRefresher = new TournamentsAdapterRefreshRunnable(fragment);
				// The adapter refresh runs now if the menu is visible or force is set; otherwise
				// it is queued.
				if(fragment.menuVisible || force) {
					listRefresher.run(); // run now
				}else{
					fragment.pendingActions.add(listRefresher); // run later
				}
			}
		
			
			JSONObject profileJson = AppUtils.getJsonObject(response, "profile");
			if(profileJson != null){
				UserStats userStats = new UserStats(profileJson);
				SessionStore store = SessionStore.getInstance();
				
				// profilePlayed is the count that StreamFragment compares against the username
				// prompt threshold.
				store.put("profileWins", userStats.wins);
				store.put("profilePlayed", userStats.totalPlayed);
				store.put("profileWinRatio", userStats.winRatio);
				store.put("profileDateJoined", userStats.dateJoined);
				
				if(fragment.getActivity() instanceof HomeActivity){
					((HomeActivity)fragment.getActivity()).applyOrientation();
				}
			}
		
			// A key missing from the response leaves the previous SessionStore value in place.
			if(response.has("cashEnabled")){
				boolean serverCashEnabled = AppUtils.optBoolean(response, "cashEnabled", false);
				SessionStore.getInstance().put("CASH_ENABLED", serverCashEnabled);
			}
		
			if(response.has("depositMade")){
				boolean depositMade = AppUtils.optBoolean(response, "depositMade", false);
				SessionStore.getInstance().put("depositMade", depositMade);
			
			}
		
			// check for any pending bonuses
			if(response.has("pendingBonus") && !force){
				JSONObject bonus = AppUtils.getJsonObject(response, "pendingBonus");
				double cashBonus = AppUtils.optDouble(bonus, "cashBonus", 0.0d);
				double zBonus = AppUtils.optDouble(bonus, "zBonus", 0.0d);
				
				Runnable showBonus = new TournamentsRunnable(fragment, cashBonus, zBonus);
				if(fragment.menuVisible) {
					showBonus.run(); // run now
				}else {
					fragment.pendingActions.add(showBonus); // run later
				}
			}
		} // if the response has data
	}
	
	@Override
	public void setMenuVisibility(boolean visible)
	{
		super.setMenuVisibility(visible);
		menuVisible = visible;
		// Everything queued while hidden runs in arrival order, so a queued list refresh runs
		// before a later bonus runnable.
		if(menuVisible && !pendingActions.isEmpty()) {
			while(!pendingActions.isEmpty()) {
				pendingActions.poll().run();
			}
		}
	}
	
	
    /**
     * Scrolls to the first tournament whose monetary flag equals hasCash. For example, with
     * [points, cash, cash] and hasCash true, it selects position 1. If nothing matches, it selects
     * 0.
     */
    public static void selectFirstMatch(TournamentsFragment fragment, boolean hasCash)
    {
		// search for first match
		int startPosition = 0; // default to the first one
		for(int i = 0; i < fragment.tournaments.size(); i++){
			if(fragment.tournaments.get(i).hasMonetaryValue() == hasCash){
				startPosition = i;
				break;
			}	
		}
		
		if(fragment.tournamentList != null){
			fragment.tournamentList.setSelection(startPosition);
		}
    }
	public static TournamentsFragment newInstance() {
		
		TournamentsFragment fragment = new TournamentsFragment();
	    Bundle args = new Bundle();
	    fragment.setArguments(args);
	    return fragment;
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AppUtils.trackEvent(getActivity(), "Tournaments List", null);
       
    }

	@Override
	public void onStart() {
		super.onStart();
		AppUtils.trackScreen(getActivity(),"Tournament List Screen");
		fetchTournamentInfo();
	}


	@Override
	public void onStop() {
		super.onStop();
		// Only the id of the most recent request is kept, so this cancels the latest fetch.
		getTaskManager().cancelRequest(pendingRequestId);
	}

	public final void refresh(){
		fetchTournamentInfo();
	} 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		View v = inflater.inflate(ResourceIds.getLayoutId((BaseActivity)getActivity(), "lanravo_i5_fragment_tournaments"), null);
		tournamentList = (ListView)v.findViewById(ResourceIds.getViewId((BaseActivity)getActivity(), "LanravoTournamentList"));
		v.findViewById(ResourceIds.getViewId((BaseActivity)getActivity(), "lanravoTournamentBonus"));
		v.findViewById(ResourceIds.getViewId((BaseActivity)getActivity(), "lanravoTournamentBonusContainer"));
		
        // The adapter reads from the shared tournaments list, which onTournamentsLoaded refills.
        listAdapter = new TournamentListAdapter((BaseActivity)getActivity(),ResourceIds.getLayoutId(getActivity(), "lanravo_i5_list_item_tournament"), tournaments);
        
		listAdapter.setListView(tournamentList);
		
		tournamentList.setSoundEffectsEnabled(false);
		tournamentList.setAdapter(listAdapter);
		tournamentList.setOnItemClickListener(new TournamentsItemClickListener(this));
		((PullToRefresh) v.findViewById(ResourceIds.getViewId((BaseActivity)getActivity(), "lanravoTournamentPullToRefresh"))).setOnRefreshListener(new TournamentsPullRefreshListener(this));
		
		return v;
	
	}
	/**
	 * Depends on onCreateView having created listAdapter. Row animation is enabled only for
	 * anonymous users, and progress is shown only when an activity controller exists.
	 */
	public final void fetchTournamentInfo() 
	{
		listAdapter.setAnimationEnabled(getUser(true).type == User.UserType.ANONYMOUS);
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("format", "json");
		if(getActivityController() != null){
			getActivityController().showProgress();
		}
		pendingRequestId = getTaskManager().performRequest(NetworkTaskManager.RequestType.TOURNAMENT_INFO, new TournamentsLoadCallback(this), params);
	}


	public static TournamentListAdapter getListAdapter(TournamentsFragment self) {
		return self.listAdapter;
	}

}
