/*
 * Shows one row per invited player account: the cash bonus as currency, the email, a localized
 * expiry line and the z bonus. A row is inflated once from the invite item layout and fonted by
 * the activity. Its text views are cached in a holder stored as the view tag, so a recycled row
 * only rebinds data. Positions map one to one onto the given list, which is held by reference.
 */
package com.lanravo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanravo.android.client.ui.LanravoBaseActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public final class InviteListAdapter extends BaseAdapter {
    // UI
    private LayoutInflater inflater;
    private LanravoBaseActivity activity;
    private int itemLayoutId;
    // INVITE
    private List<PlayerAccount> invites;

    public InviteListAdapter(LanravoBaseActivity activity, List<PlayerAccount> items) {
        this.activity = activity;
        this.activity.getDialogHelper();
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        invites = items;
        // The layout is resolved by name once here, so getView does not look it up for every row.
        itemLayoutId = ResourceIds.getLayoutId(this.activity, "lanravo_i10_list_item_invite");
    }

    @Override
    public final int getCount() {
        return invites.size();
    }

    @Override
    public final Object getItem(int position) {
        return getInvite(position);
    }

    private PlayerAccount getInvite(int index) {
        return invites.get(index);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        InviteViewHolder holder;

        // load view if needed
        if (view == null) {
            view = inflater.inflate(itemLayoutId, null);
            // The font is applied only on first inflation, and recycled rows keep it.
            activity.applyFont(view);

            // initialize view holder
            holder = new InviteViewHolder();
            holder.cashBonus = (TextView) view.findViewById(ResourceIds.getViewId(activity, "lanravoListItemCashBonus"));
            holder.email = (TextView) view.findViewById(ResourceIds.getViewId(activity, "lanravoListItemInviteEmail"));
            holder.expires = (TextView) view.findViewById(ResourceIds.getViewId(activity, "lanravoListItemInviteExpires"));
            holder.bonus = (TextView) view.findViewById(ResourceIds.getViewId(activity, "lanravoListItemBonus"));

            // attach to view
            view.setTag(holder);
        } else {
            // cast the view holder
            holder = (InviteViewHolder) view.getTag();
        }

        // bind data to views
        PlayerAccount invite = getInvite(position);
        // A new formatter is built on every bind. MM/dd/yyyy gives a zero-padded month, day and
        // four-digit year, which fills the single argument of the expires string resource.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        holder.cashBonus.setText(FormatUtils.formatCurrency(invite.cashBonus));
        holder.email.setText(invite.email);
        holder.expires.setText(FormatUtils.formatString(activity, ResourceIds.getStringId(activity, "lanravo_i10_gamers_invite_expires"), new Object[]{dateFormat.format(invite.expiration)}));
        // The z bonus gets a literal z prefix, so 50 reads as z50.
        holder.bonus.setText("z" + invite.zBonus);

        return view;
    }

    /**
     * View holder class
     */
    static final class InviteViewHolder {
        TextView cashBonus;
        TextView email;
        TextView expires;
        TextView bonus;
    }
}
