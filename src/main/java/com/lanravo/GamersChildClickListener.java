/*
 * Handles a child click in the gamers list. It looks up the gamer at the clicked group and child
 * position in the activity's adapter and opens ProfileActivity for that gamer.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.lanravo.android.client.ui.GamersActivity;
import com.lanravo.android.client.ui.ProfileActivity;

public final class GamersChildClickListener implements ExpandableListView.OnChildClickListener {
    private GamersActivity activity;

    public GamersChildClickListener(GamersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        UserProfile gamer = GamersActivity.getGamersAdapter(this.activity).getGamer(groupPosition, childPosition);
        Intent intent = new Intent(this.activity, ProfileActivity.class);
        // The profile screen gets the gamer's secUserId under the "userId" extra key.
        intent.putExtra("userId", gamer.secUserId);
        this.activity.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
