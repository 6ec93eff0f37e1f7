/*
 * Supplies rows for a list of tournament results. Each row shows up to three top-player avatars, a
 * name when exactly one player is listed, and the prize. The row layout is looked up by name at
 * construction, and rows are recycled through a ViewHolder kept on the tag. The useCash flag,
 * fixed at construction, decides for every row whether the prize appears as formatted cash or as
 * points.
 */
package com.lanravo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanravo.android.client.ui.views.AvatarImageView;
import com.lanravo.android.client.ui.views.GradientTextView;

import java.util.List;

public final class WelcomeBackAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private List<TournamentResult> players;
    private int layoutId;
    /**
     * Fixed for the adapter's lifetime and applied to every row.
     */
    private boolean useCash;

    @Override
    public final Object getItem(int position) {
        return getPlayer(position);
    }

    static final class ViewHolder
    {
        TextView nameText;
        /**
         * Three avatar slots; results with more players show only the first three.
         */
        AvatarImageView[] avatars = new AvatarImageView[3];
        GradientTextView prizeText;
    }

    public WelcomeBackAdapter(Context context, List<TournamentResult> players, boolean useCash)
    {
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = ResourceIds.getLayoutId(this.context, "lanravo_i5_list_item_welcome_back");
        this.useCash = useCash;
        this.players = players;
    }

    @Override
    public final int getCount() {
        return players.size();
    }

    @Override
    public final int getViewTypeCount() {
        // A single row type, so any recycled view can be reused at any position.
        return 1;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    private TournamentResult getPlayer(int position) {
        return players.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final boolean isEnabled(int position)
    {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Looked up before the view check, so an out-of-range position throws before any
        // inflation.
        TournamentResult player = getPlayer(position);

        if (convertView == null) {
            convertView = inflater.inflate(this.layoutId, null);
            AppUtils.applyFont(this.context, convertView);

            holder = new ViewHolder();

            holder.nameText = (TextView)convertView.findViewById(ResourceIds.getViewId(this.context, "lanravoPlayerName"));

            holder.avatars[0] = (AvatarImageView)convertView.findViewById(ResourceIds.getViewId(this.context, "skillzAvatarImage0"));
            holder.avatars[1] = (AvatarImageView)convertView.findViewById(ResourceIds.getViewId(this.context, "skillzAvatarImage1"));
            holder.avatars[2] = (AvatarImageView)convertView.findViewById(ResourceIds.getViewId(this.context, "skillzAvatarImage2"));

            holder.prizeText = (GradientTextView)convertView.findViewById(ResourceIds.getViewId(this.context, "lanravoPlayerPrize"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        final int playerCount = player.topPlayers.size();

        // The name appears only for exactly one player. With none, or with two or more, it is
        // hidden and only the avatars are shown.
        if(playerCount == 1) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(player.topPlayers.get(0).displayName);
        }
        else 
        {
            holder.nameText.setVisibility(View.GONE);
        }

        // Slots beyond the player count are hidden; for example, two players show avatars 0 and 1
        // and hide avatar 2.
        for(int i=0;i<3;i++) {
            if(i < player.topPlayers.size()) 
            {
                holder.avatars[i].setVisibility(View.VISIBLE);
                holder.avatars[i].setUrl(player.topPlayers.get(i).pictureUrl);
                holder.avatars[i].loadCachedImage();
                holder.avatars[i].loadImage();
            }
            else 
            {
                holder.avatars[i].setVisibility(View.GONE);
            }
        }

        final GradientTextView prizeText = holder.prizeText;
        double prize = player.prizeAmount;
        int prizePoints = player.prizePoints;

        // Cash mode formats prizeAmount and picks one gradient pair when it is positive and
        // another for zero or less. Points mode ignores prizeAmount and shows "z" plus the points,
        // for example "z120", with a fixed gradient.
        if(this.useCash) 
        {
            prizeText.setText(FormatUtils.formatCurrency(prize));

            if(prize > 0)
            {
                prizeText.setStartColor(Color.parseColor("#4aab35"));
                prizeText.setEndColor(Color.parseColor("#3c8f2a"));
            }
            else
            {
                prizeText.setStartColor(Color.parseColor("#455364"));
                prizeText.setEndColor(Color.parseColor("#2a343f"));
            }
        } 
        else 
        {
            prizeText.setText("z" + Integer.toString(prizePoints));

            prizeText.setStartColor(Color.parseColor("#6ba5d0"));
            prizeText.setEndColor(Color.parseColor("#3a7aaf"));
        }


        return convertView;
    }
}
