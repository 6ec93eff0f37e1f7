/*
 * Runs the pre-match screen that pits the current user against an opponent before a tournament
 * starts. onCreate reads the tournament, the opponent and the join kind from the intent. It loads
 * countdown and button settings from one of two property sets, chosen by first use, and fills the
 * prize, entry and player texts. It then builds the fade animation and starts the countdown. A
 * Timer task lowers tickerSeconds once a second and posts digit updates to the UI thread. Pausing
 * cancels the timer and the fade, and the next resume closes the screen.
 */
package com.lanravo.android.client.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import android.animation.AnimatorSet;
import com.lanravo.AppUtils;
import com.lanravo.ClientProperties;
import com.lanravo.FormatUtils;
import com.lanravo.PrizeListAdapter;
import android.animation.ObjectAnimator;
import com.lanravo.ResourceIds;
import com.lanravo.RoundedBitmapDrawable;
import com.lanravo.Tournament;
import com.lanravo.TournamentKind;
import com.lanravo.VsCancelListener;
import com.lanravo.VsCloseClickListener;
import com.lanravo.VsDrawerCloseListener;
import com.lanravo.VsDrawerOpenListener;
import com.lanravo.VsFadeInListener;
import com.lanravo.VsOpenDrawerListener;
import com.lanravo.VsPlayClickListener;
import com.lanravo.VsScoreUpdateRunnable;
import com.lanravo.VsTimerRunnable;
import com.lanravo.android.client.ui.views.AvatarImageView;
import com.lanravo.android.client.ui.views.GradientTextView;
import com.lanravo.android.core.User;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class VsActivity extends BaseActivity
{
	private AvatarImageView userAvatar;
	private AvatarImageView opponentAvatar;

	private TextView userNameText;
	private TextView opponentNameText;
	private TextView playersText;
	private TextView entryText;
	private TextView prizeTextZ;
	private TextView prizeTextCash;
	private TextView headerText;

	private View prizeBox;
	private View prizeInnerContainer;

	private Button startButton;
	private Button cancelButton;
	private SlidingDrawer prizeListDrawer;

	private TextView tickerHundredsView;
	private TextView tickerTensView;
	private TextView tickerOnesView;

	private View faderOverlay1;
	private View faderOverlay2;
	private View startButtonOverlay;
	private AnimatorSet fadeAnimator;

	/**
	 * getTickerLabels returns this same array instance, so a change made by one caller is seen by
	 * every other caller.
	 */
	private static final String[] tickerLabels = new String[] {"G", "O", "!"};

	private Tournament tournament;
	private PrizeDrawerViews prizeDrawerViews = new PrizeDrawerViews();
	private TournamentKind joinType;
	private User opponentUser = null;
	private boolean firstUse = false;
	/**
	 * The timer is created here so onPause always has one to cancel. beginCountdownTicks replaces
	 * it with a fresh Timer each time, because a cancelled Timer cannot accept new tasks.
	 */
	private Timer countdownTimer = new Timer();
	/**
	 * onPause sets this flag, and onResume then finishes the activity.
	 */
	private boolean wasPaused = false;


	private String headerTextOverride;

	private boolean autoStart;
	private boolean autoStartCancelable;
	private boolean gradualFade;
	private boolean endFadeEnabled;
	private boolean startButtonInstant;
	private String startButtonText;
	private String cancelButtonText;
	private boolean doubleTapInstant;

	/**
	 * onCreate overwrites this from properties, so the default of 3 only holds before that runs.
	 */
	private int endSeconds = 3;
	private int tickerSeconds = 0;
	/**
	 * This is true only between beginCountdownTicks and stopCountdown, and isCountingDown exposes
	 * it.
	 */
	private boolean countingDown = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		tournament = (Tournament) getIntent().getParcelableExtra("tournament");
		firstUse = getIntent().getBooleanExtra("first_use", false);
		opponentUser = (User) getIntent().getParcelableExtra("opponent_user");
		// joinType stays null when the extra is missing or is not a TournamentKind.
		Serializable serializable = getIntent().getSerializableExtra("join_type");
		if (serializable != null && serializable instanceof TournamentKind) {
			joinType = (TournamentKind) serializable;
		}

		// Both branches read the same settings. The first-use set uses keys with an extra
		// "first_use" segment, for example "vs.first_use.tickertime" instead of "vs.tickertime".
		if (firstUse) {
			tickerSeconds = ClientProperties.getInt("vs.first_use.tickertime");
			autoStart = ClientProperties.getBoolean("vs.first_use.auto");
			autoStartCancelable = ClientProperties.getBoolean("vs.first_use.auto.cancelable");
			headerTextOverride = ClientProperties.getProperty("vs.first_use.headertext");
			gradualFade = ClientProperties.getBoolean("vs.first_use.gradualfade");
			endFadeEnabled = ClientProperties.getBoolean("vs.first_use.endfade");
			endSeconds = ClientProperties.getInt("vs.first_use.endseconds");
			startButtonInstant = ClientProperties.getBoolean("vs.first_use.start_button.instant");
			startButtonText = ClientProperties.getProperty("vs.first_use.start_button.text");
			cancelButtonText = ClientProperties.getProperty("vs.first_use.cancel_button.text");
			doubleTapInstant = ClientProperties.getBoolean("vs.first_use.start_button.double_tap_instant");
		} else {
			tickerSeconds = ClientProperties.getInt("vs.tickertime");
			autoStart = ClientProperties.getBoolean("vs.auto");
			autoStartCancelable = ClientProperties.getBoolean("vs.auto.cancelable");
			headerTextOverride = ClientProperties.getProperty("vs.headertext");
			gradualFade = ClientProperties.getBoolean("vs.gradualfade");
			endFadeEnabled = ClientProperties.getBoolean("vs.endfade");
			endSeconds = ClientProperties.getInt("vs.endseconds");
			startButtonInstant = ClientProperties.getBoolean("vs.start_button.instant");
			startButtonText = ClientProperties.getProperty("vs.start_button.text");
			cancelButtonText = ClientProperties.getProperty("vs.cancel_button.text");
			doubleTapInstant = ClientProperties.getBoolean("vs.start_button.double_tap_instant");
		}

		// The end fade stays on only when the countdown is longer than the end window, which keeps
		// the start delay in setupFadeAnimation positive. With tickerSeconds 10 and endSeconds 3
		// it stays on with a 7 s delay, while 3 and 3 turn it off.
		endFadeEnabled = endFadeEnabled && (tickerSeconds > endSeconds);

		setContentView(ResourceIds.getLayoutId(this, "lanravo_i5_vs"));
		clearImageFilter("lanravoGOD");

		headerText = (TextView) findViewById(ResourceIds.getViewId(this, "lanravoHeaderText"));
		userAvatar = (AvatarImageView) findViewById(ResourceIds.getViewId(this, "lanravoUserAvatar"));
		opponentAvatar = (AvatarImageView) findViewById(ResourceIds.getViewId(this, "lanravoOpponentAvatar"));
		userNameText = (TextView) findViewById(ResourceIds.getViewId(this, "lanravoUserNameText"));
		opponentNameText = (TextView) findViewById(ResourceIds.getViewId(this, "lanravoOpponentNameText"));
		tickerHundredsView = (TextView) findViewById(ResourceIds.getViewId(this, "skillzVsTickerNumber100"));
		tickerTensView = (TextView) findViewById(ResourceIds.getViewId(this, "skillzVsTickerNumber10"));
		tickerOnesView = (TextView) findViewById(ResourceIds.getViewId(this, "skillzVsTickerNumber1"));
		playersText = (TextView) findViewById(ResourceIds.getViewId(this, "lanravoPlayersText"));
		entryText = (TextView) findViewById(ResourceIds.getViewId(this, "lanravoEntryText"));
		prizeTextZ = (TextView) findViewById(ResourceIds.getViewId(this, "lanravoPrizeTextZ"));
		prizeTextCash = (TextView) findViewById(ResourceIds.getViewId(this, "lanravoPrizeTextCash"));
		prizeBox = findViewById(ResourceIds.getViewId(this, "lanravoPrizeBox"));
		prizeInnerContainer = findViewById(ResourceIds.getViewId(this, "lanravoPrizeInnerContainer"));
		startButton = (Button) findViewById(ResourceIds.getViewId(this, "lanravoStartButton"));
		cancelButton = (Button) findViewById(ResourceIds.getViewId(this, "lanravoCancelButton"));
		faderOverlay1 = findViewById(ResourceIds.getViewId(this, "skillzFaderOverlay1"));
		faderOverlay2 = findViewById(ResourceIds.getViewId(this, "skillzFaderOverlay2"));
		startButtonOverlay = findViewById(ResourceIds.getViewId(this, "lanravoStartButtonOverlay"));
		prizeListDrawer = (SlidingDrawer) findViewById(ResourceIds.getViewId(this,
				"lanravoPrizeListDrawer"));

		prizeListDrawer.findViewById(ResourceIds.getViewId(
				this, "lanravoPrizeDrawerInnerContainer"));
		prizeDrawerViews.cashPrizeText = (GradientTextView) prizeListDrawer
				.findViewById(ResourceIds.getViewId(this, "lanravoPrizeDrawerTextCash"));
		prizeDrawerViews.zPrizeText = (GradientTextView) prizeListDrawer
				.findViewById(ResourceIds.getViewId(this, "lanravoPrizeDrawerTextZ"));
		prizeDrawerViews.prizeListView = (ListView) prizeListDrawer.findViewById(ResourceIds
				.getViewId(this, "lanravoPrizeListView"));
		prizeDrawerViews.drawerPlayersText = (TextView) prizeListDrawer
				.findViewById(ResourceIds.getViewId(this, "lanravoDrawerPlayersText"));
		prizeDrawerViews.drawerEntryText = (TextView) prizeListDrawer
				.findViewById(ResourceIds.getViewId(this, "lanravoDrawerEntryText"));
		prizeDrawerViews.prizeDescription = (TextView) prizeListDrawer.findViewById(ResourceIds
				.getViewId(this, "lanravoPrizeDescription"));
		// This lets a long description scroll inside its own view.
		prizeDrawerViews.prizeDescription.setMovementMethod(new ScrollingMovementMethod());

		// The action bar helper and its drawer icon are each checked for null before the icon is
		// hidden.
		if (null != actionBarHelper) {
			if (null != actionBarHelper.drawerIcon) {
				actionBarHelper.drawerIcon.setVisibility(View.GONE);
			}
		}

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ResourceIds
				.getDrawableId(this, "lanravo_i4_background_texture"));
		RoundedBitmapDrawable bitmapDrawable = new RoundedBitmapDrawable(bitmap, 8.0f);
		prizeInnerContainer.setBackgroundDrawable(bitmapDrawable);
		prizeBox.setOnClickListener(new VsOpenDrawerListener(this));
		prizeListDrawer.setOnDrawerOpenListener(new VsDrawerOpenListener(this));
		prizeListDrawer.setOnDrawerCloseListener(new VsDrawerCloseListener(this));

		userAvatar.setUrl(getCurrentUser().profilePictureUrl);
		userAvatar.loadCachedImage();
		userAvatar.loadImage();
		userNameText.setText(getCurrentUser().username);

		// The opponent is shown in one of three ways. A known opponent shows their picture and
		// name. A solo tournament, or one with more than two players, shows the group placeholder
		// with "∞" for solo or the count of other players, so maxNumOfPlayers 5 gives "4 PLAYERS".
		// Otherwise a single placeholder appears with the player-two string.
		if (opponentUser != null) {
			opponentAvatar.setDefaultImage(ResourceIds.getDrawableId(this,
					"lanravo_i5_vs_player_unknown"));
			opponentAvatar.setUrl(opponentUser.profilePictureUrl);
			opponentAvatar.loadImage();
			opponentNameText.setText(opponentUser.username);
		} else if (tournament.isSoloType() || tournament.maxNumOfPlayers > 2) {
			opponentAvatar.setDefaultImage(ResourceIds.getDrawableId(this,
					"lanravo_i5_vs_player_unknown_multiple"));
			opponentAvatar.setImageResource(ResourceIds.getDrawableId(this,
					"lanravo_i5_vs_player_unknown_multiple"));
			opponentNameText.setText(tournament.isSoloType() ? "\u221E" : (tournament
					.maxNumOfPlayers - 1) + " PLAYERS");
		} else {
			opponentAvatar.setDefaultImage(ResourceIds.getDrawableId(this,
					"lanravo_i5_vs_player_unknown"));
			opponentAvatar.setImageResource(ResourceIds.getDrawableId(this,
					"lanravo_i5_vs_player_unknown"));
			// setText is given a string resource id here, so the text is loaded from that
			// resource.
			opponentNameText.setText(ResourceIds.getStringId(this, "lanravo_i5_vs_player_2"));
		}

		// A configured header override wins whenever it is non-null; otherwise the tournament name
		// is used.
		headerText.setText(headerTextOverride != null ? headerTextOverride : tournament.name);

		String to_set;
		// Solo tournaments show the unlimited-players string, and others show the count, for
		// example "4 " followed by the players string. The drawer copy is set only when that view
		// exists.
		if (tournament.isSoloType()) {
			to_set = ResourceIds.getString(this, "lanravo_i5_vs_players_unlimited");
		} else {
			to_set = Integer.toString(tournament.maxNumOfPlayers) + " "
					+ ResourceIds.getString(this, "lanravo_i5_vs_players");
		}

		playersText.setText(to_set);
		if (null != prizeDrawerViews.drawerPlayersText) {
			prizeDrawerViews.drawerPlayersText.setText(to_set);
		}

		// The fee is chosen in this order. Zero fee and zero points give "FREE". A positive cash
		// fee is formatted as currency. Otherwise the points fee gets a "z" prefix, so entryPoints
		// 50 gives "z50".
		String entryFee = ((tournament.entryFee == 0 && tournament.entryPoints == 0)) ? "FREE"
				: tournament.entryFee > 0 ? FormatUtils.formatCurrency(tournament.entryFee,
						false) : "z" + Integer.toString(tournament.entryPoints);
		to_set = ResourceIds.getString(this, "lanravo_i5_vs_entry") + " " + entryFee;
		entryText.setText(to_set);
		if (null != prizeDrawerViews.drawerEntryText) {
			prizeDrawerViews.drawerEntryText.setText(to_set);
		}

		// The points prize adds prize points and reward points, so 100 and 20 show "120". The
		// drawer copies this text instead of recomputing it.
		prizeTextZ.setText(Integer.toString(tournament.prizePoints + tournament.rewardPoints));
		if (null != prizeDrawerViews.zPrizeText) {
			prizeDrawerViews.zPrizeText.setText(prizeTextZ.getText());
		}

		prizeTextCash.setText(FormatUtils.formatCurrency(tournament.prize, false));
		if (null != prizeDrawerViews.cashPrizeText) {
			prizeDrawerViews.cashPrizeText.setText(prizeTextCash.getText());
		}

		// Only one of the cash and points prize texts is visible, and it is cash when the prize is
		// above zero. INVISIBLE rather than GONE keeps the hidden one taking its space in the
		// layout.
		if (tournament.prize > 0) {
			prizeTextCash.setVisibility(View.VISIBLE);
			if (null != prizeDrawerViews.cashPrizeText) {
				prizeDrawerViews.cashPrizeText.setVisibility(View.VISIBLE);
			}

			prizeTextZ.setVisibility(View.INVISIBLE);
			if (null != prizeDrawerViews.zPrizeText) {
				prizeDrawerViews.zPrizeText.setVisibility(View.INVISIBLE);
			}
		} else {
			prizeTextCash.setVisibility(View.INVISIBLE);
			if (null != prizeDrawerViews.cashPrizeText) {
				prizeDrawerViews.cashPrizeText.setVisibility(View.INVISIBLE);
			}

			prizeTextZ.setVisibility(View.VISIBLE);
			if (null != prizeDrawerViews.zPrizeText) {
				prizeDrawerViews.zPrizeText.setVisibility(View.VISIBLE);
			}
		}

		// Without auto-start the digits stay hidden until beginCountdownTicks makes them visible.
		if (!autoStart) {
			tickerOnesView.setVisibility(View.INVISIBLE);
			tickerTensView.setVisibility(View.INVISIBLE);
			tickerHundredsView.setVisibility(View.INVISIBLE);
		}

		ListAdapter prizeListAdapter = new PrizeListAdapter(this, tournament);
		prizeDrawerViews.prizeListView.setAdapter(prizeListAdapter);
		prizeDrawerViews.prizeDescription.setText(FormatUtils.formatString(this, ResourceIds
				.getStringId(this, "lanravo_i5_join_tournament_description"), new Object[]
				{
					tournament.description
				}));

		// The cancel button appears only when auto-start is on and is configured as cancelable.
		if (autoStartCancelable && autoStart) {
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
		}

		startButton.setText(startButtonText);
		cancelButton.setText(cancelButtonText);
		startButtonOverlay.setVisibility(View.GONE);
		startButtonOverlay.setOnClickListener(new VsCancelListener(this));
		startButton.setOnClickListener(new VsPlayClickListener(this));
		cancelButton.setOnClickListener(new VsCloseClickListener(this));
		// Order matters here: startCountdown starts fadeAnimator when auto-start is on, so the
		// animator must be built first.
		setupFadeAnimation();
		startCountdown();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// countdownTimer is never set to null in this class, so every pause sets wasPaused. The
		// countdown is not resumed; the next onResume finishes the screen.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			wasPaused = true;
		}
		if (fadeAnimator != null) {
			fadeAnimator.cancel();
			wasPaused = true;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// wasPaused is false on the first resume after onCreate, so the screen closes only when it
		// returns from a pause.
		if (wasPaused) {
			finish();
		}
	}

	/**
	 * This clears the counting flag, then cancels both the fade and the timer. fadeAnimator must
	 * already exist, which onCreate ensures. After this, ticks can restart only through
	 * beginCountdownTicks, which creates a new Timer.
	 */
	public static void stopCountdown(final VsActivity vs)
	{
		vs.countingDown = false;
		vs.fadeAnimator.cancel();
		vs.countdownTimer.cancel();
	}

	@Override
	public void onBackPressed()
	{
		// Back presses are ignored during first use; otherwise the default back handling runs.
		if (!firstUse) {
			super.onBackPressed();
		}
	}

	/**
	 * Runs on the Timer's background thread, once a second.
	 */
	public final class CountdownTask extends TimerTask
	{
		/** The activity this task counts down for, for the runnable it posts. */
		public final VsActivity outer = VsActivity.this;

		@Override
		public final void run()
		{
			// Each tick lowers tickerSeconds by one and posts the new digits, and the check below
			// reads the updated value. Starting at 3, the ticks leave 2, 1, 0 and then -1, so the
			// end is reached on the fourth tick, about four seconds after scheduling. Both 0 and
			// -1 display as 000.
			updateTickerDisplay(tickerSeconds - 1);
			if (tickerSeconds < 0) {
				cancel();
				// The task cancels itself so no more ticks follow, then hands the end of the
				// countdown to VsTimerRunnable on the UI thread.
				runOnUiThread(new VsTimerRunnable(this));
			}
		}

	}

	/**
	 * The starting value is shown even when auto-start is off, so the digits are already set by
	 * the time they are revealed.
	 */
	private void startCountdown()
	{
		updateTickerDisplay(tickerSeconds);
		if (autoStart) {
			fadeAnimator.start();
			beginCountdownTicks();
		}
	}

	private void beginCountdownTicks()
	{
		countingDown = true;
		tickerOnesView.setVisibility(View.VISIBLE);
		tickerTensView.setVisibility(View.VISIBLE);
		tickerHundredsView.setVisibility(View.VISIBLE);
		countdownTimer = new Timer();
		// The first tick comes after one second, then one tick follows every second.
		countdownTimer.schedule(new CountdownTask(), 1000, 1000);
	}

	/**
	 * This also stores newTime in tickerSeconds, negatives included, and CountdownTask relies on
	 * that to detect the end.
	 */
	private void updateTickerDisplay(int newTime)
	{
		tickerSeconds = newTime;

		int ones = 0;
		int tens = 0;
		int hundreds = 0;
		// The value is split into three decimal digits, so 125 gives 1, 2, 5. Values over 999 keep
		// only their last three digits, so 1234 shows 2, 3, 4. Zero and negatives show 0, 0, 0.
		if (newTime > 0) {
			int remainder = newTime;
			ones = (remainder % 10);
			remainder /= 10;
			tens = (remainder % 10);
			remainder /= 10;
			hundreds = (remainder % 10);
		}

		String oneString = Integer.toString(ones);
		String tenString = Integer.toString(tens);
		String hundredString = Integer.toString(hundreds);
		// The update is posted to the UI thread because CountdownTask calls this method from the
		// Timer thread.
		runOnUiThread(new VsScoreUpdateRunnable(this, hundredString, tenString, oneString));
	}

	/**
	 * Joins the tournament using this screen's network manager, tournament and join kind; joinType
	 * may be null.
	 */
	public static void launchTournament(final VsActivity vsActivity)
	{
		AppUtils.joinTournament(vsActivity, vsActivity.getNetworkManager(), vsActivity.tournament, null, vsActivity.joinType);
	}

	/**
	 * Holds the views found inside the prize drawer; onCreate checks several of them for null
	 * before using them.
	 */
	final class PrizeDrawerViews
	{
		GradientTextView zPrizeText;
		GradientTextView cashPrizeText;
		ListView prizeListView;
		TextView drawerPlayersText;
		TextView drawerEntryText;
		TextView prizeDescription;
	}

	/**
	 * Both overlays go from transparent to opaque together. With the end fade on, the start waits
	 * tickerSeconds minus endSeconds, so 10 and 3 give a 7000 ms delay. A gradual fade lasts
	 * endSeconds when the end fade is on and the whole countdown otherwise, such as 3000 or 10000
	 * ms; without it the fade lasts 750 ms. These values use tickerSeconds at the time this runs.
	 */
	private void setupFadeAnimation()
	{
		fadeAnimator = new AnimatorSet();
		ObjectAnimator fadeOut1 = ObjectAnimator.ofFloat(faderOverlay1, "alpha", 0.0f, 1.0f);
		ObjectAnimator fadeOut2 = ObjectAnimator.ofFloat(faderOverlay2, "alpha", 0.0f, 1.0f);
		fadeAnimator.playTogether(fadeOut1, fadeOut2);
		if (endFadeEnabled) {
			fadeAnimator.setStartDelay((tickerSeconds - endSeconds) * 1000);
		}
		fadeAnimator.setDuration((gradualFade ? (endFadeEnabled ? endSeconds : tickerSeconds) * 1000 : 750L));
		fadeAnimator.addListener(new VsFadeInListener(this));
	}

	/**
	 * Returns the value it was passed, so a caller can assign and use it in one expression.
	 */
	public static int setTickerSeconds(VsActivity activity, int seconds)
	{
		activity.tickerSeconds = seconds;
		return seconds;
	}

	public static boolean isAutoStart(VsActivity activity)
	{
		return activity.autoStart;
	}

	/**
	 * Goes through updateTickerDisplay, so it also sets tickerSeconds and posts the digits.
	 */
	public static void showTickerValue(VsActivity activity, int seconds)
	{
		activity.updateTickerDisplay(seconds);
	}

	public static boolean isCountingDown(VsActivity activity)
	{
		return activity.countingDown;
	}

	/**
	 * These static accessors are the route other classes use to reach this activity's private
	 * state.
	 */
	public static SlidingDrawer getPrizeListDrawer(VsActivity activity)
	{
		return activity.prizeListDrawer;
	}

	/**
	 * Replaces fadeAnimator with a newly built set, timed from the current tickerSeconds.
	 */
	public static void resetFadeAnimation(VsActivity activity)
	{
		activity.setupFadeAnimation();
	}

	/**
	 * Shows the current count, and only with auto-start begins the fade and a new tick timer.
	 */
	public static void restartCountdown(VsActivity activity)
	{
		activity.startCountdown();
	}

	public static Timer getCountdownTimer(VsActivity activity)
	{
		return activity.countdownTimer;
	}

	public static AnimatorSet getFadeAnimator(VsActivity activity)
	{
		return activity.fadeAnimator;
	}

	public static boolean isDoubleTapInstant(VsActivity activity)
	{
		return activity.doubleTapInstant;
	}

	public static View getStartButtonOverlay(VsActivity activity)
	{
		return activity.startButtonOverlay;
	}

	public static boolean isStartButtonInstant(VsActivity activity)
	{
		return activity.startButtonInstant;
	}

	public static int getTickerSeconds(VsActivity activity)
	{
		return activity.tickerSeconds;
	}

	public static int getEndSeconds(VsActivity activity)
	{
		return activity.endSeconds;
	}

	/**
	 * Starts ticks whatever autoStart says, and replaces countdownTimer with a new Timer.
	 */
	public static void resumeCountdownTicks(VsActivity activity)
	{
		activity.beginCountdownTicks();
	}

	public static String[] getTickerLabels()
	{
		return tickerLabels;
	}

	public static TextView getTickerHundredsView(VsActivity activity)
	{
		return activity.tickerHundredsView;
	}

	public static TextView getTickerTensView(VsActivity activity)
	{
		return activity.tickerTensView;
	}

	public static TextView getTickerOnesView(VsActivity activity)
	{
		return activity.tickerOnesView;
	}

	public static View getFaderOverlay1(VsActivity activity)
	{
		return activity.faderOverlay1;
	}

	public static View getFaderOverlay2(VsActivity activity)
	{
		return activity.faderOverlay2;
	}
}
