/*
 * Adapter for a flat list of gamer profiles. Each row shows a fixed avatar drawable and the
 * username; gamers not yet noted also get an add button wired to GamerListAddClickListener. The
 * activity and user fields are package-visible because the add listener and its success, error and
 * cancel callbacks reach back through this adapter for the activity, the network manager and the
 * user. After a successful add, the gamer is marked noted and notifyDataSetChanged re-binds the
 * rows, so that gamer's button disappears.
 */
package com.lanravo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanravo.android.client.ui.LanravoBaseActivity;
import com.lanravo.android.core.User;

import java.util.List;

public final class GamerListAdapter extends BaseAdapter {
	LanravoBaseActivity activity;
	User user;
	private List<UserProfile> gamers;
	private int itemLayoutRes;
	private LayoutInflater inflater;

	public GamerListAdapter(LanravoBaseActivity activity, int itemLayoutRes, List<UserProfile> gamers) {
		this.activity = activity;
		this.activity.getDialogHelper();
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemLayoutRes = itemLayoutRes;
		this.gamers = gamers;
		// Read once here. Add requests use this stored user.
		this.user = activity.getCurrentUser();
	}

	public final int getCount() {
		return this.gamers.size();
	}

	public final Object getItem(int paramInt) {
		return this.getGamer(paramInt);
	}

	public final UserProfile getGamer(int paramInt) {
		return (UserProfile) this.gamers.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		// Ids are positions, so they change whenever the list order changes.
		return paramInt;
	}

	public final View getView(int position, View view, ViewGroup paramViewGroup) {
		View views;
		GamerListAdapter.GamerViewHolder holder;
		if (view == null) {
			views = this.inflater.inflate(this.itemLayoutRes, null);
			this.activity.applyFont(views);
			holder = new GamerListAdapter.GamerViewHolder();
			holder.actionButton = (android.widget.Button) views.findViewById(ResourceIds.getViewId(this.activity,
					"lanravoListItemGamerAction"));
			holder.avatar = (android.widget.ImageView) views.findViewById(ResourceIds
					.getViewId(this.activity, "lanravoListItemGamerAvatar"));
			holder.nameText = (android.widget.TextView) views.findViewById(ResourceIds.getViewId(this.activity,
					"lanravoListItemGamerName"));
			views.findViewById(ResourceIds.getViewId(this.activity,
					"lanravoListItemGamerStatus"));
			views.setTag(holder);
		} else {
			views = view;
			holder = (GamerListAdapter.GamerViewHolder) view.getTag();
		}

		UserProfile gamer = getGamer(position);
		holder.avatar.setBackgroundDrawable(views.getResources().getDrawable(
				ResourceIds.getDrawableId(this.activity, "lanravo_i10_bg_avatar")));
		String avatarUrl = gamer.avatarUrl;
		// The same avatar drawable is set on every bind, so a recycled row never keeps an image
		// from its earlier use.
		holder.avatar.setImageResource(ResourceIds.getDrawableId(this.activity,
				"lanravo_i10_ic_avatar_player"));
		holder.nameText.setText(gamer.username);
		// A noted gamer has already been added, so the button is hidden; otherwise it
		// is shown as an add action.
		boolean fontsizeOfPlayerInList = gamer.noted;
		// Both branches set visibility, so a recycled row that last showed a noted gamer gets its
		// button back.
		if (fontsizeOfPlayerInList) {
			holder.actionButton.setVisibility(View.GONE);
		} else {
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setBackgroundResource(ResourceIds.getDrawableId(
					this.activity, "lanravo_i10_btn_blue"));
			holder.actionButton.setText(views.getResources().getString(
					ResourceIds.getStringId(this.activity, "lanravo_i10_gamers_list_add")));
			// Each bind creates a new listener for this row's gamer, replacing the one from the
			// row's previous use.
			holder.actionButton.setOnClickListener(new GamerListAddClickListener(
					this, gamer));
		}

		// Backgrounds alternate by position: even rows use the _0 drawable and odd rows use _1.
		views.setBackgroundDrawable(views
				.getResources()
				.getDrawable(
						ResourceIds.getDrawableId(this.activity,
								"lanravo_i10_bg_list_child_" + position % 2)));
		return views;
	}

	static final class GamerViewHolder {
		android.widget.TextView nameText;
		android.widget.ImageView avatar;
		android.widget.Button actionButton;
	}
}
