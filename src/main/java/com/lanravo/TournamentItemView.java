/*
 * Drives one tournament list item that switches between a collapsed summary and an expanded list
 * of player rows. bind resets the item to collapsed and renders the players. Tapping the collapsed
 * view calls loadTournament, which shows progress, enters LOADING and requests the tournament
 * status; TournamentLoadCallback then updates the data, rerenders and expands. The collapse button
 * or expanded header collapses it again, each change made through setState is reported to an
 * optional listener with the tournament id, and subclasses add their own binding in onBind.
 */
package com.lanravo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

public abstract class TournamentItemView {
    protected final Context context;
    /**
     * Moves from COLLAPSED to LOADING to EXPANDED and back to COLLAPSED; TournamentLoadCallback
     * reads it to decide whether a reply should still expand the item.
     */
    protected TournamentItemState state = TournamentItemState.COLLAPSED;
    
    private View collapsedView;
    private View expandedView;
    private ProgressBar progressBar;
    
    private View expandedHeader;
    private View collapseButton;
    private ViewGroup playerContainer;
    
    /**
     * Package-visible so CollapsedClickListener can ignore taps while it is showing.
     */
    View overlayView;
    
    TextView nameView;
    TextView idView;
    
    private TournamentStateListener listener;

    protected TournamentResult tournament;
    /**
     * User id of the bound user, passed to the tournament update when a status reply arrives.
     */
    protected String playerId;

    /**
     * Lets TournamentLoadCallback reach the private setState, so the listener is still notified.
     */
    static void applyState(TournamentItemView view, TournamentItemState state) {
        view.setState(state);
    }

    /**
     * All views are looked up in root by resource name; root must hold the collapsed view,
     * collapse button and expanded header, which get listeners here, and the latter two share one
     * listener.
     */
    public TournamentItemView(BaseActivity parent, View root) {
        // Collapsed state
        this.collapsedView = root.findViewById(ResourceIds.getViewId(parent, "lanravoCollapsedView"));
        this.progressBar = (ProgressBar) root.findViewById(ResourceIds.getViewId(parent, "lanravoProgressBar"));
        
        // Expanded state, shared elements first
        this.expandedView = root.findViewById(ResourceIds.getViewId(parent, "lanravoExpandedView"));
        this.expandedHeader = root.findViewById(ResourceIds.getViewId(parent, "lanravoExpandedHeader"));
        this.collapseButton = root.findViewById(ResourceIds.getViewId(parent, "lanravoCollapseButton"));
        
        this.nameView = (TextView) root.findViewById(ResourceIds.getViewId(parent, "lanravoTournamentName"));
        this.idView = (TextView) root.findViewById(ResourceIds.getViewId(parent, "lanravoTournamentId"));
        
        this.playerContainer = (ViewGroup) root.findViewById(ResourceIds.getViewId(parent, "lanravoExpandedPlayerContainer"));
        this.overlayView = root.findViewById(ResourceIds.getViewId(parent, "lanravoInactiveOverlay"));

        
        this.context = parent;

        // Bind collapsed click listener
        this.collapsedView.setOnClickListener(new CollapsedClickListener(this));
        final CollapseClickListener collapseClickListener = new CollapseClickListener(this);
        this.collapseButton.setOnClickListener(collapseClickListener);
        this.expandedHeader.setOnClickListener(collapseClickListener);
    }

