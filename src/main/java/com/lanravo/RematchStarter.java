/*
 * Starts a rematch from the match listener's activity once the reloaded current user can cover the
 * tournament's entry; otherwise it opens a deposit offer or a points dialog.
 */
package com.lanravo;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.LanravoBaseActivity;
import com.lanravo.android.core.User;

public class RematchStarter {
    public final MatchRematchClickListener matchListener;

    public RematchStarter(MatchRematchClickListener matchListener) {
        this.matchListener = matchListener;
    }

    public void startRematch(Tournament tournament) {

        User appUser = null;

        // BaseActivity is tested first; any other activity type leaves the user null, and then
        // nothing happens.
        if (matchListener.activity instanceof BaseActivity) {
            appUser = ((BaseActivity) matchListener.activity).loadCurrentUser(true);
        }
        else if (matchListener.activity instanceof LanravoBaseActivity) {
            appUser = ((LanravoBaseActivity) matchListener.activity).reloadUser(true);
        }

        if (appUser != null) {
            //make sure user has enough to join the tournament, else go to add cash screen
            if (tournament.entryFee > 0 && tournament.entryFee > appUser.balance) {
                DepositBonusDialog.fetchDepositOffers(matchListener.activity);
            } else if (tournament.entryPoints > 0 && tournament.entryPoints > appUser.pointsBalance) {
                AppUtils.createPointsDialog(matchListener.activity, tournament.entryPoints - appUser.pointsBalance).show();
            } else {
                //join
                AppUtils.startTournament(matchListener.activity, tournament, matchListener.user, TournamentKind.REMATCH_INITIATE);
            }
        }
    }
}
