/*
 * Runs the invite flow from a guest start. The nested provider, registered under the contacts
 * authority, supplies the host's contacts to the invite screen. Invites then go through the
 * single-address screen, the multi screen and the selection bar, and each is checked against the
 * server's invited emails. Selections made with select stay on the invite activity across steps,
 * so the counts add up: one invite, then two, then the same two again, for five. A typed address
 * the server refuses ends the test with its error dialog.
 */
package com.lanravo.android.client.ui;

import static com.eldezo.Start.menu;
import static com.eldezo.Start.screenText;
import static com.eldezo.Start.startAsGuest;
import static com.eldezo.Start.started;
import static com.eldezo.Start.view;
import static com.eldezo.Start.waitForServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.eldezo.Start;
import com.lanravo.AppUtils;
import com.lanravo.PlayerSummary;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The invite jobs: the host's contacts with an email, invited one or many; run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialInviteJobsTest {

    @Test
    public void contactsWithAnEmailAreInvitedOneOrManyAndListedAsPendingAndABadAddressIsRefused() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        User me = (User) AppUtils.loadObject(app, "CURRENT_USER");
        // Registers the nested Contacts provider under ContactsContract.AUTHORITY before the
        // invite screen opens, so that screen's contact queries read these rows.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);

        Activity gamers = Start.open(menu(welcome, "Gamers", GamersActivity.class));
        waitForServer();
        view(gamers, "lanravoGamersContacts").performClick();
        Activity invite = Start.open(started(app, GamersInviteActivity.class));
        waitForServer();
        ListView contacts = view(invite, "lanravoGamersInviteContactsListView");
        // Dan has no email.
        assertEquals(3, contacts.getCount());
        // Ann, from the first contact, heads the list.
        assertEquals("Ann", contacts.getAdapter().getItem(0).toString());

        // One contact: the next step writes to its address.
        select(contacts, 0);
        // With one contact selected, the same button opens the single email screen, prefilled with
        // that contact's address.
        view(invite, "lanravoGamersInviteInviteMultiple").performClick();
        Intent single = started(app, GamersEmailActivity.class);
        assertEquals("ann@example.com", single.getStringExtra("emailAddr"));
        Activity email = Start.open(single);
        view(email, "lanravoGamersEmailSend").performClick();
        waitForServer();
        assertEquals("Your invite was sent.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("ann@example.com"), GameServer.get().getInvitedEmails(me.username));

        // Two contacts: the multi screen sends one request for both.
        select(contacts, 1);
        // Bob joins Ann in the selection, because select toggles and Ann is still selected. Both
        // go to the multi screen as PlayerSummary parcelables.
        view(invite, "lanravoGamersInviteInviteMultiple").performClick();
        Intent multi = started(app, GamersEmailMultiActivity.class);
        ArrayList<PlayerSummary> picked = multi.getParcelableArrayListExtra("contacts");
        assertEquals(2, picked.size());
        view(Start.open(multi), "lanravoGamersEmailSend").performClick();
        waitForServer();
        // One earlier invite plus two here: 1 + 2 = 3 invited emails.
        assertEquals(3, GameServer.get().getInvitedEmails(me.username).size());

        // The selection bar's send button invites the selection at once and clears it.
        view(invite, "lanravoGamersInviteDeselectAll").performClick();
        waitForServer();
        // Ann and Bob are still selected, so the bar sends two more: 3 + 2 = 5, and the repeated
        // addresses count again in the size.
        assertEquals(5, GameServer.get().getInvitedEmails(me.username).size());
        assertEquals("Your invites were sent.", ShadowToast.getTextOfLatestToast());
        // After sending, the adapter reports no selected contact.
        assertEquals(0, ((com.lanravo.ContactsInviteAdapter) contacts.getAdapter()).getSelectedCount());

        gamers = Start.open(menu(invite, "Gamers", GamersActivity.class));
        waitForServer();
        // The gamers screen counts all five invites as pending.
        assertTrue(screenText(gamers), screenText(gamers).contains("Pending invites (5)"));

        // A typed address the server refuses: its message in the error screen.
        view(gamers, "lanravoGamersEmail").performClick();
        Activity typed = Start.open(started(app, GamersEmailActivity.class));
        ((EditText) view(typed, "lanravoGamersEmailTo")).setText("not-an-address");
        view(typed, "lanravoGamersEmailSend").performClick();
        waitForServer();
        // The refusal comes back as a dialog activity whose dialogMessage extra holds the server's
        // text.
        String message = started(app, LanravoDialogActivity.class).getStringExtra("dialogMessage");
        assertTrue(message, message.contains("Please enter a valid email address"));
    }

    /** The host's contacts: Ann, Bob and Cat have an email each, Dan none. */
    public static final class Contacts extends ContentProvider {
        /**
         * Holds a contact id and display name per person; Dan's id 4 has no row in EMAILS.
         */
        private static final String[][] PEOPLE = {{"1", "Ann"}, {"2", "Bob"}, {"3", "Cat"}, {"4", "Dan"}};
        /**
         * Email rows are keyed by the contact id in column 0, which query matches against the
         * first selection argument.
         */
        private static final String[][] EMAILS = {
            {"1", "Ann", "ann@example.com"}, {"2", "Bob", "bob@example.com"}, {"3", "Cat", "cat@example.com"},
        };

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; it needs no setup of its own.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Paths under /contacts return people, and any other path is taken as an email lookup.
            boolean people = uri.getPath().startsWith("/contacts");
            // The columns differ by kind: id and display_name for people; contact id, display name
            // and address for emails.
            MatrixCursor cursor = new MatrixCursor(people ? new String[] {ContactsContract.Contacts._ID, "display_name"}
                    : new String[] {ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA});
            for (String[] row : people ? PEOPLE : EMAILS) {
                // People rows are returned whole; email rows only where the contact id equals
                // args[0], so a lookup for Dan's id gives an empty cursor.
                if (people || row[0].equals(args[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // getType and the write operations return null or zero; only query serves data.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A tap on a contact's row toggles its selection. */
    private static void select(ListView list, int position) {
        // Builds the row view for the position and clicks that view itself, so the toggle goes
        // through the row's own click handler rather than the list's item click.
        list.getAdapter().getView(position, null, list).performClick();
    }
}