    public final void setListener(TournamentStateListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds the item to a tournament, e.g. when the view is reused: the state is set straight to
     * COLLAPSED without notifying the listener, and the expanded view and progress are hidden
     * before the subclass hook and player rows run. user must not be null.
     */
    public final void bind(Activity activity, TournamentResult result, User user) {
        this.tournament = result;
        this.playerId = user.userId;
        this.state = TournamentItemState.COLLAPSED;
        this.expandedView.setVisibility(View.GONE);
        this.collapsedView.setVisibility(View.VISIBLE);
        this.showProgress(false);
        onBind(activity, result, user);
        refreshPlayers();
    }

    /**
     * Rebuilds every expanded player row from tournament.entries; the first awaiting top player,
     * if any, is shown in the first entry that has no username.
     */
    public final void refreshPlayers() {
        // Render avatars
        TournamentResult.TopPlayer awaitingPlayer = null;
        // Only the first awaiting top player is used; later ones are ignored.
        if (this.tournament.topPlayers != null) {
            for (TournamentResult.TopPlayer topPlayer : this.tournament.topPlayers) {
                if (topPlayer.awaiting) {
                    awaitingPlayer = topPlayer;
                    break;
                }
            }
        }
        boolean awaitingNeedsMove = awaitingPlayer != null;
        this.playerContainer.removeAllViews();

        if (tournament.entries != null) {
            final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (final PlayerEntry playerEntry: this.tournament.entries) {
                View view = inflater.inflate(ResourceIds.getLayoutId(this.context, "lanravo_i5_list_item_stream_player"), null);
                AppUtils.applyFont(this.context, view);
                ExpandedPlayerHolder h = new ExpandedPlayerHolder(this.context, view);
                
                // E.g. entries alice, blank, blank with awaiting bob give alice, "Awaiting: bob",
                // then the pending placeholder.
                if (playerEntry.hasNoUsername() && awaitingNeedsMove) {
                    // Show the awaiting player in the first anonymous slot
                    Context parent = this.context;
                    TournamentResult tournament = this.tournament;
                    h.displayName.setText("Awaiting: " + awaitingPlayer.displayName);
                    h.score.setText(ResourceIds.getString(parent, "lanravo_i10_prize_placeholder"));
                    h.prize.setText(null);
                    h.tauntContainer.setVisibility(View.GONE);
                    h.avatar.setDefaultImage(ResourceIds.getDrawableId(parent, "lanravo_i5_vs_player_unknown"));
                    h.avatar.setUrl(awaitingPlayer.pictureUrl);
                    h.avatar.loadImage();
                    // An awaiting player without a picture gets no badge; otherwise the pending
                    // icon marks the avatar.
                    if (TextUtils.isEmpty(awaitingPlayer.pictureUrl)) {
                        h.avatar.hideBadge();
                    }
                    else {
                        h.avatar.showPendingIcon();
                    }
                    
                    // only the first anonymous entry shows the awaiting player
                    awaitingNeedsMove = false;
                } else {
                    // Display the normal case
                    Context parent = this.context;
                    TournamentResult tournament = this.tournament;
                    // Entries without a username that weren't used for the awaiting player show a
                    // generic pending row.
                    if (playerEntry.hasNoUsername()) {
                        h.displayName.setText(ResourceIds.getString(parent ,"lanravo_i10_tournament_results_pending_player"));
                        h.score.setText(ResourceIds.getString(parent, "lanravo_i10_prize_placeholder"));
                        h.prize.setText(null);
                        h.tauntContainer.setVisibility(View.GONE);
                        h.avatar.setImageResource(ResourceIds.getDrawableId(parent, "lanravo_i5_vs_player_unknown"));
                        h.avatar.hideBadge();
                    } else {
                        h.displayName.setText(playerEntry.username);
                        h.avatar.setDefaultImage(ResourceIds.getDrawableId(parent, "lanravo_i4_icon_avatar_default"));
                        h.avatar.setUrl(playerEntry.profilePictureUrl);
                        h.avatar.loadCachedImage();
                        h.avatar.loadImage();
                        // Only named players open a profile on tap.
                        h.playerItem.setOnClickListener(new ProfileClickListener(h, parent, playerEntry));
                        
                        if (tournament.isInProgress()) {
                            // The bubble shows the player's current position in the running
                            // tournament.
                            h.avatar.setBubblePosition(playerEntry.tournamentPlayer.position);

                            // taunts are tagged onto player 1's avatar
                            if (playerEntry.tournamentPlayer.position == 1 && !TextUtils.isEmpty(playerEntry.tauntText)) {
                                h.tauntContainer.setVisibility(View.VISIBLE);
                                h.tauntText.setText(playerEntry.tauntText);
                            } else if (playerEntry.tournamentPlayer.position == 1 && ClientProperties.getBoolean("taunts.default_taunt.enabled")) {
                                h.tauntContainer.setVisibility(View.VISIBLE);
                                h.tauntText.setText(ClientProperties.getProperty("taunts.default_taunt.text"));
                            } else {
                                h.tauntContainer.setVisibility(View.GONE);
                            }
                            
                            // With no metrics the score view keeps its inflated text.
                            if (playerEntry.metrics != null) {
                                // Display the score
                                if (playerEntry.metrics.containsKey("score")) {
                                    h.score.setText(DecimalFormatter.formatObject(playerEntry.metrics.get("score")));
                                } else {
                                    h.score.setText(ResourceIds.getString(parent, "lanravo_i10_prize_placeholder"));
                                }
                            }
                            final String text = FormatUtils.formatAmount(playerEntry.tournamentPlayer.prize, playerEntry.tournamentPlayer.prizePoints, false);
                            h.prize.setText(text);
                            // Green marks a positive cash prize; entries winning only points or
                            // nothing are shown blue.
                            if (playerEntry.tournamentPlayer.prize > 0.0) {
                                h.prize.setStartColor(ResourceIds.getColor(parent, "lanravo_i5_color_green_start"));
                                h.prize.setEndColor(ResourceIds.getColor(parent, "lanravo_i5_color_green_end"));
                            } else {
                                h.prize.setStartColor(ResourceIds.getColor(parent, "lanravo_i5_color_blue_start"));
                                h.prize.setEndColor(ResourceIds.getColor(parent, "lanravo_i5_color_blue_end"));
                            }
                        } else {
                            h.avatar.hideBadge();
                            h.tauntContainer.setVisibility(View.GONE);
                            // Tournaments not in progress show the score or a placeholder, with no
                            // badge, taunt or prize.
                            if (playerEntry.metrics == null || playerEntry.metrics.get("score") == null) {
                                h.score.setText(ResourceIds.getString(parent, "lanravo_i10_prize_placeholder"));
                            } else {
                                h.score.setText(DecimalFormatter.formatObject(playerEntry.metrics.get("score")));
                            }
    
                            h.prize.setText(null);
                        }
                    }
                }
                this.playerContainer.addView(view);
            }
        }
        
        // Resetting the expanded view to full width and content height and requesting layout makes
        // it remeasure for the new rows.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.expandedView.setLayoutParams(fl);
        this.expandedView.requestLayout();
    }

    /**
     * Finished tournaments are not requested, so tapping them changes nothing. Otherwise the item
     * enters LOADING with progress shown; the callback keeps this tournament object so it can tell
     * whether the view was rebound before the reply.
     */
    public final void loadTournament() {

        if (!this.tournament.isFinished()) {
            this.showProgress(true);
            this.setState(TournamentItemState.LOADING);
            final TournamentResult tournament = this.tournament;
            final Map<String, Object> requestParameters = new HashMap<String, Object>();
            requestParameters.put("id", tournament.tournamentId);
            requestParameters.put("format", "json");
            final TournamentLoadCallback callback = new TournamentLoadCallback(this, tournament);
            NetworkTaskManager.getInstance(this.context).performRequest(NetworkTaskManager.RequestType.TOURNAMENT_STATUS, callback, requestParameters);
        }
    }

    /**
     * No-op when already expanded; otherwise swaps to the expanded view, cross-fading when
     * animated, and reports EXPANDED.
     */
    public final void expand(boolean animated) {
        if (this.state != TournamentItemState.EXPANDED) {
            if (animated) {
                AppUtils.crossFade(this.collapsedView, this.expandedView);
            }
            else{
                this.collapsedView.setVisibility(View.GONE);
                this.expandedView.setVisibility(View.VISIBLE);
            }
            this.setState(TournamentItemState.EXPANDED);
        }
    }

    /**
     * Also works from LOADING: it hides progress and sets COLLAPSED, so a status reply that
     * arrives later updates the rows but no longer expands the item.
     */
    public final void collapse(boolean animated) {
        if (this.state != TournamentItemState.COLLAPSED) {
            AppUtils.crossFade(this.expandedView, this.collapsedView);
            this.showProgress(false);
            this.setState(TournamentItemState.COLLAPSED);
        }
    }

    protected void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            progressBar.setVisibility(View.GONE);
        }
        
    }

    /**
     * Needs a bound tournament whenever a listener is set, since the tournament id is reported
     * with each change.
     */
    private void setState(TournamentItemState state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(tournament.tournamentId, this.state);
        }
    }

    /**
     * Subclass hook run by bind after the reset and before the player rows are built.
     */
    protected abstract void onBind(Activity activity, TournamentResult tournament, User user);

    /**
     * Shows or hides the inactive overlay on this view
     */
    public final void setOverlayVisible(boolean inactive) {
        this.overlayView.setVisibility(inactive ? View.VISIBLE : View.GONE);
    }

    public interface TournamentStateListener {
        void onStateChanged(final long tournamentId, TournamentItemState state);
    }

    public static enum TournamentItemState {
        COLLAPSED,
        LOADING,
        EXPANDED
    }
}
