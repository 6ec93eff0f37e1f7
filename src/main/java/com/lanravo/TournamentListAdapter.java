/*
 * Binds tournament rows for a list, caching fourteen child views per row in a ViewHolder kept on
 * the row's tag. Each bind formats the fee, prize and player count, styles the prize badge by
 * whether the tournament has monetary value, and cancels animators left on the recycled row. It
 * then picks one of five lock states from the tournament's flags; the unlock and relock animations
 * move those flags forward through their listeners. A banner with a bobbing arrow and a larger top
 * margin appears only for tournaments with banner text, and the enter button forwards clicks to
 * the list view set through setListView.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.views.GradientTextView;

import java.util.List;

public final class TournamentListAdapter extends BaseAdapter
{
    private BaseActivity            activity;
    private LayoutInflater          inflater;
    private int layoutId;
    private List<Tournament> tournaments;
    /**
     * Half the display width in pixels, computed once at construction. The overlay halves slide
     * this far to each side when unlocking.
     */
    private int halfWidth;

    private boolean animationEnabled = false;

    /**
     * Package-private so TournamentClickListener can read it; null until setListView is called.
     */
    AbsListView listView;
    
    @Override
    public final Object getItem(int position)
    {
        return getTournament(position);
    }

    /**
     * Child views of one row. lockedOverlay and bannerArrow also hold the row's running animators
     * in their tags, so a later bind can cancel them.
     */
    static final class ViewHolder
    {
        RelativeLayout container;
        TextView nameText;
        TextView feeText;
        TextView playersText;
        GradientTextView prizeText;
        Button enterButton;
        RelativeLayout prizeBadge;
        View lockedOverlay;
        ImageView lockIcon;
        View overlayLeft;
        View overlayRight;
        View bannerLayer;
        TextView bannerText;
        View bannerArrow;
    }

    public TournamentListAdapter(BaseActivity activity,
                                 int layoutId,
                                 List<Tournament> tournaments)
    {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.layoutId = layoutId;
        this.tournaments = tournaments;

        Point displaySize = AppUtils.getDisplaySize((Context) activity);
        this.halfWidth = displaySize.x / 2;
    }

    public final void setAnimationEnabled(boolean enabled)
    {
    }

    public final void setListView(AbsListView listView)
    {
        this.listView = listView;
    }
    
    @Override
    public final int getCount()
    {
        return tournaments.size();
    }

    public final Tournament getTournament(int position)
    {
        return tournaments.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Position ids; TournamentClickListener passes this to performItemClick.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        
        if (convertView == null)
        {
            convertView = inflater.inflate(this.layoutId, null);
            // Fonts are applied once per inflated row.
            AppUtils.applyFont(this.activity, convertView);

            holder = new ViewHolder();

            holder.container = (RelativeLayout)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoTournamentListItemContainer"));
            holder.nameText = (TextView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoTournamentName"));
            holder.feeText = (TextView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoEntryFeeText"));
            holder.playersText = (TextView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoPlayersText"));
            holder.prizeText = (GradientTextView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoPrizeText"));
            holder.enterButton = (Button)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoTournamentEnter"));
            holder.prizeBadge = (RelativeLayout)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoPrizeBadge"));
            holder.lockedOverlay = convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoLockedOverlay"));
            holder.lockIcon = (ImageView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoLockIcon"));
            holder.overlayLeft = convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoLockedOverlayLeft"));
            holder.overlayRight = convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoLockedOverlayRight"));
            holder.bannerLayer = convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoTournamentBanner"));
            holder.bannerText = (TextView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoBannerText"));
            holder.bannerArrow = convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoBannerArrow"));
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        Tournament tournament = getTournament(position);
        // A cash fee takes priority, then points, otherwise FREE; for example, entryFee 0 and
        // entryPoints 50 shows "z50".
        String entryFeeDisplay = ((tournament.entryFee > 0) ? FormatUtils.formatCurrency(tournament.entryFee) :
                                 ((tournament.entryPoints > 0) ? "z" + tournament.entryPoints : "FREE"));

        // Commas are stripped from a formatted cash prize. With no cash prize, the points are
        // shown even when they are 0, as "z0".
        String prizeDisplay = ((tournament.prize > 0) ? FormatUtils.formatCurrency(tournament.prize).replace(",", "") : "z" + tournament.prizePoints);

        // Solo tournaments show the infinity sign instead of a player cap.
        String playerDisplay = (tournament.isSoloType() ? "\u221E" : Integer.toString(tournament.maxNumOfPlayers));

        // Monetary tournaments get the gold badge and one gradient pair; others get the plain
        // badge and a different pair.
        if(tournament.hasMonetaryValue())
        {
           holder.prizeBadge.setBackgroundResource(ResourceIds.getDrawableId(this.activity, "lanravo_i5_bg_item_tournament_badge_gold"));
           holder.prizeText.setStartColor(Color.parseColor("#4CDA38"));
           holder.prizeText.setEndColor(Color.parseColor("#4DB337"));
        }
        else
        {
           holder.prizeBadge.setBackgroundResource(ResourceIds.getDrawableId(this.activity, "lanravo_i5_bg_item_tournament_badge"));
           holder.prizeText.setStartColor(Color.parseColor("#6ba5D0"));
           holder.prizeText.setEndColor(Color.parseColor("#265D8A"));
        }

        // Stops an unlock or relock animation still running from this row's previous tournament
        // before the new state is applied. Cancelling also fires that animator's end callback,
        // which updates the previous tournament's flags.
        if(holder.lockedOverlay.getTag() != null && holder.lockedOverlay.getTag() instanceof Animator)
        {
            ((Animator)holder.lockedOverlay.getTag()).cancel();
        }

        // Cancelling the previous arrow animator ends it, and its BannerAnimationListener hides
        // the arrow.
        if(holder.bannerArrow.getTag() != null && holder.bannerArrow.getTag() instanceof Animator)
        {
            ((Animator)holder.bannerArrow.getTag()).cancel();
        }

        final View bannerArrow = holder.bannerArrow;
        Resources resources = this.activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // -14 dp converted to pixels for this screen, for example -42 px at a density of 3; a
        // negative translationY moves the arrow up.
        final int pixelOffset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -14f, metrics);

        final ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(bannerArrow, "translationY", new float[]{0f, pixelOffset});
        arrowAnimator.setDuration(500L);
        // The bob reverses and loops forever. It only starts when
        // there is banner text, but a new animator is attached to the tag on every bind so the
        // next bind can cancel it.
        arrowAnimator.setRepeatMode(ValueAnimator.REVERSE);
        arrowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The listener shows the arrow when the bob starts and hides it when the bob is cancelled.
        arrowAnimator.addListener(new BannerAnimationListener(this, bannerArrow));
        bannerArrow.setTag(arrowAnimator);

        /*
           Lock States: 
              - New               (Has UNLOCK animation)
              - Previously Locked (Has PINNED state)
              - Relock            (Has RELOCK animation)
              - Locked            (Has LOCKED state)
              - Unlocked          (Default state)
        */

        // New
        if(tournament.isNew)
        {
           tournament.unlockAnimated = true;

           AnimatorSet sequence = new AnimatorSet();
           // The two overlay halves slide apart by half the screen width each way while the lock
           // icon fades out. UnlockAnimationListener then clears isNew, so the animation plays
           // only once.
           sequence.playTogether(ObjectAnimator.ofFloat(holder.overlayLeft, "translationX", new float[]{0f, -halfWidth}),
                                 ObjectAnimator.ofFloat(holder.overlayRight, "translationX", new float[]{0f, halfWidth}),
                                 ObjectAnimator.ofFloat(holder.lockIcon, "alpha", new float[]{1f, 0f}));
           sequence.setDuration(1200L);
           sequence.addListener(new UnlockAnimationListener(this, holder, tournament));
           // Both views are forced visible first, because an earlier bind of this recycled row may
           // have hidden them.
           holder.lockIcon.setVisibility(View.VISIBLE);
           holder.lockedOverlay.setVisibility(View.VISIBLE);
           // Stored on the tag so the next bind of this row can cancel it.
           holder.lockedOverlay.setTag(sequence);
           sequence.start();
        }
        // Previously Locked
        else if(tournament.pinned)
        {
           // A zero-duration animator with a single target value snaps each overlay half closed at
           // once, undoing any slide left over from an unlock on this recycled row.
           ObjectAnimator.ofFloat(holder.overlayLeft, "translationX", new float[]{0f}).setDuration(0L).start();
           ObjectAnimator.ofFloat(holder.overlayRight, "translationX", new float[]{0f}).setDuration(0L).start();
           holder.lockIcon.setVisibility(View.GONE);
           holder.lockedOverlay.setVisibility(View.VISIBLE);
        }
        // Relock
        else if(tournament.relock)
        {
           // Relock the tournament item to resting state
           AnimatorSet sequence = new AnimatorSet();
           // The reverse of the unlock slide: the halves start half a screen away and meet in the
           // middle. RelockAnimationListener then sets pinned and clears relock, so later binds
           // take the pinned branch.
           sequence.playTogether(ObjectAnimator.ofFloat(holder.overlayLeft, "translationX", new float[]{-halfWidth, 0f}),
                                 ObjectAnimator.ofFloat(holder.overlayRight, "translationX", new float[]{halfWidth, 0f}));
           sequence.setDuration(1200L);
           sequence.addListener(new RelockAnimationListener(this, holder, tournament));
           holder.lockedOverlay.setVisibility(View.VISIBLE);
           holder.lockedOverlay.setTag(sequence);
            
           sequence.start();
        }
        // Locked
        else if(tournament.locked)
        {
            // Show as locked
            ObjectAnimator.ofFloat(holder.lockIcon, "alpha", new float[]{1f}).setDuration(0L).start();
            // The alpha reset above restores full opacity after an unlock fade on a recycled row,
            // before the icon is made visible.
            holder.lockIcon.setVisibility(View.VISIBLE);
            // The overlay halves snap closed in the same way as in the pinned branch.
            ObjectAnimator.ofFloat(holder.overlayLeft, "translationX", new float[]{0f}).setDuration(0L).start();
            ObjectAnimator.ofFloat(holder.overlayRight, "translationX", new float[]{0f}).setDuration(0L).start();

            if(tournament.hasMonetaryValue())
            {
               // Monetary tournaments get the gold lock icon.
               holder.lockIcon.setImageResource(ResourceIds.getDrawableId(this.activity, "lanravo_i5_icon_lock_gold"));
            }
            else
            {
               holder.lockIcon.setImageResource(ResourceIds.getDrawableId(this.activity, "lanravo_i5_icon_lock"));
            }

            holder.lockedOverlay.setVisibility(View.VISIBLE);
        }
        // Unlocked
        else
        {
           // Unlocked rows hide the whole overlay.
           holder.lockedOverlay.setVisibility(View.GONE);
        }

        if(tournament.hasBannerText())
        {
            holder.bannerLayer.setVisibility(View.VISIBLE);
            holder.bannerText.setText(tournament.bannerText);

            RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)holder.container.getLayoutParams();

            // The banner needs room above the row, so the container's top margin grows to a
            // dimension looked up by name. The other branch resets it to 0 so a recycled row loses
            // that margin.
            params.topMargin =
                ResourceIds.getDimension(this.activity,
                                        "lanravo_i5_tournament_list_item_top_margin_with_banner");

            holder.container.setLayoutParams(params);

            // Starting the animator makes BannerAnimationListener show the arrow.
            arrowAnimator.start();
        }
        else
        {
            holder.bannerLayer.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)holder.container.getLayoutParams();

            params.topMargin = 0;
            holder.container.setLayoutParams(params);
        }

        holder.nameText.setText(tournament.name);
        holder.feeText.setText(entryFeeDisplay);
        holder.playersText.setText(playerDisplay);
        holder.prizeText.setText(prizeDisplay);

        if(tournament.locked)
        {
           // Locked tournaments get the orange play background; a click listener is attached in
           // every state.
           holder.enterButton.setBackgroundResource(ResourceIds.getDrawableId(this.activity, "lanravo_i5_btn_play_up_orange"));
        }
        else
        {
           holder.enterButton.setBackgroundResource(ResourceIds.getDrawableId(this.activity, "lanravo_i5_btn_play"));
        }

        // A new listener is attached on each bind to capture this row's current position,
        // replacing the one from an earlier bind of the recycled row.
        holder.enterButton.setOnClickListener(new TournamentClickListener(this, convertView, position));

        return convertView;
    }
}
