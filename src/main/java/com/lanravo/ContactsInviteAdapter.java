/*
 * Backs a list of contacts that can be multi-selected and invited. getView binds each
 * PlayerSummary to a row and wires a checkbox listener and click listeners that change the shared
 * selected set. The adapter redraws after each change, and the optional InviteSelectionCallback
 * shows the invite bar with the count or hides it when the set is empty. sendInvites sends every
 * selected entry in one request, and InvitesSentHandler clears the selection on success.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.android.client.ui.GamersInviteActivity;
import com.lanravo.android.client.ui.LanravoBaseActivity;
import com.lanravo.android.client.ui.LanravoDialogActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ContactsInviteAdapter
        extends BaseAdapter {

    /**
     * Holds a row's child views so that recycled rows skip findViewById. It is stored as the row
     * view's tag.
     */
    static final class ContactViewHolder {

        CheckBox checkBox;

        TextView email;

        TextView name;

        Button action;
    }

    /**
     * Drives the invite activity's selection bar. toggleContainer flips visibility, so each method
     * checks the current state first and toggles only when it must change.
     */
    public static class InviteSelectionCallback {

        public final GamersInviteActivity activity;

        public InviteSelectionCallback(GamersInviteActivity activity) {
            super();
            this.activity = activity;
        }

        public void updateSelectionUi() {
            // The label is the resource string formatted with the current selected count, for
            // example "3" when three entries are checked.
            GamersInviteActivity.getInviteMultipleView(activity).setText(FormatUtils.formatString(activity,
                                                                                                    ResourceIds.getStringId(activity,
                                                                                                                              "lanravo_i10_gamers_invite_invite_selected"),
                                                                                                    String.valueOf(GamersInviteActivity.getAdapter(activity).getSelectedCount())));
            if (!GamersInviteActivity.isSelectionOptionsShown(activity)) {
                GamersInviteActivity.toggleContainer(activity);
            }
        }

        public void hideSelectionUi() {
            if (GamersInviteActivity.isSelectionOptionsShown(activity)) {
                GamersInviteActivity.toggleContainer(activity);
            }
        }
    }

    /**
     * Entries the user has checked. As a HashSet, membership relies on PlayerSummary's equals and
     * hashCode, and the entries have no order. ContactCheckListener reads and changes it directly.
     */
    Set<PlayerSummary> selected = new HashSet<PlayerSummary>();

    LanravoBaseActivity activity;

    private LayoutInflater inflater;

    private List<PlayerSummary> contacts;

    /**
     * Optional; every use checks it for null.
     */
    InviteSelectionCallback listener;

    private int itemLayout;

    @Override
    public final Object getItem(int position) {
        return getContact(position);
    }

    public ContactsInviteAdapter(LanravoBaseActivity baseActivity, List<PlayerSummary> contacts) {
        activity = baseActivity;
        this.activity.getDialogHelper();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contacts = contacts;
        itemLayout = ResourceIds.getLayoutId(baseActivity, "lanravo_i10_list_item_contact");
    }

    public final void setListener(InviteSelectionCallback selectionListener) {
        listener = selectionListener;
    }

    @Override
    public final int getCount() {
        return contacts.size();
    }

    private PlayerSummary getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int id, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        View retval;
        // Inflates and caches a new row only when there is no view to recycle; otherwise the
        // holder comes back from the recycled view's tag.
        if (convertView == null) {
            retval = inflater.inflate(itemLayout, null);
            activity.applyFont(retval);
            holder = new ContactViewHolder();
            holder.checkBox = (CheckBox) retval.findViewById(ResourceIds.getViewId(activity,
                                                                                     "lanravoListItemContactCheckbox"));
            holder.email = ((TextView) retval.findViewById(ResourceIds.getViewId(activity,
                                                                                   "lanravoListItemContactEmail")));
            holder.name = ((TextView) retval.findViewById(ResourceIds.getViewId(activity,
                                                                                  "lanravoListItemContactName")));
            holder.action = ((Button) retval.findViewById(ResourceIds.getViewId(activity,
                                                                                  "lanravoListItemContactAction")));
            retval.setTag(holder);
        } else {
            retval = convertView;
            holder = (ContactViewHolder) convertView.getTag();
        }
        PlayerSummary item = getContact(id);
        // The tag is set before setChecked. If the recycled view's earlier listener fires, it adds
        // or removes this same item, and that leaves the set unchanged because the checked state
        // equals its membership.
        holder.checkBox.setTag(item);
        holder.checkBox.setChecked(selected.contains(item));
        // A new listener per bind; it holds only the adapter and reads the entry from the tag.
        holder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(this));
        // The nickname goes into the email view. Like the name below, the view is hidden when the
        // value is null or empty.
        if (item.nickname != null && item.nickname.length() != 0) {
            holder.email.setVisibility(View.VISIBLE);
            holder.email.setText(item.nickname);
        } else {
            holder.email.setVisibility(View.GONE);
        }
        if (item.name != null && item.name.length() != 0) {
            holder.name.setText(item.name);
            holder.name.setVisibility(View.VISIBLE);
        } else {
            holder.name.setVisibility(View.GONE);
        }
        // Per-row action buttons work only while nothing is selected. ContactCheckListener's
        // redraw re-runs this after every change.
        if (hasSelection()) {
            holder.action.setEnabled(false);
        } else {
            holder.action.setEnabled(true);
        }
        holder.action.setOnClickListener(new ContactEmailClickListener(this, item));
        // Selected rows get a fixed color. Other rows alternate drawables by position parity: row
        // 4 uses the "_0" drawable and row 5 the "_1" drawable.
        if (selected.contains(item)) {
            retval.setBackgroundColor(0x66555FC1);
        } else {
            retval.setBackgroundDrawable(retval.getResources().getDrawable(ResourceIds.getDrawableId(activity, "lanravo_i10_bg_list_child_"
                            + id % 2)));
        }
        // A tap anywhere on the row goes through CheckToggleClickListener with this holder.
        retval.setOnClickListener(new CheckToggleClickListener(this, holder));
        return retval;
    }

    public final boolean hasSelection() {
        return selected.size() > 0;
    }

    public final int getSelectedCount() {
        return selected.size();
    }

    public final List<PlayerSummary> getSelectedContacts() {
        // Returns a new list, so callers may change it without touching the selection. Its order
        // follows the set's iteration.
        return new ArrayList<PlayerSummary>(selected);
    }

    /**
     * Invites every selected contact by email in one request (the entry's nickname holds its
     * address). When the server accepts, the selection is cleared and a toast confirms; when it
     * refuses, its message is shown and the selection is kept for another try.
     */
    public final void sendInvites() {
        // The email list follows the set's iteration order, so the order can differ from the order
        // shown on screen.
        List<String> emails = new ArrayList<String>();
        for (PlayerSummary contact : selected) {
            emails.add(contact.nickname);
        }
        ProgressDialog dialog = ProgressDialog.show(activity, null, ResourceIds.getString(activity, "lanravo_i5_sending"));
        AppUtils.trackEvent(activity, "Invite Gamers Submit", null);
        // One handler is built for each outcome and both share the progress dialog, so whichever
        // one runs closes it.
        LanravoEnabledCheck.inviteByEmail(activity.getNetworkTaskManager(), activity.getCurrentUser(), emails,
                new InvitesSentHandler(this, dialog, true), new InvitesSentHandler(this, dialog, false));
    }

    /**
     * The answer to sendInvites: closes the progress dialog, then confirms and clears the
     * selection, or shows the error.
     */
    static final class InvitesSentHandler implements Handler.Callback {

        private final ContactsInviteAdapter adapter;

        private final ProgressDialog dialog;

        /**
         * true for the success handler, false for the failure handler.
         */
        private final boolean sent;

        InvitesSentHandler(ContactsInviteAdapter adapter, ProgressDialog dialog, boolean sent) {
            this.adapter = adapter;
            this.dialog = dialog;
            this.sent = sent;
        }

        @Override
        public boolean handleMessage(Message msg) {
            dialog.dismiss();
            if (sent) {
                AppUtils.trackEvent(adapter.activity, "Invite Gamers Success", null);
                Toast.makeText(adapter.activity, ResourceIds.getString(adapter.activity,
                        "lanravo_i10_gamers_invite_success_multi"), Toast.LENGTH_SHORT).show();
                adapter.clearSelection();
            } else {
                AppUtils.trackEvent(adapter.activity, "Invite Gamers Failed", null);
                // The message's what and obj go to the error dialog. obj passes through
                // String.valueOf, so a null obj becomes the text "null".
                LanravoDialogActivity.showErrorDialog(adapter.activity, msg.what, String.valueOf(msg.obj));
            }
            // Returning true marks the message as handled.
            return true;
        }
    }

    /**
     * Clearing the set and redrawing unchecks all rows and re-enables their action buttons, and
     * the listener hides the bar.
     */
    public final void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.hideSelectionUi();
        }
    }
}
