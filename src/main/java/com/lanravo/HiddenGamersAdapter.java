/*
 * Expandable-list adapter whose groups each hold a title and a list of gamer profiles. Group
 * headers show the title and a right or down arrow depending on expansion. Child rows show the
 * username, and only rows in group 0 get a hide button wired to HideGamerClickListener. That
 * listener and HideGamerFailureHandler edit group 0's list in place through the package-visible
 * groups field and then call notifyDataSetChanged, so the adapter keeps the caller's list as
 * given.
 */
package com.lanravo;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.android.client.ui.LanravoBaseActivity;
import com.lanravo.android.core.User;

import java.util.List;

public final class HiddenGamersAdapter extends BaseExpandableListAdapter {
	LanravoBaseActivity activity;
	User user;
	/**
	 * The hide path reads groups.get(0), so a hide click needs at least one group.
	 */
	List<HiddenGamersAdapter.GamerGroup> groups;
	private int groupLayoutRes;
	private int childLayoutRes;
	private LayoutInflater inflater;

	public HiddenGamersAdapter(LanravoBaseActivity activity, int groupLayoutRes, int childLayoutRes, List<HiddenGamersAdapter.GamerGroup> groups) {
		this.activity = activity;
		this.activity.getDialogHelper();
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groupLayoutRes = groupLayoutRes;
		this.childLayoutRes = childLayoutRes;
		this.groups = groups;
		this.user = this.activity.getCurrentUser();
	}

	public final Object getChild(int i, int j) {
		return this.getGamer(i, j);
	}

	public final long getChildId(int i, int j) {
		// Child and group ids come from hashCode, and hasStableIds reports false, so the list view
		// does not rely on them across data changes.
		return this.getGamer(i, j).hashCode();
	}

	public final View getChildView(int groupPosition, int childPosition,
			boolean paramBoolean, View view, ViewGroup paramViewGroup) {
		View childView;
		HiddenGamersAdapter.HiddenGamerViewHolder holder;
		// A fresh row is inflated and its children looked up only once; a recycled row brings its
		// holder in the tag.
		if (view == null) {
			childView = this.inflater.inflate(this.childLayoutRes, null);
			this.activity.applyFont(childView);
			holder = new HiddenGamersAdapter.HiddenGamerViewHolder();
			holder.actionButton = (Button) childView.findViewById(ResourceIds.getViewId(
					this.activity, "lanravoListItemGamerAction"));
			holder.nameText = (TextView) childView.findViewById(ResourceIds.getViewId(
					this.activity, "lanravoListItemGamerName"));
			childView.findViewById(ResourceIds.getViewId(this.activity,
					"lanravoListItemGamerStatus"));
			childView.setTag(holder);
		} else {
			childView = view;
			holder = (HiddenGamersAdapter.HiddenGamerViewHolder) view.getTag();
		}

		UserProfile gamer = getGamer(groupPosition, childPosition);
		holder.nameText.setText(gamer.username);
		// Only children of the first group get a visible hide button; every other group hides it
		// with GONE so recycled rows don't keep a stale button.
		switch (groupPosition) {
		case 0:
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setBackgroundResource(ResourceIds.getDrawableId(
					HiddenGamersAdapter.this.activity, "lanravo_i10_btn_gray"));
			holder.actionButton.setText(childView.getResources().getString(
					ResourceIds.getStringId(HiddenGamersAdapter.this.activity,
							"lanravo_i10_gamers_list_hide")));
			// Each bind creates a listener for this child's gamer, so a recycled row never hides
			// the gamer it showed before.
			holder.actionButton.setOnClickListener(new HideGamerClickListener(
					this, gamer));
			break;
		default:
			holder.actionButton.setVisibility(View.GONE);
			break;
		}

		// The parity of childPosition within its group picks between the _0 and _1 backgrounds, so
		// striping restarts in each group.
		childView.setBackgroundDrawable(childView.getResources().getDrawable(
				ResourceIds.getDrawableId(HiddenGamersAdapter.this.activity,
						"lanravo_i10_bg_list_child_" + childPosition % 2)));
		return childView;
	}

	public final int getChildrenCount(int paramInt) {
		// A group with an empty list has no children but still shows its header.
		return this.groups.get(paramInt).gamers.size();
	}

	private HiddenGamersAdapter.GamerGroup groupAt(int paramInt) {
		return (HiddenGamersAdapter.GamerGroup) this.groups.get(paramInt);
	}

	public final Object getGroup(int paramInt) {
		return this.groupAt(paramInt);
	}

	public final int getGroupCount() {
		return this.groups.size();
	}

	public final long getGroupId(int paramInt) {
		return (long) this.groups.get(paramInt).hashCode();
	}

	public final View getGroupView(int paramInt, boolean paramBoolean,
			View paramView, ViewGroup paramViewGroup) {
		View groupView;
		HiddenGamersAdapter.GroupViewHolder holder;
		if (paramView == null) {
			groupView = this.inflater.inflate(this.groupLayoutRes, null);
			this.activity.applyFont(groupView);
			holder = new HiddenGamersAdapter.GroupViewHolder();
			holder.titleText = (TextView) groupView.findViewById(ResourceIds.getViewId(
					this.activity, "lanravoListHeaderText"));
			holder.iconView = (ImageView) groupView.findViewById(ResourceIds.getViewId(
					this.activity, "lanravoListHeaderIcon"));
			groupView.setTag(holder);
		} else {
			groupView = paramView;
			holder = (HiddenGamersAdapter.GroupViewHolder) paramView.getTag();
		}

		HiddenGamersAdapter.GamerGroup gamerGroup = this.groupAt(paramInt);
		holder.titleText.setText(gamerGroup.title);
		String iconName;
		// paramBoolean is the expanded flag: a collapsed group shows a right arrow and an expanded
		// group a down arrow.
		if (!paramBoolean) {
			iconName = "lanravo_i10_ic_arrow_right";
		} else {
			iconName = "lanravo_i10_ic_down_arrow";
		}

		int iconRes = ResourceIds.getDrawableId(this.activity, iconName);
		// The icon is set on every bind because a recycled header may have belonged to a group in
		// the other state.
		holder.iconView.setImageDrawable(groupView.getContext().getResources()
				.getDrawable(iconRes));
		return groupView;
	}

	public final boolean hasStableIds() {
		return false;
	}

	public final boolean isChildSelectable(int paramInt1, int paramInt2) {
		// Every child reports itself selectable, including rows in groups that have no button.
		return true;
	}

	public final UserProfile getGamer(int paramInt1, int paramInt2) {
		// List.get throws IndexOutOfBoundsException if either index is out of range.
		return (UserProfile) this.groups.get(paramInt1).gamers
				.get(paramInt2);
	}

	public final void registerDataSetObserver(DataSetObserver paramDataSetObserver) {
		super.registerDataSetObserver(paramDataSetObserver);
	}

	static final class GroupViewHolder {
		TextView titleText;
		ImageView iconView;

		private GroupViewHolder() {
		}
	}

	static final class HiddenGamerViewHolder {
		Button actionButton;
		TextView nameText;

		private HiddenGamerViewHolder() {
		}
	}

	/**
	 * Public so that callers can build the group list. Both fields are public and mutable, and the
	 * hide path edits gamers in place.
	 */
	public static final class GamerGroup {
		public String title;
		public List<UserProfile> gamers;

		public GamerGroup(String title,
				List<UserProfile> gamers) {
			this.title = title;
			this.gamers = gamers;
		}
	}
}
