/*
 * Shows a summary of the user's results since their last play: a bright animation on a net win and
 * a gloomy one otherwise. onCreate reads the cash or points winnings and the finished-game JSON
 * from the intent, then decides win or loss and cash or points mode. It then inflates the layout,
 * binds the views and applies the matching state; a configuration change repeats those three steps
 * using the state already read. Animations start in onStart and stop in onStop, and any pause
 * finishes the activity. A static helper sends a check-in request carrying the time since last
 * play.
 */
package com.lanravo.android.client.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.AppUtils;
import com.lanravo.FormatUtils;
import android.animation.ObjectAnimator;
import com.lanravo.ResourceIds;
import com.lanravo.TournamentResult;
import com.lanravo.WelcomeBackAdapter;
import com.lanravo.WelcomeBackCheckinCallback;
import com.lanravo.WelcomeBackCloseListener;
import com.lanravo.android.client.ui.views.AvatarImageView;
import com.lanravo.android.client.ui.views.DarkNStormyView;
import com.lanravo.android.client.ui.views.GradientTextView;
import com.lanravo.android.client.ui.views.HeavenlyView;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeBackActivity extends BaseActivity
{
	private GradientTextView winningsText;
	private AvatarImageView playerAvatar;
	private TextView playerName;
	private ImageView winningsCoin;
	private ListView gamesList;
	private Button gamesButton;

	private WelcomeBackAdapter gamesAdapter;

	private HeavenlyView heavenlyView;
	private HeavenlyView loseRaysView;;
	private HeavenlyView sparkleView;
	private DarkNStormyView darkNStormyView;
	private ObjectAnimator netLossAnimator;
	/**
	 * These hold the effects shown on a win and on a loss. bindViews fills them, and
	 * applyWinningsState shows or hides each list as a group.
	 */
	private List<View> netWinViews = new ArrayList<View>();
	private List<View> netLossViews = new ArrayList<View>();

	private String winningsString;
	/**
	 * This is null when the matching intent extra is absent, and that null is how the kind of
	 * winnings is told apart.
	 */
	private Double cashWinnings;
	private Integer zWinnings;
	private ArrayList<TournamentResult> finishedGames = new ArrayList<TournamentResult>();
	private boolean isNetWin;
	private boolean isCashMode;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This must run first, because the checks below read the cashWinnings and zWinnings it
		// sets.
		applyOrientation();
		// Cash wins when both extras are present. A win needs a strictly positive amount, so zero
		// counts as no profit.
		if (cashWinnings != null) {
			winningsString = FormatUtils.formatCurrency(cashWinnings);
			isNetWin = cashWinnings > 0;
			isCashMode = true;
		} else if (zWinnings != null) {
			winningsString = "z" + Integer.toString(zWinnings);
			isNetWin = zWinnings > 0;
			isCashMode = false;
		} else {
			// With neither extra, isNetWin stays false, so the no-profit string below replaces the
			// missing amount and points mode is used.
			Log.wtf("WelcomeBackActivity", "No winnings string");
		}

		// The amount is shown only on a net win; otherwise the no-profit string takes its place,
		// and its length drives the text size chosen later.
		if (!isNetWin) {
			winningsString = ResourceIds.getString(this, "lanravo_i5_welcome_back_no_profit");
		}

		setContentView(ResourceIds.getLayoutId(this, "lanravo_i5_welcome_back"));
		bindViews();
		applyWinningsState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Re-inflates the layout for the new configuration and rebinds the views. The winnings
		// state read in onCreate is reused, and the intent is not read again.
		setContentView(ResourceIds.getLayoutId(this, "lanravo_i5_welcome_back"));
		bindViews();
		applyWinningsState();
	}

	private void applyOrientation()
	{
		// A winnings field is left null when its extra is missing, because hasExtra is checked
		// before any value is read.
		Intent intent = getIntent();

		// extract information from the intent
		cashWinnings = intent.hasExtra("com.lanravo.android.client.ui.WelcomeBackActivity.EXTRA_CASH_WINNINGS")
				? intent.getDoubleExtra("com.lanravo.android.client.ui.WelcomeBackActivity.EXTRA_CASH_WINNINGS",
				0f) : null;
		zWinnings = intent.hasExtra("com.lanravo.android.client.ui.WelcomeBackActivity.EXTRA_Z_WINNINGS") ? intent
				.getIntExtra("com.lanravo.android.client.ui.WelcomeBackActivity.EXTRA_Z_WINNINGS", 0) : null;
		List<String> jsonFinishedGames = intent.getStringArrayListExtra("com.lanravo.android.client.ui.WelcomeBackActivity.EXTRA_JSON_FINISHED_GAMES");
		if (jsonFinishedGames != null) {
			try {
				// Each string becomes a TournamentResult for the current user. A JSONException
				// stops the loop but keeps the results parsed before the bad entry.
				for (int i = 0; i < jsonFinishedGames.size(); ++i) {
					JSONObject obj = new JSONObject((String) jsonFinishedGames.get(i));
					TournamentResult result = TournamentResult.fromJson(obj, getCurrentUser().userId);
					finishedGames.add(result);
				}
			} catch (JSONException e) {
				AppUtils.logError("WelcomeBackActivity", "Unexpected JSON Exception", e);
			}
		}
	}

	/**
	 * This must run after isCashMode is set, because it picks the cash or points text and coin
	 * views from that flag.
	 */
	private void bindViews()
	{
		heavenlyView = (HeavenlyView) findViewById(ResourceIds.getViewId(this, "lanravoHeavenlyView"));
		loseRaysView = (HeavenlyView) findViewById(ResourceIds.getViewId(this, "lanravoLoseRaysView"));
		sparkleView = (HeavenlyView) findViewById(ResourceIds.getViewId(this, "lanravoSparkleView"));
		darkNStormyView = (DarkNStormyView) findViewById(ResourceIds.getViewId(this,
				"lanravoDarkNStormyView"));
		winningsText = (GradientTextView) findViewById(ResourceIds.getViewId(this,
				isCashMode ? "lanravoWinningsTextCash" : "lanravoWinningsTextZ"));
		playerAvatar = (AvatarImageView) findViewById(ResourceIds.getViewId(this, "lanravoPlayerAvatar"));
		playerName = (TextView) findViewById(ResourceIds.getViewId(this, "lanravoPlayerName"));
		winningsCoin = (ImageView) findViewById(ResourceIds.getViewId(this,
				isCashMode ? "lanravoCoinCash" : "lanravoCoinZ"));
		gamesList = (ListView) findViewById(ResourceIds.getViewId(this, "lanravoPlayerListView"));
		gamesButton = (Button) findViewById(ResourceIds.getViewId(this, "lanravoGamesBtn"));

		netWinViews.add(heavenlyView);
		netWinViews.add(sparkleView);
		netLossViews.add(loseRaysView);
		netLossViews.add(darkNStormyView);
	}

	private void applyWinningsState()
	{
		gamesButton.setOnClickListener(new WelcomeBackCloseListener(this));
		playerAvatar.setUrl(getCurrentUser().profilePictureUrl);
		playerAvatar.loadCachedImage();
		playerAvatar.loadImage();
		playerName.setText(getCurrentUser().username);
		sparkleView.setShowBackground(false);

		winningsText.setVisibility(View.VISIBLE);
		winningsCoin.setVisibility(View.VISIBLE);

		if (isNetWin) {
			for (View v : netWinViews) {
				v.setVisibility(View.VISIBLE);
			}
			for (View v : netLossViews) {
				v.setVisibility(View.INVISIBLE);
			}

			// On a win, the main view shows 5 rays and no sparkles, the sparkle view shows 40
			// sparkles and no rays, and the storm clouds are stopped.
			heavenlyView.setNumberOfRays(5);
			heavenlyView.setNumberOfSparkles(0);
			heavenlyView.getBackground().clearColorFilter();
			sparkleView.setNumberOfRays(0);
			sparkleView.setNumberOfSparkles(40);
			darkNStormyView.stopClouds();
		} else {
			// On a loss, the screen shows the no-profit coin, grey gradient text and a red-tinted
			// background on the rays view.
			winningsCoin.setImageResource(ResourceIds.getDrawableId(this,
					"lanravo_i5_ic_welcome_back_no_profit"));

			winningsText.setStartColor(Color.parseColor("#7f7f7f"));
			winningsText.setEndColor(Color.parseColor("#e6e6e6"));

			for (View v : netWinViews) {
				v.setVisibility(View.INVISIBLE);
			}
			for (View v : netLossViews) {
				v.setVisibility(View.VISIBLE);
			}

			heavenlyView.stop();
			sparkleView.stop();

			loseRaysView.setNumberOfRays(0);
			loseRaysView.setNumberOfSparkles(0);
			loseRaysView.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
			// A zero-duration animator turns the rays view 180 degrees at once.
			ObjectAnimator.ofFloat(loseRaysView, "rotation", 180).setDuration(0).start();

			// Pulses the alpha from 0.3 to 1 and back over 2 seconds, repeating without end;
			// onStart starts it.
			netLossAnimator = ObjectAnimator.ofFloat(loseRaysView, "alpha", 0.3f, 1f, 0.3f);
			netLossAnimator.setDuration(2000);
			netLossAnimator.setRepeatCount(Animation.INFINITE);
		}

		winningsText.setEndIsCenter(true);
		String to_set = "lanravo_i5_welcome_back_winnings_text_size";
		// Strings over five characters, for example "$12.50" with six, use a smaller size that
		// depends on orientation. The size from to_set is applied last, so it is the one that
		// stays.
		if (winningsString.length() > 5) {
			to_set = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "lanravo_i5_welcome_back_winnings_text_size_smaller"

			: "lanravo_i5_wback_land_winnings_text_size_smaller";
			winningsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceIds.getDimension(this,
					"lanravo_i5_welcome_back_winnings_text_size_smaller"));
		}
		winningsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceIds.getDimension(this, to_set));

		winningsText.setText(winningsString);

		// A new adapter is built on each call, so the list bound after a configuration change also
		// gets the finished games.
		gamesAdapter = new WelcomeBackAdapter(this, finishedGames, isCashMode);
		gamesList.setAdapter(gamesAdapter);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// On a loss, netLossAnimator exists because applyWinningsState created it in that branch.
		if (isNetWin) {
			AppUtils.trackEvent(this, "Welcome Back Modal: Net Win");
			heavenlyView.start();
			sparkleView.start();
		} else {
			AppUtils.trackEvent(this, "Welcome Back Modal: Net Loss");
			loseRaysView.start();
			netLossAnimator.start();
			darkNStormyView.startClouds();
		}
	}

	@Override
	protected final boolean isWelcomeBackEnabled()
	{
		return false;
	}

	/**
	 * Receives the outcome of requestCheckin through WelcomeBackCheckinCallback.
	 */
	public interface WelcomeBackListener
	{
		void onResult(Intent intent);

		void onDismissed();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Any pause closes the screen instead of keeping it for later.
		this.finish();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		heavenlyView.stop();
		loseRaysView.stop();
		sparkleView.stop();
		darkNStormyView.stopClouds();
		// The animator is created only on a loss, so it can be null here.
		if (netLossAnimator != null) {
			netLossAnimator.cancel();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		heavenlyView.release();
		sparkleView.release();
		darkNStormyView.stopClouds();
	}

	/**
	 * Returns null and sends nothing when there is no last-played time; otherwise it returns what
	 * performRequest returns.
	 */
	public static Integer requestCheckin(final Date lastPlayedTime, final Context context,
			final WelcomeBackListener listener)
	{
		if (lastPlayedTime == null) {
			return null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		Date now = new Date();
		// age is the number of milliseconds since the last play. Wrapping it in a Date and reading
		// getTime gives back the same number, for example 90000 for 90 seconds ago.
		long delta = now.getTime() - lastPlayedTime.getTime();
		params.put("age", new Date(delta).getTime());

		NetworkTaskManager ntm = NetworkTaskManager.getInstance(context);
		return ntm.performRequest(NetworkTaskManager.RequestType.CHECKIN_LANRAVO_RESUME, new WelcomeBackCheckinCallback(listener,
				context), params);
	}
}
