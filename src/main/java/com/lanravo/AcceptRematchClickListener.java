/*
 * Accepts a rematch challenge from a challenger row: on click it builds a User from the
 * challenge's player, using username, picture URL and display name as user id, and starts the
 * challenge's tournament as REMATCH_ACCEPT.
 */
package com.lanravo;

import android.app.Activity;
import android.view.View;

import com.lanravo.android.core.User;

final class AcceptRematchClickListener implements View.OnClickListener {
    private PlayerTournamentData challenge;
    private Activity activity;

    AcceptRematchClickListener(ChallengerListAdapter.ChallengerRowHolder parent, PlayerTournamentData entry, Activity context) {
        this.challenge = entry;
        this.activity = context;
    }

    @Override
    public final void onClick(View v) {
        final User user = new User();
        user.username = this.challenge.player.username;
        user.profilePictureUrl = this.challenge.player.pictureUrl;
        user.userId = this.challenge.player.displayName;

        AppUtils.startTournament(this.activity, this.challenge.tournament, user, TournamentKind.REMATCH_ACCEPT);
    }
}
