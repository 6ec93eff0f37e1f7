/*
 * Shows a full-screen tournament result: the launching intent's win extra, true when absent, picks
 * a WinModal or LossModal and plays the matching sound. Each modal reads the score and prize
 * extras in showContent, inflates its layout, binds views by name and starts its entry animation.
 * The activity forwards its lifecycle hooks to the chosen modal: configuration changes call
 * relayout, reloadData starts the looping effects, stopTracking pauses them and stops playing
 * sounds, and releaseViews stops them.
 */
package com.lanravo.android.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import android.animation.AnimatorSet;
import com.lanravo.AppUtils;
import com.lanravo.LossModalShrinkAnimationListener;
import com.lanravo.LossModalScreenClickListener;
import com.lanravo.LossModalPeelAnimationListener;
import com.lanravo.LossModalCloseClickListener;
import com.lanravo.WinModalDropAnimationListener;
import com.lanravo.WinModalScreenClickListener;
import com.lanravo.WinModalCloseClickListener;
import com.lanravo.DecimalFormatter;
import android.animation.ValueAnimator;
import com.lanravo.FormatUtils;
import android.animation.ObjectAnimator;
import com.lanravo.ResourceIds;
import com.lanravo.SoundManager;
import com.lanravo.SoundType;
import com.lanravo.android.client.ui.views.DarkNStormyView;
import com.lanravo.android.client.ui.views.HeavenlyView;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The modal field is set in checkLanravoEnabled, and every later hook dereferences it, so those
 * hooks rely on that call having run first.
 */
public class CongratsModalActivity extends LanravoBaseActivity {
	/**
	 * Loss screen: a red-tinted backdrop with no rays pulses while clouds run, and the medal
	 * shrinks, peels and is flung off screen.
	 */
	public final class LossModal extends Modal {
		private TextView headerText;
		private TextView scoreText;
		private TextView winningsText;
		private View congratsScreen;
		private HeavenlyView heavenlyView;
		private ImageView cashIcon;
		private ImageView zIcon;
		public ImageView medalView;
		private DarkNStormyView darkNStormyView;
		private ImageButton closeButton;

		/**
		 * Rebuilt by every setupViews call; relayout reads its started state before replacing it.
		 */
		private ObjectAnimator pulseAnimator;

		// Tournament data
		private double tournamentScore;
		/**
		 * The tournament fields are filled from the intent in showContent and kept across
		 * relayout, which does not read the intent again.
		 */
		private boolean tournamentIsCash;
		private double tournamentPrize;
		private int tournamentPrizePoints;

		// Modal data
		private List<String> messages = Arrays.asList("You lost");

		public LossModal(Activity activity) {
			super(activity);
		}

