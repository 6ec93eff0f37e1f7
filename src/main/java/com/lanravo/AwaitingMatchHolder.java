/*
 * Fills a stream row for a match that is still waiting on players. The constructor resolves the
 * row's child views by name and sends both play buttons to the games section through
 * AwaitingGamesClickListener. onBind takes its heading and avatar from the first awaiting top
 * player or, without one, from the match size, then sets the score, name and id. showProgress
 * hides the collapsed play button while an update runs.
 */
package com.lanravo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.views.BubbleAvatarImageView;
import com.lanravo.android.core.User;

/**
 * An {@link TournamentItemView} for awaiting matches
 */
public final class AwaitingMatchHolder extends TournamentItemView {

	private BubbleAvatarImageView avatar;
	private TextView nameView2;
	private TextView scoreView;
	private ImageButton playButton;
	private ImageButton expandedPlayButton;

	public AwaitingMatchHolder(BaseActivity activity, View view) {
		super(activity, view);
				
		avatar = (BubbleAvatarImageView) view.findViewById(ResourceIds.getViewId(activity, "lanravoStreamAvatar"));
		nameView2 = (TextView) view.findViewById(ResourceIds.getViewId(activity, "lanravoDisplayName"));
		scoreView = (TextView) view.findViewById(ResourceIds.getViewId(activity, "lanravoScore"));
		playButton = (ImageButton) view.findViewById(ResourceIds.getViewId(activity, "lanravoPlayBtn"));
		expandedPlayButton = (ImageButton) view.findViewById(ResourceIds.getViewId(activity, "lanravoExpandedPlayBtn"));
		
		AwaitingGamesClickListener listener = new AwaitingGamesClickListener(this, activity);
		playButton.setOnClickListener(listener);
		expandedPlayButton.setOnClickListener(listener);
	}

	@Override
	protected final void onBind(Activity activity, TournamentResult t, User player) {
		// Only the first top player flagged as awaiting is used. A null or empty list, or one with
		// no such flag, falls through to the generic texts.
		TournamentResult.TopPlayer awaitingPlayer = null;
		
		// Loop through the topPlayers to get the awaiting player in question, once a player is found in that state break.
		if (t.topPlayers != null) {
			for (TournamentResult.TopPlayer top : t.topPlayers) {
				if (top.awaiting) {
					awaitingPlayer = top;
					break;
				}
			}
		}
		
		if (awaitingPlayer != null) {
			nameView2.setText("Awaiting: " + awaitingPlayer.username);
			avatar.setDefaultImage(ResourceIds.getDrawableId(context, "lanravo_i5_vs_player_unknown"));
			avatar.setUrl(awaitingPlayer.pictureUrl);
			avatar.loadImage();
			
			if (TextUtils.isEmpty(awaitingPlayer.pictureUrl))
				avatar.hideBadge();
			else
				avatar.hideBadge();
		} else if (t.maxNumOfPlayers == 2) {
			// Without a named awaiting player, a two-player match asks for one challenger and any
			// other size for several, each with its own placeholder drawable.
			nameView2.setText("AWAITING CHALLENGER");
			avatar.setImageResource(ResourceIds.getDrawableId(context, "lanravo_i5_vs_player_unknown"));
			avatar.hideBadge();
		} else {
			nameView2.setText("AWAITING CHALLENGERS");
			avatar.setImageResource(ResourceIds.getDrawableId(context, "lanravo_i5_vs_player_unknown_multiple"));
			avatar.hideBadge();
		}
		
		// A null score is shown as the aborted-player string rather than left blank.
		if (t.score != null) {
			scoreView.setText(t.score);
		} else {
			scoreView.setText(ResourceIds.getString(context, "lanravo_i5_player_aborted"));
		}
				
		nameView.setText(t.tournamentName);
		idView.setText("GAME ID: " + t.tournamentId);
	}

	@Override
	protected final void showProgress(boolean updateInProgress) {
		super.showProgress(updateInProgress);
		// The play button is made visible again after every update, since onBind never changes its
		// visibility.
		if (updateInProgress)
			playButton.setVisibility(View.GONE);
		else
			playButton.setVisibility(View.VISIBLE);
	}

}
