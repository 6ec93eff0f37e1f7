/*
 * Handles a click on a search result. It takes the gamer at the clicked position from the
 * activity's adapter and opens ProfileActivity with that gamer's secUserId under the "userId"
 * extra key.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanravo.android.client.ui.GamersSearchActivity;
import com.lanravo.android.client.ui.ProfileActivity;

public final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    private GamersSearchActivity activity;

    public SearchResultClickListener(GamersSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        UserProfile profile = GamersSearchActivity.getAdapter(this.activity).getGamer(position);
        Intent intent = new Intent(this.activity, ProfileActivity.class);
        intent.putExtra("userId", profile.secUserId);
        this.activity.startActivity(intent);
    }
}
