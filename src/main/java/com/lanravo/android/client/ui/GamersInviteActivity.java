/*
 * Loads the device's contacts that have email addresses on a background task and shows them in a
 * selectable invite list, with a toolbar that slides in and out. On setup and after a
 * configuration change, the content view is set first, then the views are looked up, then the
 * adapter and click listeners are bound. reloadData starts a ContactsLoadTask only while contacts
 * are not yet loaded, and stopTracking cancels it. The task builds a set of entries off the UI
 * thread and pushes sorted snapshots through progress updates into the contacts list that backs
 * the adapter. Static accessors give the listener classes access to the Activity's private views
 * and state.
 */
package com.lanravo.android.client.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.ContactsInviteAdapter;
import com.lanravo.FormatUtils;
import com.lanravo.GamersInviteNextClickListener;
import com.lanravo.GamersInviteSendClickListener;
import com.lanravo.InviteHideAnimationListener;
import com.lanravo.InviteShowAnimationListener;
import com.lanravo.PlayerSummary;
import com.lanravo.ResourceIds;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Activity for sending invitations.
 */
public class GamersInviteActivity extends LanravoBaseActivity {

    /**
     * Set from the load task's result; once true, reloadData starts no new load and a running load
     * stops early with what it has gathered.
     */
    private boolean contactsLoaded;

    private ContactsInviteAdapter adapter;

    /**
     * Shared between the UI thread and the load task's background thread, so reads and writes
     * synchronize on it. The adapter is built over this same instance, so it is changed in place
     * and never reassigned.
     */
    private List<PlayerSummary> contacts = new ArrayList<PlayerSummary>();

    private ListView contactsListView;
    private View deselectAllButton;
    private TextView inviteMultipleView;

    private LinearLayout containerLayout;
    /**
     * Flipped by toggleContainer when an animation starts, not when it ends.
     */
    private boolean containerVisible;

    private View toolbar;

    /**
     * Kept so stopTracking can cancel a load that is still running.
     */
    private ContactsLoadTask loadTask;

    @Override
    public final void checkLanravoEnabled(Bundle savedInstanceState) {
        super.checkLanravoEnabled(savedInstanceState);

        // The layout must be set before initUserTypeHelper looks up its views, and clearAdapters
        // needs those views to be non-null.
        setContentView(ResourceIds.getLayoutId(this, "lanravo_i10_activity_gamers_invite"));

        initUserTypeHelper();
        clearAdapters();
    }

    @Override
    public final void onConfigChange(Configuration config) {
        super.onConfigChange(config);

        // Views are recreated after a configuration change, so they are looked up again and
        // rebound, while the existing adapter and contacts are kept.
        initUserTypeHelper();
        clearAdapters();
    }

    @Override
    public final void reloadData() {
        super.reloadData();

        if (!contactsLoaded) {
            // A new task is created on each call because an AsyncTask instance can only be
            // executed once.
            loadTask = new ContactsLoadTask();
            loadTask.execute();
        }
    }

    @Override
    public final void stopTracking() {
        super.stopTracking();

        if (loadTask != null && !loadTask.isCancelled()) {
            // cancel(true) may interrupt the background thread, and the load loop checks
            // isCancelled on each row, publishes the partial set and returns false.
            loadTask.cancel(true);
        }

        NetworkTaskManager.getInstance(this).cancelRequest(0);
    }

    @Override
    public void onBackPressed() {
        // If there's a selection made, back press just clears the
        // selection.
        if (adapter.hasSelection()) {
            adapter.clearSelection();
        } else {
            // Otherwise, it does the default super behavior.
            super.onBackPressed();
        }
    }

    @Override

    public final String getNavTitle() {
        return ResourceIds.getString(this, "lanravo_i5_nav_gamers");
    }

