/*
 * Keeps an invite adapter's selection set in step with a row's checkbox. The entry, carried as the
 * button's tag, is added or removed. Then the selection bar is updated or hidden, and the list is
 * redrawn so that action buttons and row backgrounds follow.
 */
package com.lanravo;

import android.widget.CompoundButton;

final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
    private ContactsInviteAdapter adapter;

    ContactCheckListener(ContactsInviteAdapter contactsAdapter) {
        adapter = contactsAdapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        PlayerSummary entry = (PlayerSummary) button.getTag();
        if (isChecked) {
            adapter.selected.add(entry);
        } else {
            adapter.selected.remove(entry);
        }
        // An empty set hides the selection UI, and any selection refreshes its count text. The
        // listener may be unset.
        if (adapter.selected.size() <= 0) {
            if (adapter.listener != null) {
                adapter.listener.hideSelectionUi();
            }
        } else if (adapter.listener != null) {
            adapter.listener.updateSelectionUi();
        }
        adapter.notifyDataSetChanged();
    }

}
