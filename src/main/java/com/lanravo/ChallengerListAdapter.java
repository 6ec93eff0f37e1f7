/*
 * Shows pending rematch challenges as one block: a root view with a count label and a vertical
 * list of challenger rows, each with accept and decline buttons. setItems replaces the backing
 * list and rebinds, and removeChallenge drops one entry after a decline. Every rebind rebuilds all
 * rows from scratch, and nothing is drawn until inflateView has created and stored the root view.
 */
package com.lanravo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.android.client.ui.views.BubbleAvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class ChallengerListAdapter extends BaseRowAdapter.RowBuilder<PlayerTournamentData> {
    static {
        ChallengerListAdapter.class.getSimpleName();
    }

    private View rootView;
    /**
     * Backing data in display order; only the first display_amount entries get rows, and
     * removeChallenge also edits it.
     */
    List<PlayerTournamentData> challenges = new ArrayList<PlayerTournamentData>();
    private Activity activity;

    // remove the challenge for the given tournament and redraw the list
    static void removeChallenge(ChallengerListAdapter adapter, long tournamentId) {
        // Removes only the first entry with this tournament id; breaking right after remove ends
        // the for-each before its iterator sees the changed list, which would throw
        // ConcurrentModificationException. It redraws even when nothing matched.
        for (PlayerTournamentData challenge : adapter.challenges) {
            if (challenge.tournament.tournamentId == tournamentId) {
                adapter.challenges.remove(challenge);
                break;
            }
        }
        adapter.refresh();
    }

    public ChallengerListAdapter(Activity context) {
        this.activity = context;
    }

    @Override
    public final View inflateView(LayoutInflater inflater, View parent) {
        View v = inflater.inflate(ResourceIds.getLayoutId(activity, "lanravo_i5_stream_challengers"), null);
        AppUtils.applyFont(activity, v);

        // The tag caches the count label and row container so bindView can reach them without new
        // lookups.
        ChallengerListTag tag = new ChallengerListTag();
        tag.countView = (TextView) v.findViewById(ResourceIds.getViewId(activity, "lanravoCount"));
        tag.listLayout = (LinearLayout) v.findViewById(ResourceIds.getViewId(activity, "lanravoLinearLayout"));

        v.setTag(tag);
        // Storing the root is what lets refresh redraw from here on.
        this.rootView = v;
        this.bindView(this.rootView);
        return v;
    }

    private List<View> buildChallengerViews() {
        final int layout = ResourceIds.getLayoutId(activity, "lanravo_i5_list_item_stream_challenge");
        final LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final List<View> rows = new ArrayList<View>();
        // The row count is capped by the client property, e.g. 5 challenges with display_amount 3
        // give 3 rows.
        final int challengeCount = Math.min(this.challenges.size(),ClientProperties.getInt("game_stream.challengers.display_amount"));
        for (int i = 0; i < challengeCount; i++) {
            final PlayerTournamentData entry = this.challenges.get(i);
            View rowView = inflater.inflate(layout, null);
            AppUtils.applyFont(activity, rowView);
            // The holder binds the row and attaches its listeners in its constructor, so it need
            // not be kept.
            new ChallengerRowHolder(this, activity, rowView, entry);
            rows.add(rowView);
        }
        return rows;
    }

    @Override
    public final void setItems(List<PlayerTournamentData> items) {
        this.challenges.clear();
        this.challenges.addAll(items);
        this.refresh();
    }

    /**
     * Does nothing before inflation, while rootView is still null.
     */
    final void refresh() {
        if (this.rootView != null) {
            this.bindView(this.rootView);
        }
    }

    @Override
    public final View createView(long arg0) {
        return null;
    }

    @Override
    public final View createSectionView(long arg0) {
        return null;
    }

    private void bindView(View view) {
        // The whole block is hidden while there are no challenges.
        if (this.challenges.size() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        final ChallengerListTag tag = (ChallengerListTag) view.getTag();
        if (tag != null) {
            // Reads display amount over total, e.g. "3/5" for display_amount 3 and five
            // challenges.
            tag.countView.setText(ClientProperties.getInt("game_stream.challengers.display_amount") + "/" + String.valueOf(this.challenges.size()));
            // Old rows are dropped first so repeated binds don't duplicate rows.
            tag.listLayout.removeAllViews();
            final List<View> views = this.buildChallengerViews();
            for (View row : views) {
                tag.listLayout.addView(row, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Binds one challenger row: name, avatar from the player's picture URL with the default
     * drawable as fallback and no badge, plus decline and accept listeners; decline also gets the
     * row and adapter so the row can be removed.
     */
    static final class ChallengerRowHolder {
        private BubbleAvatarImageView avatar;
        private TextView nameView;
        private ImageButton acceptButton;
        private ImageButton denyButton;

        public ChallengerRowHolder(ChallengerListAdapter adapter, Activity context, View row,
                PlayerTournamentData entry) {
            this.avatar = (BubbleAvatarImageView) row.findViewById(ResourceIds.getViewId(context, "lanravoStreamAvatar"));
            this.nameView = (TextView) row.findViewById(ResourceIds.getViewId(context, "lanravoDisplayName"));
            row.findViewById(ResourceIds.getViewId(context, "lanravoMessage"));
            this.denyButton = (ImageButton) row.findViewById(ResourceIds.getViewId(context, "lanravoDeny"));
            this.acceptButton = (ImageButton) row.findViewById(ResourceIds.getViewId(context, "lanravoAccept"));

            this.nameView.setText(entry.player.username);
            this.avatar.setDefaultImage(ResourceIds.getDrawableId(context, "lanravo_i4_icon_avatar_default"));
            this.avatar.setUrl(entry.player.pictureUrl);
            this.avatar.loadCachedImage();
            this.avatar.loadImage();
            this.avatar.hideBadge();
            this.denyButton.setOnClickListener(new DeclineRematchClickListener(this, context, entry, row, adapter));
            this.acceptButton.setOnClickListener(new AcceptRematchClickListener(this, entry, context));
        }
    }

    static final class ChallengerListTag {
        TextView countView;
        LinearLayout listLayout;
    }
}
