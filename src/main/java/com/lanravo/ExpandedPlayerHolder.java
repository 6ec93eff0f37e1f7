/*
 * Holds one expanded player row's child views, looked up once by name through ResourceIds so that
 * the code binding the row can reuse them without repeating findViewById searches.
 */
package com.lanravo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanravo.android.client.ui.views.BubbleAvatarImageView;
import com.lanravo.android.client.ui.views.GradientTextView;

/**
 * Caches the child views of an expanded player row so they can be
 * accessed quickly.
 */
public final class ExpandedPlayerHolder {

	View playerItem;
	BubbleAvatarImageView avatar;
	TextView displayName;
	TextView score;
	GradientTextView prize;
	View tauntContainer;
	TextView tauntText;

	/**
	 * The context is used only to resolve view ids. An id missing from the row leaves that field
	 * null, and a view of another type makes its cast throw ClassCastException.
	 */
	public ExpandedPlayerHolder(Context context, View rowView) {
		playerItem = rowView.findViewById(ResourceIds.getViewId(context, "lanravoPlayerItem"));
		avatar = (BubbleAvatarImageView) rowView.findViewById(ResourceIds.getViewId(context, "lanravoExpandedPlayerAvatar"));
		displayName = (TextView) rowView.findViewById(ResourceIds.getViewId(context, "lanravoExpandedPlayerDisplayName"));
		score = (TextView) rowView.findViewById(ResourceIds.getViewId(context, "lanravoExpandedPlayerScore"));
		prize = (GradientTextView) rowView.findViewById(ResourceIds.getViewId(context, "lanravoExpandedPlayerPrize"));
		tauntContainer = rowView.findViewById(ResourceIds.getViewId(context, "lanravoTauntContainer"));
		tauntText = (TextView) rowView.findViewById(ResourceIds.getViewId(context, "lanravoTauntText"));
	}

}