		/**
		 * Must run before the effect methods, because setupViews creates the pulse animator they
		 * use.
		 */
		@Override
		public void showContent() {
			activity.setContentView(ResourceIds.getLayoutId(activity, "lanravo_i4_modal_loss"));

			// Set tournament data
			Intent dataIntent = activity.getIntent();
			dataIntent.getIntExtra("tournamentRank", -1);
			// Missing extras fall back to -1, and tournamentIsCash falls back to false, which
			// selects the points branch in setupViews.
			tournamentScore = dataIntent.getDoubleExtra("tournamentScore",
					-1.0d);
			tournamentIsCash = dataIntent
					.getBooleanExtra("tournamentIsCash", false);
			tournamentPrize = dataIntent.getDoubleExtra("tournamentPrize", -1);
			tournamentPrizePoints = dataIntent.getIntExtra(
					"tournamentPrizePoints", -1);

			bindViews();

			setupViews();

			// Run animations!
			AnimatorSet seq = new AnimatorSet();

			// Run some of the animations in parallel
			AnimatorSet parallelSeq = new AnimatorSet();
			// The medal scales from twice its size down to normal in both axes together.
			parallelSeq.playTogether(
					ObjectAnimator.ofFloat(medalView, "scaleX", 2, 1),
					ObjectAnimator.ofFloat(medalView, "scaleY", 2, 1));
			parallelSeq.addListener(new LossModalShrinkAnimationListener(this));
			parallelSeq.setDuration(1000);

			// Calculate the duration of the peel frames
			int peelAnimation = ResourceIds.getDrawableId(activity,
					"lanravo_i4_anim_effort_peel");
			AnimationDrawable frames = (AnimationDrawable) activity
					.getResources().getDrawable(peelAnimation);
			// Sums the duration of every frame in the peel drawable, e.g. 10 frames of 50 ms give
			// 500 ms, and the animator below runs 1.2 times that, here 600 ms.
			long peelDuration = 0;
			for (int i = 0; i < frames.getNumberOfFrames(); i++) {
				peelDuration += frames.getDuration(i);
			}

			// Peel the effort
			ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
			anim.addListener(new LossModalPeelAnimationListener(this, frames));
			anim.setDuration((long) (peelDuration * 1.2));
			// Inside the sequence this delay counts from the end of the shrink, holding the
			// shrunken medal for 2.5 s before the peel.
			anim.setStartDelay(2500);

			// Find the total screen width
			WindowManager wm = (WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE);
			// The full display width in pixels is used as the fling distance.
			int screenWidth = wm.getDefaultDisplay().getWidth();

			// Fling the effort off the left of the screen
			AnimatorSet thermalSeq = new AnimatorSet();
			// Translating by -screenWidth puts the medal a full screen width left of its layout
			// position, so it ends off screen wherever it started.
			ObjectAnimator pa = ObjectAnimator.ofFloat(medalView, "translationX",
					-screenWidth);
			thermalSeq.playTogether(
					pa,
					ObjectAnimator.ofFloat(medalView, "translationY", -FormatUtils
							.dpToPx(activity, 40)),
					ObjectAnimator.ofFloat(medalView, "rotation", 0, -30));
			thermalSeq.setDuration(500);
			// A factor of 2 makes progress follow t to the fourth power, so the fling starts
			// slowly and speeds up.
			thermalSeq.setInterpolator(new AccelerateInterpolator(2));

			// Play the animations one after another
			seq.playSequentially(parallelSeq, anim, thermalSeq);
			// The whole chain starts after 500 ms: shrink for 1000 ms, a further 2500 ms wait, the
			// peel, then the 500 ms fling.
			seq.setStartDelay(500);
			seq.start();
		}

		/**
		 * Rebuilds the views after a configuration change but does not replay the entry
		 * animations. The old pulse and clouds are stopped, and the new ones start only if the
		 * old ones were running.
		 */
		@Override
		public void relayout() {
			// Read before pauseEffects, because cancelling leaves the animator no longer started.
			boolean effectsRunning = pulseAnimator.isStarted();
			pauseEffects();
			activity.setContentView(ResourceIds.getLayoutId(activity,
					"lanravo_i4_modal_loss"));
			bindViews();
			setupViews();
			if (effectsRunning) {
				pulseAnimator.start();
				darkNStormyView.startClouds();
			}
		}

		/**
		 * Lookups resolve on the outer activity's current content view, so they must follow
		 * setContentView.
		 */
		private void bindViews() {
			heavenlyView = (HeavenlyView) findViewByName("lanravoHeavenlyView");
			headerText = (TextView) findViewByName("lanravoPromptHeaderText");
			scoreText = (TextView) findViewByName("lanravoPromptCongratsScore");
			congratsScreen = findViewByName("lanravoPromptCongratsScreen");
			winningsText = (TextView) findViewByName("lanravoPromptCongratsWinnings");
			cashIcon = (ImageView) findViewByName("lanravoPromptIconCash");
			zIcon = (ImageView) findViewByName("lanravoPromptIconZ");
			medalView = (ImageView) findViewByName("lanravoPromptCongratsEffort");
			darkNStormyView = (DarkNStormyView) findViewByName("lanravoDarkNStormyView");
			closeButton = (ImageButton) findViewByName("lanravoDialogClose");
		}

		private void setupViews() {
			congratsScreen
					.setOnClickListener(new LossModalScreenClickListener(this));

			// Picks a random header from messages; with a single entry the index is always 0.
			headerText.setText(messages.get(new Random()
					.nextInt(messages.size())));
			scoreText.setText(DecimalFormatter.format(tournamentScore));

			heavenlyView.setNumberOfRays(0);
			heavenlyView.setNumberOfSparkles(0);
			// MULTIPLY with opaque red keeps only the red channel of the backdrop.
			heavenlyView.getBackground().setColorFilter(0xFFFF0000,
					PorterDuff.Mode.MULTIPLY);
			// A zero-duration animator turns the view 180 degrees at once.
			ObjectAnimator.ofFloat(heavenlyView, "rotation", 180).setDuration(0).start();

			// Runs alpha 0.3 to 1 and back over 2000 ms; it is only built here and is started by
			// startEffects or relayout.
			pulseAnimator = ObjectAnimator.ofFloat(heavenlyView, "alpha", 0.3f, 1,
					0.3f);
			pulseAnimator.setDuration(2000);
			// Repeat forever
			pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);

