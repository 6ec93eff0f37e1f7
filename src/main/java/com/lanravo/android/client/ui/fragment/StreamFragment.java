/*
 * Shows the player's stream screen. When the view is created, it looks up its layout and views by
 * resource name, builds three row sections (challenges, pending, history) and sends one
 * PLAYER_STREAM request whose JSON body comes from buildStreamRequest. Each resume requests the
 * regen points status through RegenTimerCallback. CountdownTask then ticks the shared zGenStatus
 * down on a Timer and posts UI refreshes to the main thread. After a finished game, onStart can
 * open a username prompt and a congratulations screen from intent extras. A once-per-user,
 * three-step showcase tutorial chains from step to step through its click listeners, and static
 * helpers let the external callback and listener classes read and change this fragment's private
 * state.
 */
package com.lanravo.android.client.ui.fragment;

import android.content.res.Configuration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanravo.ClaimablePoints;
import com.lanravo.ClientProperties;
import com.lanravo.PlayerEntry;
import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.CongratsModalActivity;
import com.lanravo.android.client.ui.UpdateUsernamePromptActivity;
import com.lanravo.android.io.NetworkTaskManager;
import com.lanravo.Tournament;
import com.lanravo.TournamentResult;
import com.lanravo.DateCreatedComparator;
import com.lanravo.RegenTimerCallback;
import com.lanravo.RewardCallback;
import com.lanravo.LastUpdatedComparator;
import com.lanravo.github.espiandev.showcaseview.ShowcaseView;
import com.lanravo.StreamPlayClickListener;
import com.lanravo.StreamRefreshClickListener;
import com.lanravo.StreamLoadCallback;
import com.lanravo.StreamScrollToTournamentRunnable;
import com.lanravo.StreamExpandRunnable;
import com.lanravo.StreamShowcaseDismissClickListener;
import com.lanravo.StreamShowcaseNextClickListener;
import com.lanravo.StreamRefreshRunnable;
import com.lanravo.BaseRowAdapter;
import com.lanravo.GameResultsAdapter;
import com.lanravo.ChallengerListAdapter;
import com.lanravo.PendingStreamAdapter;
import com.lanravo.ResourceIds;
import com.lanravo.SessionStore;
import com.lanravo.PreferenceStore;
import com.lanravo.PlayerTournamentData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamFragment extends BaseFragment 
{

	public StreamFragment()
	{
		super();
	}
	
	
	private static final String logTag = StreamFragment.class.getSimpleName();
	public static final String EXTRA_RESULT_TOURNAMENT = "com.lanravo.android.client.ui.fragment.StreamFragment.EXTRA_RESULT_TOURNAMENT";
	public static final String EXTRA_RESULT_PLAYER_METRICS = "com.lanravo.android.client.ui.fragment.StreamFragment.EXTRA_RESULT_PLAYER_METRICS";
	public static final String EXTRA_JUST_FINISHED_GAME = "com.lanravo.android.client.ui.fragment.StreamFragment.EXTRA_JUST_FINISHED_GAME";
	public static final String EXTRA_RESULT_ENTRY_ID = "com.lanravo.android.client.ui.fragment.StreamFragment.EXTRA_RESULT_ENTRY_ID";
	
	/**
	 * Shared by every instance: sortResults orders challenges with challengeComparator and history
	 * with historyComparator.
	 */
	public static Comparator<TournamentResult> challengeComparator = new DateCreatedComparator();
	public static Comparator<TournamentResult> historyComparator = new LastUpdatedComparator();
	
	/**
	 * Cancelled in onPause. A cancelled java.util.Timer rejects new tasks, so a fresh one has to
	 * be installed through setRefreshTimer before a CountdownTask can be scheduled again.
	 */
	private Timer refreshTimer = new Timer();
	
	private LinearLayout streamContainer;
	/**
	 * Filled in onCreateView in display order: challenges, pending, history. It is cleared first
	 * so that re-creating the view does not duplicate sections.
	 */
	private List<BaseRowAdapter.RowBuilder> sections = new ArrayList<BaseRowAdapter.RowBuilder>();
	
	/**
	 * Working lists for the loaded stream, exposed through the static getters and emptied together
	 * by clearStreamData.
	 */
	private List<PlayerTournamentData> streamEntries = new ArrayList<PlayerTournamentData>();
	private List<TournamentResult> challengeItems = new ArrayList<TournamentResult>();
	private List<TournamentResult> historyItems = new ArrayList<TournamentResult>();
	
	private BaseRowAdapter.RowBuilder challengesSection;
	private BaseRowAdapter.RowBuilder historySection;
	private BaseRowAdapter.RowBuilder pendingSection;
	
	private ScrollView scrollView;
	private Button bigPlayButton;
	private Button zGenButton;
	private View zGenTimer;
	private TextView zGenTimerText;
	
	/**
	 * Regen points state shared between the regen callback, CountdownTask (a timer thread) and
	 * updateZGenText (the UI). It is null until set through setZGenStatus.
	 */
	private ClaimablePoints zGenStatus;
	private int pointsBeforeClaim;
	
	/**
	 * Set in onResume and cleared in onPause; isResumed exposes it.
	 */
	private boolean resumed = false;
	/**
	 * When true at onResume, a delayed scroll runnable is posted. fetchPlayerStream resets it.
	 */
	private boolean refreshPending = false;
	
	/**
	 * Posts the delayed tutorial and scroll runnables.
	 */
	private Handler handler = new Handler();

	/**
	 * Installs the regen status that CountdownTask decrements and updateZGenText renders, and
	 * returns it so the caller can chain the assignment.
	 */
	public static ClaimablePoints setZGenStatus(StreamFragment fragment, ClaimablePoints status)
	{
		fragment.zGenStatus = status;
		return status;
	}
	
	public static Timer setRefreshTimer(StreamFragment fragment, Timer timer)
	{
		fragment.refreshTimer = timer;
		return timer;
	}
	
	public static void claimZGen(StreamFragment fragment)
	{
		// Records the points balance before the claim request goes out; getPointsBeforeClaim
		// exposes it to the reward callback.
		fragment.pointsBeforeClaim = fragment.getUser().pointsBalance;
		// The claim request carries only the json format flag, and RewardCallback receives this
		// fragment to handle the reply.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("format", "json");
		fragment.getTaskManager().performRequest(NetworkTaskManager.RequestType.REGEN_CLAIM, new RewardCallback(fragment), params);
	}
	
	// shows the tutorial once per user, if it is enabled
	public static void showTutorialIfNeeded(StreamFragment fragment, View root, boolean showAvatar)
	{
		// The flag is written before the delayed runnable is posted, so even if the tutorial is
		// interrupted it never starts again for this user. When the avatar is shown, the start is
		// delayed to 1000 ms instead of 250 ms.
		if (!PreferenceStore.getInstance(fragment.getActivity()).getBoolean(fragment.getUser(), "LANRAVO_HAS_SEEN_TUTORIAL", false) && ClientProperties.getBoolean("tutorial.enabled")) {
			PreferenceStore.getInstance(fragment.getActivity()).putBoolean(fragment.getUser(), "LANRAVO_HAS_SEEN_TUTORIAL", true);
			fragment.handler.postDelayed(new StreamExpandRunnable(fragment, root, showAvatar), showAvatar ? 1000 : 250);
		}
	}
	
	public static boolean setRefreshPending(StreamFragment fragment, boolean pending)
	{
		fragment.refreshPending = true;
		return true;
	}
	
	public static void clearStreamData(StreamFragment fragment)
	{
		fragment.challengeItems.clear();
		fragment.historyItems.clear();
		fragment.streamEntries.clear();
	}
	
	/**
	 * First tutorial step: it highlights the stream avatar when showAvatar is true and otherwise
	 * the collapse button. Small screens get tighter sizing values, and the dismiss listener
	 * carries the flow on.
	 */
	public static void showTutorialStepOne(StreamFragment fragment, View root, boolean showAvatar)
	{
		ShowcaseView.a options = new ShowcaseView.a();
		options.f = false;
		options.b = false;
		options.a = true;
		options.h = true;
		if (fragment.isSmallScreen()) {
			options.i = 20;
			options.j = 20;
			options.l = -100;
		} else {
			options.i = 30;
			options.j = 30;
		}
		String targetName = showAvatar ? "lanravoStreamAvatar" : "lanravoCollapseButton";
		ShowcaseView showcase = ShowcaseView.a(root.findViewById(ResourceIds.getViewId((BaseActivity) fragment.getActivity(), targetName)),
				(BaseActivity) fragment.getActivity(), ClientProperties.getProperty("tutorial.1.header"), ClientProperties.getProperty("tutorial.1.message"), options);
		fragment.isSmallScreen();
		showcase.setShowcaseIndicatorScale(0.9F);
		showcase.a(new StreamShowcaseDismissClickListener(fragment, showcase));
	}
	
	public static List<TournamentResult> getChallengeItems(StreamFragment fragment)
	{
		return fragment.challengeItems;
	}
	
	public static List<TournamentResult> getHistoryItems(StreamFragment fragment)
	{
		return fragment.historyItems;
	}
	
	public static void sortResults(StreamFragment fragment)
	{
		Collections.sort(fragment.challengeItems, challengeComparator);
		Collections.sort(fragment.historyItems, historyComparator);
	}
	
	public static List<PlayerTournamentData> getStreamEntries(StreamFragment fragment)
	{
		return fragment.streamEntries;
	}
	
	public static BaseRowAdapter.RowBuilder getPendingSection(StreamFragment fragment)
	{
		return fragment.pendingSection;
	}
	
	public static String getLogTag()
	{
		return logTag;
	}
	
	public static BaseRowAdapter.RowBuilder getHistorySection(StreamFragment fragment)
	{
		return fragment.historySection;
	}
	
	public static BaseRowAdapter.RowBuilder getChallengesSection(StreamFragment fragment)
	{
		return fragment.challengesSection;
	}
	
	public static LinearLayout getStreamContainer(StreamFragment fragment)
	{
		return fragment.streamContainer;
	}
	
	public static List<BaseRowAdapter.RowBuilder> getSections(StreamFragment fragment)
	{
		return fragment.sections;
	}
	
	public static boolean isResumed(StreamFragment fragment)
	{
		return fragment.resumed;
	}
	
	public static void triggerScheduledRefresh(StreamFragment fragment)
	{
		fragment.scheduleRefresh();
	}
	
	public static Button getBigPlayButton(StreamFragment fragment)
	{
		return fragment.bigPlayButton;
	}
	
	public static ScrollView getScrollView(StreamFragment fragment)
	{
		return fragment.scrollView;
	}
	
	/**
	 * Second step: it scrolls to the top first so the regen button is on screen before it is
	 * highlighted, and the next listener advances to step three.
	 */
	public static void showTutorialStepTwo(StreamFragment fragment)
	{
		fragment.scrollView.scrollTo(0, 0);
		ShowcaseView.a options = new ShowcaseView.a();
		options.f = false;
		options.b = false;
		options.a = true;
		options.h = true;
		if (fragment.isSmallScreen()) {
			options.l = -50;
		}
		ShowcaseView showcase = ShowcaseView.a(fragment.zGenButton, (BaseActivity) fragment.getActivity(), ClientProperties.getProperty("tutorial.2.header"),
				ClientProperties.getProperty("tutorial.2.message"), options);
		showcase.setShowcaseIndicatorScale(0.7F);
		showcase.a(new StreamShowcaseNextClickListener(fragment, showcase));
	}
	
	/**
	 * Third step: it places the showcase by coordinates at the play button's bottom-left corner.
	 * For example, top 400 and height 120 give y = 520, which is relative to the button's parent,
	 * as View.getTop is.
	 */
	public static void showTutorialStepThree(StreamFragment fragment)
	{
		ShowcaseView.a options = new ShowcaseView.a();
		options.f = false;
		options.b = true;
		options.a = true;
		options.h = true;
		options.g = true;
		int top = fragment.bigPlayButton.getTop();
		int bottom = fragment.bigPlayButton.getHeight() + top;
		ShowcaseView.a(fragment.bigPlayButton.getLeft(), bottom, (BaseActivity) fragment.getActivity(), ClientProperties.getProperty("tutorial.3.header"),
				ClientProperties.getProperty("tutorial.3.message"), options).setOnShowcaseEventListener(new ShowcaseView.b(fragment));
	}
	
	/**
	 * Renders zGenStatus, which must be non-null. The button is enabled only while the points are
	 * claimable, and the countdown view is hidden while they are.
	 */
	public static void updateZGenText(StreamFragment fragment)
	{
		fragment.zGenButton.setText("COLLECT z" + fragment.zGenStatus.points);
		fragment.zGenButton.setEnabled(fragment.zGenStatus.claimable);
		fragment.zGenTimer.setVisibility(fragment.zGenStatus.claimable ? View.GONE : View.VISIBLE);
		
		// largest unit first: weeks, days, hours, minutes, seconds
		int seconds = fragment.zGenStatus.secondsUntilClaimable;
		int weeks = seconds / 604800;
		int days = seconds / 86400;
		int hours = seconds / 3600;
		int minutes = seconds / 60;
		String remaining;
		if (weeks > 0) {
			remaining = weeks + " week" + (weeks > 1 ? "s" : "");
		} else if (days > 0) {
			remaining = days + " day" + (days > 1 ? "s" : "");
		} else if (hours > 9) {
			remaining = hours + " hour" + (hours > 1 ? "s" : "");
		} else if (hours > 0) {
			remaining = hours + " hr" + (minutes > 0 ? " " + (minutes - hours * 60) + " min" : "");
		} else if (minutes > 0) {
			remaining = minutes + " min" + (minutes > 1 ? "s" : "");
		} else {
			remaining = seconds + " sec" + (seconds > 1 ? "s" : "");
		}
		fragment.zGenTimerText.setText("In " + remaining + ".");
	}
	
	public static Timer getRefreshTimer(StreamFragment fragment)
	{
		return fragment.refreshTimer;
	}
	
	public static int getPointsBeforeClaim(StreamFragment fragment)
	{
		return fragment.pointsBeforeClaim;
	}
	
	public static ClaimablePoints getZGenStatus(StreamFragment fragment)
	{
		return fragment.zGenStatus;
	}
	
	/**
	 * Phone-sized screens (size class small or normal) get the smaller showcase indicator.
	 */
	public final boolean isSmallScreen()
	{
		// SCREENLAYOUT_SIZE_MASK isolates the size class, so only small and normal sizes count,
		// not large or xlarge.
		int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size <= Configuration.SCREENLAYOUT_SIZE_NORMAL;
	}

	public static void refreshRegenList(StreamFragment fragment)
	{
		fragment.fetchRegenList();
	}

	/**
	 * The layout is inflated without a parent, and every view is resolved by name through
	 * ResourceIds. The stream request is sent at the end, once the sections that will receive the
	 * data exist.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		View root = inflater.inflate(ResourceIds.getLayoutId((BaseActivity)getActivity(), "lanravo_i5_fragment_stream"), null);
		streamContainer = (LinearLayout) root.findViewById(ResourceIds.getViewId((BaseActivity)getActivity(), "lanravoStreamContainer"));
		scrollView = (ScrollView) root.findViewById(ResourceIds.getViewId((BaseActivity)getActivity(), "lanravoScrollView"));
		bigPlayButton= (Button) root.findViewById(ResourceIds.getViewId((BaseActivity)getActivity(), "lanravoBigPlayBtn"));
		zGenButton = (Button) root.findViewById(ResourceIds.getViewId((BaseActivity)getActivity(), "lanravoZGenBtn"));
		zGenTimer= root.findViewById(ResourceIds.getViewId((BaseActivity)getActivity(), "lanravoZGenTimer"));
		zGenTimerText = (TextView) root.findViewById(ResourceIds.getViewId((BaseActivity)getActivity(), "lanravoZGenTimerText"));
		
		bigPlayButton.setOnClickListener(new StreamPlayClickListener(this));
		zGenButton.setOnClickListener(new StreamRefreshClickListener(this));
		
		sections.clear();
		sections.add(challengesSection = new ChallengerListAdapter(getActivity()));
	    sections.add(pendingSection = new PendingStreamAdapter((BaseActivity)getActivity()));
	    sections.add(historySection = new GameResultsAdapter((BaseActivity)getActivity()));
	    
	    fetchPlayerStream();
	    
	    return root;
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		BaseActivity act = (BaseActivity) getActivity();
		Intent extras = act.getIntent();
		// This block runs only for an intent flagged as just returning from a game.
		if (extras.getBooleanExtra(EXTRA_JUST_FINISHED_GAME, false)) {
			
			
			// check to see if we have not prompted the user already
			boolean promptShown = PreferenceStore.getInstance(getActivity()).getBoolean(getUser(), "LANRAVO_HAS_BEEN_PROMPTED_FOR_USERNAME", true);
			long tournamentsPlayed = 
					SessionStore.getInstance().getOrDefault("profilePlayed",(long)-1);
			int atTourneysPlayedPrompt = ClientProperties.getInt("prompt.change_username.at_games_played");
			
			// if the prompt has never been shown
			if(!promptShown && tournamentsPlayed == atTourneysPlayedPrompt){
				
				Intent q = new Intent(getActivity(),UpdateUsernamePromptActivity.class);
				startActivity(q);				
					// mark that prompt has been shown
				PreferenceStore.getInstance(getActivity()).putBoolean(getUser(), "LANRAVO_HAS_BEEN_PROMPTED_FOR_USERNAME", true);
			}

			// The flag is removed from the activity's intent, so a later onStart with the same
			// intent skips the prompt and congratulations logic.
			extras.removeExtra(EXTRA_JUST_FINISHED_GAME);
			int resultEntryId = extras.getIntExtra(EXTRA_RESULT_ENTRY_ID, 0);
			List<PlayerEntry> playerMetrics = extras.getParcelableArrayListExtra(EXTRA_RESULT_PLAYER_METRICS);
			Tournament t = ((BaseActivity)getActivity()).getIntent().getParcelableExtra(EXTRA_RESULT_TOURNAMENT);
		
			// Congratulations are shown only for a startable, non-solo tournament that has player
			// metrics.
			if (playerMetrics != null && t != null && t.canStart() && !t.isSoloType()) {
				int rank = 0;
				double score = 0.0;
				double cash = 0.0;
				int points = 0;
				// Finds the first entry whose entry id matches the result entry id and takes rank,
				// cash prize and prize points from it. If the score is missing or unparsable,
				// score stays 0.0 and the loop still stops.
				for (int i = 0; i < playerMetrics.size(); i++) {
					PlayerEntry pe = playerMetrics.get(i);
					if (pe.tournamentPlayer != null && pe.tournamentPlayer.entryId != null && Integer.valueOf(pe.tournamentPlayer.entryId).intValue() == resultEntryId) {
						rank = pe.tournamentPlayer.position;
						cash = pe.tournamentPlayer.prize;
						points = pe.tournamentPlayer.prizePoints;
						try {
			    			score = Double.parseDouble((String)pe.metrics.get("score"));
			    		} catch (Exception e) {
			    			e.printStackTrace();
			    		}
						break;
					}
				}

				// If no entry matched, rank stays 0 and no screen opens. Rank 1 is sent as a win.
				if (rank > 0) {
					Intent i = new Intent(getActivity(), CongratsModalActivity.class);
					i.putExtra("win", rank == 1 ? true : false);
					i.putExtra("tournamentRank", rank);
					i.putExtra("tournamentScore", score);
					i.putExtra("tournamentPrize", cash);
					i.putExtra("tournamentPrizePoints", points);
					i.putExtra("tournamentIsCash", t.hasMonetaryValue());
					startActivity(i);
				}
			}
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		resumed = true;
		
		if(refreshPending){
			scheduleRefresh();
		}
		
		fetchRegenList();
		
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		// Stops any running CountdownTask while the fragment is not visible.
		refreshTimer.cancel();
		refreshTimer.purge();
		resumed = false;
	}
	
	public final void fetchPlayerStream(){
		
		String playerId = getUser().userId;
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("playerStreamRequest", buildStreamRequest());
		params.put("secUserId", playerId);
		params.put("format", "json");
		
		// Cleared before the request goes out, so a later resume does not schedule a scroll for
		// data that is already being fetched.
		refreshPending = false;
		
		getTaskManager().performRequest(NetworkTaskManager.RequestType.PLAYER_STREAM, new StreamLoadCallback(this, playerId), params);
	}
	
	/**
	 * Builds an object with two arrays. "challengeTournament" holds one page request at offset 0.
	 * "playerGameHistory" holds three searches for tournamentState 1, 3 and 4, and the last two
	 * share the results page size. If a JSONException occurs, whatever has been built so far is
	 * returned.
	 */
	private static JSONObject buildStreamRequest(){
		JSONObject request = new JSONObject();
		
		try {
			JSONArray streamRequest = new JSONArray();
			JSONArray searchParameters = new JSONArray();
			
			JSONObject challengeRequest = new JSONObject();
			challengeRequest.put("pageSize", ClientProperties.getInt("game_stream.challengers.fetch_amount"));
			challengeRequest.put("offset", 0);
			streamRequest.put(challengeRequest);
			
			// Search pending
			JSONObject pendingSearch = new JSONObject();	
			pendingSearch.put("tournamentState", 1);
			pendingSearch.put("pageSize", ClientProperties.getInt("game_stream.pending.fetch_amount"));
			pendingSearch.put("offset", 0);
			searchParameters.put(pendingSearch);
			
			// Search Results
			JSONObject resultSearch = new JSONObject();
			resultSearch.put("tournamentState", 3);
			resultSearch.put("pageSize", ClientProperties.getInt("game_stream.results.fetch_amount"));
			resultSearch.put("offset", 0);
			searchParameters.put(resultSearch);
		
			JSONObject canceledResultSearch = new JSONObject();
			canceledResultSearch.put("tournamentState", 4);
			canceledResultSearch.put("pageSize", ClientProperties.getInt("game_stream.results.fetch_amount"));
			canceledResultSearch.put("offset", 0);
			searchParameters.put(canceledResultSearch);
			
			request.put("challengeTournament", streamRequest);
			request.put("playerGameHistory", searchParameters);
		} catch (JSONException e) {}
		
		return request;
	}
	
	private void scheduleRefresh()
	{
		// Posts StreamScrollToTournamentRunnable 500 ms later instead of running it at once.
		handler.postDelayed(new StreamScrollToTournamentRunnable(this), 500);
	}
	
	private void fetchRegenList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("format", "json");
		
		getTaskManager().performRequest(NetworkTaskManager.RequestType.REGEN_LIST, new RegenTimerCallback(this), params);
	}

	/**
	 * Runs on a java.util.Timer thread. Each tick lowers the shared countdown and posts a
	 * StreamRefreshRunnable to the UI thread, because views may be changed only on the main
	 * thread.
	 */
	public final class CountdownTask extends TimerTask 
	{
		/** The fragment this task counts down for, for the runnable it posts. */
		public final StreamFragment fragment = StreamFragment.this;
		
		/**
		 * Seconds removed per tick. It stays at its initial 1.
		 */
		private int decrement = 1;
		
		public CountdownTask(int decrement) {
			
		}
		
		@Override
		public final void run() 
		{
			// The task cancels itself when the status is null or the fragment is detached
			// (getActivity returns null). Once the countdown reaches zero or below, it posts one
			// final UI refresh and then stops.
			if (zGenStatus != null) {
				zGenStatus.secondsUntilClaimable -= decrement;
				zGenStatus.claimable = (zGenStatus.secondsUntilClaimable) <= 0;
				Activity mainActivity = StreamFragment.this.getActivity();
				if (mainActivity == null) {
					this.cancel();
				} else {
	    			mainActivity.runOnUiThread(new StreamRefreshRunnable(this));
	    			if (zGenStatus.claimable) { // Stop the timer once the points are claimable
	    				this.cancel();
	    			}
				}
			} else {
				this.cancel();
			}
		}
	}
	
}
