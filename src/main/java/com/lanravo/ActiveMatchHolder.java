/*
 * Binds one tournament result to a stream row that has a collapsed and an expanded state. It
 * chooses the title, either the opponent line or a strip of mini avatars, the prize badge, and
 * which play or rematch buttons show. The constructor looks up every child view once by name
 * through ResourceIds and wires both play buttons to one MatchPlayClickListener. onBind fills the
 * views and, when an opponent exists, attaches a new MatchRematchClickListener to both rematch
 * buttons. showProgress hides the collapsed buttons during an update and afterwards copies the
 * expanded buttons' visibility back, so it relies on onBind having set both pairs.
 */
package com.lanravo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.views.AvatarImageView;
import com.lanravo.android.client.ui.views.GradientTextView;
import com.lanravo.android.core.User;

/**
 * An {@link TournamentItemView} for active matches
 */
public final class ActiveMatchHolder extends TournamentItemView {

	private AvatarImageView avatar;

	private TextView titleView;
	private ViewGroup miniAvatarContainer;
	private ViewGroup opponentContainer;
	private ImageView opponentIcon;
	private TextView opponentName;
	private GradientTextView prizeAmount;
	private View noPrizeView;
	private ImageButton playButton;
	private ImageButton rematchButton;
	/**
	 * The expanded buttons always get the same visibility as their collapsed twins in onBind,
	 * which is what lets showProgress restore the collapsed pair from them.
	 */
	private ImageButton expandedPlayButton;
	private ImageButton expandedRematchButton;

	public ActiveMatchHolder(BaseActivity activity, View view) {
		super(activity, view);
		// View mapping for either state
		avatar = (AvatarImageView) view.findViewById(ResourceIds.getViewId(activity, "lanravoStreamAvatar"));
		
		// View mapping for collapsed state
		titleView = (TextView) view.findViewById(ResourceIds.getViewId(activity, "lanravoTitle"));
		miniAvatarContainer = (ViewGroup) view.findViewById(ResourceIds.getViewId(activity, "lanravoMiniAvatarContainer"));
		opponentContainer = (ViewGroup) view.findViewById(ResourceIds.getViewId(activity, "lanravoOpponent"));
		opponentIcon = (ImageView) view.findViewById(ResourceIds.getViewId(activity, "lanravoOpponentIcon"));
		opponentName = (TextView) view.findViewById(ResourceIds.getViewId(activity, "lanravoOpponentDisplayName"));
		prizeAmount = (GradientTextView) view.findViewById(ResourceIds.getViewId(activity, "lanravoPrizeAmount"));
		noPrizeView = view.findViewById(ResourceIds.getViewId(activity, "lanravoNoPrizeAmount"));
		playButton = (ImageButton) view.findViewById(ResourceIds.getViewId(activity, "lanravoPlayBtn"));
		rematchButton = (ImageButton) view.findViewById(ResourceIds.getViewId(activity, "lanravoRematchBtn"));
		// View mapping for expanded state
		expandedPlayButton = (ImageButton) view.findViewById(ResourceIds.getViewId(activity, "lanravoExpandedPlayBtn"));
		expandedRematchButton = (ImageButton) view.findViewById(ResourceIds.getViewId(activity, "lanravoExpandedRematchBtn"));

		// One listener instance serves both play buttons; rematch listeners are not set here
		// because they need the bound tournament and opponent.
		MatchPlayClickListener listener = new MatchPlayClickListener(this, activity);
		playButton.setOnClickListener(listener);
		expandedPlayButton.setOnClickListener(listener);
	}

