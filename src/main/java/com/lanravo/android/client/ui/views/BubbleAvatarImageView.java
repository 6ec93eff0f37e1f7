/*
 * Wraps an AvatarImageView that fills the layout and lays a numeric badge and a pending icon over
 * its top-right corner. Image calls pass straight to the inner avatar, and the badge methods
 * switch which overlay is visible. Both overlays keep the default visible state until hideBadge,
 * showPendingIcon or setBubblePosition is called.
 */
package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.FontManager;
import com.lanravo.ResourceIds;
import com.lanravo.FormatUtils;

public class BubbleAvatarImageView extends RelativeLayout {

    private TextView badgeText;
    private ImageView pendingIcon;
    private AvatarImageView avatar;

    public BubbleAvatarImageView(Context context) {
        this(context, null);
    }

    public BubbleAvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleAvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Turning clipping off lets the badge and pending icon, pushed out by negative margins,
        // draw past this layout's edges instead of being cut off.
        setClipChildren(false);
        setClipToPadding(false);

        // The avatar is added first so that the overlays added after it draw above it.
        avatar = new AvatarImageView(context);
        LayoutParams params = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(avatar, params);

        badgeText = new TextView(context);
        badgeText.setBackgroundResource(
            ResourceIds.getDrawableId(context, "lanravo_i5_bg_avatar_bubble"));
        badgeText.setTypeface(
            FontManager.getTypeface(
                context, FontManager.FontName.HELVETICA_BOLD_CN));
        badgeText.setTextColor(Color.WHITE);
        badgeText.setGravity(Gravity.CENTER);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_TOP);
        // Negative margins of 6dp shift the badge up and right, past the parent's top-right
        // corner; the pending icon below uses 8dp.
        params.topMargin = -FormatUtils.dpToPx(context, 6);
        params.rightMargin = -FormatUtils.dpToPx(context, 6);
        addView(badgeText, params);

        // Added last, so where it overlaps the badge it draws on top.
        pendingIcon = new ImageView(context);
        pendingIcon.setBackgroundResource(
            ResourceIds.getDrawableId(context, "lanravo_i5_ic_bubble_pending"));
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_TOP);
        params.topMargin = -FormatUtils.dpToPx(context, 8);
        params.rightMargin = -FormatUtils.dpToPx(context, 8);
        addView(pendingIcon, params);
    }

    public void setDefaultImage(int resourceId) {
        avatar.setDefaultImage(resourceId);
    }

    public void setUrl(String url) {
        this.avatar.setUrl(url);
    }

    public final void loadCachedImage() {
        avatar.loadCachedImage();
    }

    public void setImageBitmap(Bitmap bitmap) {
        avatar.setImageBitmap(bitmap);
    }

    public void setImageResource(int imageResource) {
        avatar.setImageResource(imageResource);
    }

    /**
     * The lock held here is on this layout; the avatar's own loadImage then takes a second lock on
     * the avatar itself.
     */
    public final synchronized void loadImage() {
        avatar.loadImage();
    }

    /**
     * Hides both overlays, which leaves only the avatar showing.
     */
    public final void hideBadge() {
        badgeText.setVisibility(View.GONE);
        pendingIcon.setVisibility(View.GONE);
    }

    public final void showPendingIcon() {
        pendingIcon.setVisibility(View.VISIBLE);
        badgeText.setVisibility(View.GONE);
    }

    /**
     * For example, position 3 shows the text "3" and hides the pending icon, while 0 or any
     * negative value shows the pending icon and hides the badge.
     */
    public void setBubblePosition(int position) {
        if(position > 0) {
            String positionText = String.valueOf(position);
            badgeText.setText(positionText);
            badgeText.setVisibility(View.VISIBLE);
            pendingIcon.setVisibility(View.GONE);
        } else {
            showPendingIcon();
        }
    }

}