    /**
     * Looks up the views used by this Activity.
     */
    private void initUserTypeHelper() {
        toolbar = findViewByName("lanravoGamersInviteToolbar");
        contactsListView = (ListView) findViewByName("lanravoGamersInviteContactsListView");
        deselectAllButton = findViewByName("lanravoGamersInviteDeselectAll");
        inviteMultipleView = (TextView) findViewByName("lanravoGamersInviteInviteMultiple");
        containerLayout = (LinearLayout) findViewByName("lanravoGamersInviteContainer");
    }

    /**
     * Creates the adapters and listeners needed for the lists or views that need them, or reconnects the existing ones to the views.
     */
    private void clearAdapters() {
        // The adapter is created only once per Activity instance, so its contents survive
        // onConfigChange. The click listeners below are attached on every call because the views
        // may be new.
        if (adapter == null) {
            adapter = new ContactsInviteAdapter(this, contacts);
            adapter.setListener(new ContactsInviteAdapter.InviteSelectionCallback(this));
        }

        contactsListView.setAdapter(adapter);
        deselectAllButton.setOnClickListener(new GamersInviteSendClickListener(this));
        inviteMultipleView.setOnClickListener(new GamersInviteNextClickListener(this));
    }

    /**
     * Each progress update carries a complete sorted snapshot of the contacts rather than only the
     * new ones.
     */
    final class ContactsLoadTask extends AsyncTask<Void, List<PlayerSummary>, Boolean> {
        private GamersInviteActivity activity;
        
        private ContactsLoadTask() {
            super();
            activity = GamersInviteActivity.this;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadContacts();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A cancelled load returns false, so a later reloadData starts loading again. A
            // finished or permission-denied load returns true.
            activity.contactsLoaded = result;
        }

        @Override
        protected void onProgressUpdate(List<PlayerSummary>... values) {
            // Runs on the UI thread and replaces the whole list with the snapshot in values[0]
            // before refreshing the adapter.
            if (values.length > 0) {
                synchronized (activity.contacts) {
                    if (!activity.contacts.equals(values)) {
                        activity.contacts.clear();
                        activity.contacts.addAll(values[0]);
                        GamersInviteActivity.getAdapter(activity).notifyDataSetChanged();
                    }
                }
            }
        }
        
        private Boolean loadContacts() {
            // Denied permission counts as a finished load (true), so reloadData will not retry
            // while this Activity instance lives.
            if (activity.getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, activity.getPackageName()) == PackageManager.PERMISSION_DENIED) {
                // Without permission to read contacts there is nothing to load.
                return true;
            }

            // This is the set of contacts, consisting of those
            // previously-loaded plus any new ones.
            Set<PlayerSummary> newContacts;
            synchronized (activity.contacts) {
                // The copy is taken under the lock so the loop below works on its own set. Seeding
                // it with the already-loaded entries means a reload only adds, and the HashSet
                // drops duplicates by PlayerSummary's equals and hashCode.
                newContacts = new HashSet<PlayerSummary>(activity.contacts);
            }