			// Cash prizes show the formatted currency; otherwise points get a z prefix, e.g. 250
			// becomes +z250, and the z icon replaces the cash icon.
			if (tournamentIsCash) {
				// Cash winner
				String payout = FormatUtils.formatCurrency(tournamentPrize);
				winningsText.setText("+" + payout);
			} else {
				// Points winner
				winningsText.setText("+z" + tournamentPrizePoints);
				// Show the "z" icon, hide the cash icon
				zIcon.setVisibility(View.VISIBLE);
				cashIcon.setVisibility(View.INVISIBLE);
			}

			// The close button may be absent from the layout, so its listener is attached only
			// when the view was found.
			if (closeButton != null) {
				closeButton.setOnClickListener(new LossModalCloseClickListener(
						this));
			}
		}

		@Override
		public void startEffects() {
			AppUtils.trackScreen(CongratsModalActivity.this, "Loss Modal");
			pulseAnimator.start();

			darkNStormyView.startClouds();
		}

		/**
		 * Called both from the activity's stopTracking and at the start of relayout.
		 */
		@Override
		public void pauseEffects() {
			pulseAnimator.cancel();

			darkNStormyView.stopClouds();
		}

		/**
		 * Has no body; pauseEffects already cancels the pulse and stops the clouds.
		 */
		@Override
		public void stopEffects() {
		}
	}

	/**
	 * Win screen: a five-ray backdrop and a separate sparkle layer, with the medal dropping in
	 * from three times its size.
	 */
	public final class WinModal extends Modal {
		private HeavenlyView raysView;
		private HeavenlyView sparkleView;
		private TextView headerText;
		private TextView scoreText;
		private TextView winningsText;
		private View congratsScreen;
		private ImageView cashIcon;
		private ImageView zIcon;
		public ImageView medalView;
		private ImageButton closeButton;

		// Tournament data
		private double tournamentScore;
		private boolean tournamentIsCash;
		private double tournamentPrize;
		private int tournamentPrizePoints;

		// Modal data
		private List<String> messages = Arrays.asList("You WON!");

		public WinModal(Activity activity) {
			super(activity);
		}

		/**
		 * Unlike the loss modal, this replays the medal drop through setupViews and starts rays
		 * and sparkles whether or not they were running before.
		 */
		@Override
		public void relayout() {
			activity.setContentView(ResourceIds.getLayoutId(activity,
					"lanravo_i4_modal_congrats"));
			bindViews();
			setupViews();
			startEffects();
		}

		private void bindViews() {
			raysView = (HeavenlyView) findViewByName("lanravoHeavenlyView");
			headerText = (TextView) findViewByName("lanravoPromptHeaderText");
			winningsText = (TextView) findViewByName("lanravoPromptCongratsWinnings");
			scoreText = (TextView) findViewByName("lanravoPromptCongratsScore");
			congratsScreen = findViewByName("lanravoPromptCongratsScreen");
			cashIcon = (ImageView) findViewByName("lanravoPromptIconCash");
			zIcon = (ImageView) findViewByName("lanravoPromptIconZ");
			medalView = (ImageView) findViewByName("lanravoPromptCongratsMedal");
			sparkleView = (HeavenlyView) findViewByName("lanravoSparkleView");
			closeButton = (ImageButton) findViewByName("lanravoDialogClose");
		}

		private void setupViews() {
			congratsScreen
					.setOnClickListener(new WinModalScreenClickListener(this));

			// The rays view draws five rays over an untinted background, while the sparkle view
			// below draws only 40 sparkles with no background, so the two layers stack.
			if (raysView != null) {
				raysView.getBackground().clearColorFilter();
				raysView.setNumberOfRays(5);
				raysView.setNumberOfSparkles(0);
			}

			if (sparkleView != null) {
				sparkleView.setNumberOfRays(0);
				sparkleView.setNumberOfSparkles(40);
				sparkleView.setShowBackground(false);
			}

			headerText.setText(messages.get(new Random()
					.nextInt(messages.size())));
			scoreText.setText(DecimalFormatter.format(tournamentScore));

			if (tournamentIsCash) {
				// Cash winner
				String payout = FormatUtils.formatCurrency(tournamentPrize);
				winningsText.setText("+" + payout);
			} else {
				// Points winner
				winningsText.setText("+z" + tournamentPrizePoints);
				// Show the "z" icon, hide the cash icon
				zIcon.setVisibility(View.VISIBLE);
				cashIcon.setVisibility(View.INVISIBLE);
			}

			// The medal drops from three times its size to normal in 400 ms, accelerating into its
			// landing.
			ObjectAnimator pa1 = ObjectAnimator
					.ofFloat(medalView, "scaleX", 3, 1);
			ObjectAnimator pa2 = ObjectAnimator
					.ofFloat(medalView, "scaleY", 3, 1);
			AnimatorSet as = new AnimatorSet();
			as.playTogether(pa1, pa2);
			as.setInterpolator(new AccelerateInterpolator(2));
			as.setDuration(400);
			as.addListener(new WinModalDropAnimationListener(this));
			as.start();

			if (closeButton != null) {
				closeButton
						.setOnClickListener(new WinModalCloseClickListener(
								this));
			}
		}

		/**
		 * Records the screen view each time effects start, so a resume after a pause is tracked
		 * again.
		 */
		@Override
		public void startEffects() {
			AppUtils.trackScreen(CongratsModalActivity.this, "Congrats Modal");
			raysView.start();
			sparkleView.start();
		}

		@Override
		public void pauseEffects() {
			raysView.stop();
			sparkleView.stop();
		}

		@Override
		public void stopEffects() {
			raysView.stop();
			sparkleView.stop();
		}

		/**
		 * Reads the same extras as the loss modal; the looping effects start later through
		 * reloadData, not here.
		 */
		@Override
		public void showContent() {
			activity.setContentView(ResourceIds.getLayoutId(activity,
					"lanravo_i4_modal_congrats"));

			// Set tournament data
			Intent dataIntent = activity.getIntent();
			dataIntent.getIntExtra("tournamentRank", -1);
			tournamentScore = dataIntent.getDoubleExtra("tournamentScore",
					-1.0d);
			tournamentIsCash = dataIntent
					.getBooleanExtra("tournamentIsCash", false);
			tournamentPrize = dataIntent.getDoubleExtra("tournamentPrize", -1);
			tournamentPrizePoints = dataIntent.getIntExtra(
					"tournamentPrizePoints", -1);

			bindViews();

			setupViews();
		}
	}

	/**
	 * Contract the activity drives: showContent on creation, relayout on configuration change, and
	 * startEffects, pauseEffects and stopEffects from the matching lifecycle hooks.
	 */
	abstract class Modal {
		public Activity activity;

		public Modal(Activity activity) {
			this.activity = activity;
		}

		public abstract void stopEffects();

		public abstract void startEffects();

		public abstract void pauseEffects();

		public abstract void showContent();

		public abstract void relayout();
	}

	/**
	 * Chosen once in checkLanravoEnabled and not replaced afterwards.
	 */
	private Modal modal;

	@Override
	public final void checkLanravoEnabled(Bundle savedInstanceState) {
		super.checkLanravoEnabled(savedInstanceState);

		Intent dataIntent = getIntent();
		// A missing win extra counts as a win.
		if (dataIntent.getBooleanExtra("win", true)) {
			SoundManager.getInstance(this).play(SoundType.WIN);
			modal = new WinModal(this);
		} else {
			SoundManager.getInstance(this).play(SoundType.LOSE);
			modal = new LossModal(this);
		}

		modal.showContent();
	}

	/**
	 * Rebuilds the modal's views for the new configuration without creating a new modal.
	 */
	@Override
	public final void onConfigChange(Configuration newConfig) {
		super.onConfigChange(newConfig);

		modal.relayout();
	}

	@Override
	public final void reloadData() {
		super.reloadData();

		modal.startEffects();
	}

	/**
	 * Pauses rather than stops, so reloadData can restart the effects; afterwards each stream id
	 * in the manager's playingStreams map is stopped on its sound pool.
	 */
	@Override
	public final void stopTracking() {
		super.stopTracking();

		modal.pauseEffects();
		// Stop every sound that is still playing
		SoundManager soundManager = SoundManager.getInstance(this);
		for (Integer streamId : soundManager.playingStreams.values()) {
			soundManager.soundPool.stop(streamId);
		}
	}

	@Override
	public final void releaseViews() {
		super.releaseViews();

		modal.stopEffects();
	}
}