	@Override
	protected final void onBind(Activity activity, TournamentResult t, User player) {
		// Both fields are set before the finished-match branch returns, so they are current for
		// every bind.
		tournament = t;
		this.playerId = player.userId;
		// Play and rematch buttons are offered only when the row belongs to the signed-in user,
		// meaning a BaseActivity whose current user's userId equals player.userId. Otherwise the
		// final block below hides all four, and the finished branch hides the play pair.
		boolean showPlayAgainBtn = false;

		if (activity instanceof BaseActivity) {
			User me = ((BaseActivity)activity).getCurrentUser();
			if (me != null && me.userId.equals(playerId)) {
				showPlayAgainBtn = true;
			}
		}

		int defaultAvatarId = ResourceIds.getDrawableId(context, "lanravo_i4_icon_avatar_default");

		// Canceled or declined match
		if (tournament.isFinished()) {
			// A finished match of type 4 reads as a declined rematch and any other type as
			// cancelled. Because this branch returns early, the name, id, prize text and rematch
			// listeners keep whatever an earlier bind of this row set.
			String title = tournament.tournamentType == 4 ? ResourceIds.getString(context, "lanravo_i5_REMATCH_DECLINED") : ResourceIds.getString(context, "lanravo_i5_MATCH_CANCELED");


			titleView.setText(title);
			playButton.setVisibility(showPlayAgainBtn ? View.VISIBLE : View.GONE);
			rematchButton.setVisibility(View.GONE);
			expandedPlayButton.setVisibility(showPlayAgainBtn ? View.VISIBLE : View.GONE);
			expandedRematchButton.setVisibility(View.GONE);
			miniAvatarContainer.setVisibility(View.GONE);
			opponentContainer.setVisibility(View.VISIBLE);
			prizeAmount.setVisibility(View.GONE);
			noPrizeView.setVisibility(View.GONE);

			opponentIcon.setImageResource(ResourceIds.getDrawableId(context, "lanravo_i5_ic_info"));
			opponentName.setText(ResourceIds.getString(context, "lanravo_i5_cancelled_description"));
			avatar.setImageResource(ResourceIds.getDrawableId(context, "lanravo_i5_cancelled_avatar"));
			return;
		}

		// The first top player is treated as the opponent. An empty list gives null, which shows
		// an empty name and URL and skips the rematch listener setup.
		TournamentResult.TopPlayer opp = tournament.topPlayers.size() > 0 ? tournament.topPlayers.get(0) : null;
		boolean isHead2Head = tournament.maxNumOfPlayers == 2;
		boolean isVictory = tournament.position == 1;
		// A tie is checked before a win. For example, if this row and the opponent are both at
		// position 1, the title reads YOU TIED, or TIE on another player's row.
		boolean isTie = opp != null && opp.position == tournament.position;

		// Common elements
		nameView.setText(tournament.tournamentName);
		idView.setText(Long.toString(tournament.tournamentId));

		// Initialize collapsed head2head
		miniAvatarContainer.removeAllViews();
		// The mini-avatar container was just emptied because the multi-player branch appends one
		// icon per top player on every bind. The avatar is also reset to the default drawable so
		// that no picture from an earlier bind stays on screen.
		avatar.setDefaultImage(defaultAvatarId);
		avatar.setImageResource(defaultAvatarId);
		if (isHead2Head) {
			// Titles are worded from the viewer's side. Any position other than 1 without a tie
			// counts as a loss, and position 0 is replaced by ABORTED further down.
			String title = showPlayAgainBtn ? "YOU TIED" : "TIE";
			if (!isTie)
				title = showPlayAgainBtn ? (isVictory ? "YOU WON" : "YOU LOST") : (isVictory ? "WINNER" : "LOSER");
			titleView.setText(title);

			opponentIcon.setImageResource(ResourceIds.getDrawableId(context, "lanravo_i5_ic_swords"));
			opponentContainer.setVisibility(View.VISIBLE);
			miniAvatarContainer.setVisibility(View.GONE);
			if (opp != null) {
				opponentName.setText(opp.username);
				avatar.setUrl(opp.pictureUrl);
			} else {
				opponentName.setText("");
				avatar.setUrl("");
			}
			avatar.loadImage();

			if (tournament.showRematch) {
				playButton.setVisibility(View.GONE);
				rematchButton.setVisibility(View.VISIBLE);
				expandedPlayButton.setVisibility(View.GONE);
				expandedRematchButton.setVisibility(View.VISIBLE);
			} else {
				playButton.setVisibility(View.VISIBLE);
				rematchButton.setVisibility(View.GONE);
				expandedPlayButton.setVisibility(View.VISIBLE);
				expandedRematchButton.setVisibility(View.GONE);
			}
		} else {
			// Initialize collapsed multi-player tournament
			titleView.setText("YOU PLACED " + tournament.position);
			avatar.setUrl(player.profilePictureUrl);
			avatar.loadImage();

			opponentContainer.setVisibility(View.GONE);
			miniAvatarContainer.setVisibility(View.VISIBLE);
			
			int iconSize = ResourceIds.getDimension(context, "lanravo_i5_mini_avatar_size");
			int iconMargin = ResourceIds.getDimension(context, "lanravo_i5_mini_avatar_left_margin");
			// All the mini avatars share this single LayoutParams: a square of the configured size
			// with only a right margin separating each icon from the next.
			LinearLayout.LayoutParams miniAvatarParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			miniAvatarParams.setMargins(0, 0, iconMargin, 0);
			for (TournamentResult.TopPlayer player2 : tournament.topPlayers) {
				AvatarImageView iconView = new AvatarImageView(context);
				iconView.setUrl(player2.pictureUrl);
				iconView.setDefaultImage(defaultAvatarId);
				miniAvatarContainer.addView(iconView, miniAvatarParams);
				iconView.loadImage();
			}
		}

		// Common collapsed elements
		if (tournament.position == 0) {
			titleView.setText("ABORTED");
		}

		// A cash prize wins over points and shows as formatted currency in green. Otherwise points
		// show in blue with a z prefix, so 250 points reads z250. With neither, the no-prize view
		// replaces the badge.
		if (tournament.prizeAmount > 0) {
			prizeAmount.setText(FormatUtils.formatCurrency(tournament.prizeAmount));
			prizeAmount.setStartColor(ResourceIds.getColor(context, "lanravo_i5_color_green_start"));
			prizeAmount.setEndColor(ResourceIds.getColor(context, "lanravo_i5_color_green_end"));
			prizeAmount.setVisibility(View.VISIBLE);
			noPrizeView.setVisibility(View.GONE);
		} else if (tournament.prizePoints > 0) {
			prizeAmount.setText("z" + tournament.prizePoints);
			prizeAmount.setStartColor(ResourceIds.getColor(context, "lanravo_i5_color_blue_start"));
			prizeAmount.setEndColor(ResourceIds.getColor(context, "lanravo_i5_color_blue_end"));
			prizeAmount.setVisibility(View.VISIBLE);
			noPrizeView.setVisibility(View.GONE);
		} else {
			prizeAmount.setVisibility(View.GONE);
			noPrizeView.setVisibility(View.VISIBLE);
		}

		// Initialise rematch listeners
		if (opp != null) {
			// The opponent reaches the listener as a User that carries only a name and a picture
			// URL. A new listener per bind keeps each rematch tied to this row's current result.
			User oppUser = new User();
			oppUser.username = opp.username;
			oppUser.profilePictureUrl = opp.pictureUrl;

			MatchRematchClickListener clickListener = new MatchRematchClickListener(this, activity, tournament, oppUser);
			rematchButton.setOnClickListener(clickListener);
			expandedRematchButton.setOnClickListener(clickListener);
		}

		// This last step overrides whatever the branches above chose: rows that are not the
		// current user's show no play or rematch button.
		if (!showPlayAgainBtn) {
			playButton.setVisibility(View.GONE);
			expandedPlayButton.setVisibility(View.GONE);
			rematchButton.setVisibility(View.GONE);
			expandedRematchButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void showProgress(boolean updateInProgress) {
		super.showProgress(updateInProgress);
		if (updateInProgress) {
			playButton.setVisibility(View.GONE);
			rematchButton.setVisibility(View.GONE);
		} else {
			playButton.setVisibility(expandedPlayButton.getVisibility());
			rematchButton.setVisibility(expandedRematchButton.getVisibility());
		}		
	}
}
