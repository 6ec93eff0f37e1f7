/*
 * Forwards a click on a row's enter button to the list view as an item click at that row's
 * position, so the list's item-click handling runs. The adapter's listView is read at click time,
 * and the click does nothing until setListView has supplied a list.
 */
package com.lanravo;

import android.view.View;

final class TournamentClickListener implements View.OnClickListener
{
    private TournamentListAdapter adapter;
    private View itemView;
    private int position;

    TournamentClickListener(TournamentListAdapter adapter,
                            View itemView,
                            int position)
    {
        this.adapter = adapter;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public final void onClick(View v)
    {
        if(adapter.listView != null)
        {
            adapter.listView.performItemClick(itemView, position, adapter.getItemId(position));
        }
    }
}
