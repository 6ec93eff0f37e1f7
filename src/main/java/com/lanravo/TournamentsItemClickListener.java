/*
 * Handles a tap on a tournament in the list. It plays the button sound and may recompute the
 * tournament's lock flags from the user's balances. It then either prompts a sign-up, deposit or
 * points dialog, or starts VsActivity to play the tournament.
 */
package com.lanravo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanravo.android.client.ui.VsActivity;
import com.lanravo.android.client.ui.fragment.TournamentsFragment;
import com.lanravo.android.core.User;

public final class TournamentsItemClickListener
        implements AdapterView.OnItemClickListener {
    private TournamentsFragment fragment;

    public TournamentsItemClickListener(TournamentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SoundManager.getInstance(this.fragment.getActivity()).play(SoundType.BUTTON);
        Tournament tournament = TournamentsFragment.getListAdapter(this.fragment).getTournament(position);
        if (ClientProperties.getBoolean("tournaments.override_sort")) {
            // A cash fee above the user's balance, or else a points fee above the points balance,
            // relocks and pins the tournament; for example, a 5.0 fee against a 2.0 balance
            // relocks it, while an affordable tournament is fully unlocked.
            if (tournament.entryFee > 0.0D && tournament.entryFee > this.fragment.getUser().balance) {
                tournament.relock = true;
                tournament.pinned = true;
            } else if (tournament.entryPoints > 0 && tournament.entryPoints > this.fragment.getUser().pointsBalance) {
                tournament.relock = true;
                tournament.pinned = true;
            } else {
                tournament.relock = false;
                tournament.pinned = false;
                tournament.locked = false;
                tournament.isNew = false;
            }
        }
        // pinned is always reset to relock here, so it follows relock whether or not the override
        // ran.
        tournament.pinned = tournament.relock;
        // A locked cash tournament sends anonymous users to sign-up and others to deposit offers;
        // a locked points tournament shows the points still needed, which is the entry points
        // minus the balance.
        if (tournament.locked) {
            if (tournament.hasMonetaryValue()) {
                if (this.fragment.getUser().type == User.UserType.ANONYMOUS) {
                    this.fragment.getBaseActivity().showSignupScreen();
                } else {
                    DepositBonusDialog.fetchDepositOffers(this.fragment.getBaseActivity());
                }
            } else {
                AppUtils.createPointsDialog(this.fragment.getBaseActivity(), tournament.entryPoints - this.fragment.getUser(true).pointsBalance).show();
            }
        } else if (tournament.pinned) {
            if (tournament.hasMonetaryValue()) {
                DepositBonusDialog.fetchDepositOffers(this.fragment.getBaseActivity());
            } else {
                AppUtils.createPointsDialog(this.fragment.getBaseActivity(), tournament.entryPoints - this.fragment.getUser(true).pointsBalance).show();
            }
        } else {
            // Otherwise the play event is tracked, and VsActivity starts with the tournament and
            // its join kind as extras.
            Activity activity = this.fragment.getBaseActivity();
            this.fragment.getBaseActivity().getNetworkManager();
            AppUtils.trackEvent(activity, "TournamentPlay", tournament.getAnalyticsParams());
            TournamentKind joinType = AppUtils.getTournamentKind(tournament, null);
            Intent tournamentIntent = new Intent(activity, VsActivity.class);
            tournamentIntent.putExtra("tournament", tournament);
            tournamentIntent.putExtra("join_type", joinType);
            activity.startActivity(tournamentIntent);
        }
    }
}
