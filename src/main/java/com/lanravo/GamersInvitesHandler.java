/*
 * Rebuilds the pending invite list from a response and updates the invite summary. It reads the
 * "invites" array from message.obj as a JSONObject. While it keeps status-0 invites in the
 * activity's invitee list, it sums their zBonus points and cash bonuses. It then writes the count
 * and both totals into three text views and tells the invite adapter the data changed.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.GamersActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GamersInvitesHandler implements Handler.Callback {
    private GamersActivity activity;

    public GamersInvitesHandler(GamersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        JSONArray invites = AppUtils.getJsonArray((JSONObject) message.obj, "invites");
        int pointsEarned = 0;
        double cashEarned = 0;

        // Without an "invites" array the old invitee list is kept, yet the views are still
        // rewritten: the count comes from the old list's size and both totals show zero.
        if (invites != null) {
            // Clearing before the loop keeps repeated responses from stacking duplicate entries.
            GamersActivity.getInvitees(this.activity).clear();

            for(int i = 0; i < invites.length(); i++) {
                PlayerAccount invite = new PlayerAccount(AppUtils.getJsonObject(invites, i));

                // Only invites with status 0 are counted as pending
                if (invite.status == 0) {
                    pointsEarned += invite.zBonus;
                    cashEarned += invite.cashBonus;
                    GamersActivity.getInvitees(this.activity).add(invite);
                }
            }
        }

        // Example: two status-0 invites with cash bonuses 5.0 and 2.5 and zBonus values 10 and 20
        // show a count of 2, a cash total formatted from 7.5, and 30 points.
        GamersActivity.getHandleView(this.activity).setText(FormatUtils.formatString(this.activity,
                ResourceIds.getStringId(this.activity, "lanravo_i10_gamers_invite_pending_invites"),
                String.valueOf(GamersActivity.getInvitees(this.activity).size())));
        GamersActivity.getTotalBonusView(this.activity).setText(FormatUtils.formatString(this.activity,
                ResourceIds.getStringId(this.activity, "lanravo_i10_gamers_invite_total_bonus"),
                FormatUtils.formatCurrency(cashEarned)));
        GamersActivity.getTotalPointsBonusView(this.activity).setText(FormatUtils.formatString(this.activity,
                ResourceIds.getStringId(this.activity, "lanravo_i10_gamers_invite_total_bonus_points"),
                pointsEarned));
        GamersActivity.getInviteAdapter(this.activity).notifyDataSetChanged();

        return true;
    }
}