            int count = 0;
            ContentResolver r = activity.getContentResolver();
            // Query all contacts with names we want to sort
            // appropriately.
            Cursor peopleCursor = r.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE");
            Cursor emailCursor = null;
            // With no contacts the loop is skipped and the final publish still sends the seeded
            // set.
            if (peopleCursor.getCount() > 0) {
                while (peopleCursor.moveToNext()) {
                    // If it's canceled, just publish what's loaded
                    // so far.
                    if (this.isCancelled()) {
                        publishContacts(newContacts);
                        peopleCursor.close();
                        return false;
                    }

                    // If the contacts are already loaded, bail out to
                    // preserve the contacts already loaded.
                    if (activity.contactsLoaded) {
                        publishContacts(newContacts);
                        peopleCursor.close();
                        return true;
                    }

                    // Find the ID.
                    int idindex = peopleCursor.getColumnIndex(ContactsContract.Contacts._ID);
                    String id = peopleCursor.getString(idindex);
                    // Query email for that ID.
                    emailCursor = r.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID
                        + "=?", new String[] { id }, null);
                    while (emailCursor != null && emailCursor.moveToNext()) {
                        // If it's canceled, just make a progress
                        // update with what's been loaded so far.
                        if (this.isCancelled()) {
                            publishContacts(newContacts);
                            emailCursor.close();
                            peopleCursor.close();
                            return false;
                        }

                        // If the contacts are already loaded, bail out
                        // to preserve the contacts already loaded.
                        if (activity.contactsLoaded) {
                            publishContacts(newContacts);
                            emailCursor.close();
                            peopleCursor.close();
                            return true;
                        }

                        String name = emailCursor.getString(emailCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                        String email = emailCursor.getString(emailCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                        // Rows with a null name or email, or whose display name equals the
                        // address, are skipped. A contact with two addresses gives two entries
                        // with the same id and name but different nickname values.
                        if (name != null && email != null && !name.equals(email)) {
                            PlayerSummary contact = new PlayerSummary();
                            contact.id = id;
                            contact.name = name;
                            contact.nickname = email;
                            newContacts.add(contact);
                        }
                    }

                    if (emailCursor != null) {
                        emailCursor.close(); 
                    }

                    // Counts contacts, not email rows, and contacts with no email still count. A
                    // publish happens after the 20th, 40th, 60th contact and so on, so the list
                    // fills in stages.
                    count++;

                    if (count % 20 == 0) {
                        publishContacts(newContacts);
                    }
                }

                peopleCursor.close();
            }

            // Update the publisher.
            publishContacts(newContacts);
            
            // The complete set has just been published, and true marks the contacts as loaded.
            return true;
        }
        
        /**
         * Each call copies and sorts the set by PlayerSummary's natural order, so the background
         * set is never handed to the UI thread.
         */
        private void publishContacts(Set<PlayerSummary> newContacts) {
            // Convert the set of contacts into a List.
            List<PlayerSummary> tmpList = new ArrayList<PlayerSummary>(newContacts);
            // And sort them using the sort order expected.
            Collections.sort(tmpList);
            // And send them back to the publisher.
            @SuppressWarnings("unchecked")
            List<PlayerSummary>[] l = new List[] { tmpList };
            // publishProgress hands the one-element array to onProgressUpdate on the UI thread,
            // which reads index 0.
            publishProgress(l);
        }
    }
    
    /**
     * These static accessors let the listener classes reach this Activity's private state.
     */
    public static ContactsInviteAdapter getAdapter(GamersInviteActivity activity) {
        return activity.adapter;
    }
    
    public static TextView getInviteMultipleView(GamersInviteActivity activity) {
        return activity.inviteMultipleView;
    }

    public static boolean isSelectionOptionsShown(GamersInviteActivity activity) {
        return activity.containerVisible;
    }
    
    /**
     * Slides the toolbar in or out and flips the visibility flag.
     */
    public static void toggleContainer(GamersInviteActivity activity) {
        TranslateAnimation slideUpAnim;

        // The offset is 40 dp converted to pixels. Hiding moves the toolbar from 0 down to +40 dp,
        // and showing moves it from +40 dp back up to 0.
        if (activity.containerVisible) {
            // Slide down
            slideUpAnim = new TranslateAnimation(0, 0, 0, FormatUtils.dpToPx(activity, 40));
            slideUpAnim.setAnimationListener(new InviteHideAnimationListener(activity));
        } else {
            // Slide up
            slideUpAnim = new TranslateAnimation(0, 0, FormatUtils.dpToPx(activity, 40), 0);
            slideUpAnim.setAnimationListener(new InviteShowAnimationListener(activity));
        }

        // Each slide lasts 100 ms.
        slideUpAnim.setDuration(100);

        activity.toolbar.setAnimation(slideUpAnim);
        // The flag flips before the animation runs, so isSelectionOptionsShown reports the target
        // state while the slide is still in progress.
        activity.containerVisible = !activity.containerVisible;
        slideUpAnim.startNow();
    }

    public static LinearLayout getContainerLayout(GamersInviteActivity activity) {
        return activity.containerLayout;
    }

    public static View getToolbar(GamersInviteActivity activity) {
        return activity.toolbar;
    }
}
