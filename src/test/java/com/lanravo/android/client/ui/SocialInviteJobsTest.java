package com.lanravo.android.client.ui;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.AppUtils;
import com.lanravo.PlayerSummary;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The invite jobs (issue 12, J31): the host's contacts with an email, invited one or many; run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialInviteJobsTest {

    @Test
    public void contactsWithAnEmailAreInvitedOneOrManyAndListedAsPendingAndABadAddressIsRefused() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        User me = (User) AppUtils.loadObject(app, "CURRENT_USER");
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);

        Activity gamers = Start.open(menu(welcome, "Gamers", GamersActivity.class));
        waitForServer();
        view(gamers, "lanravoGamersContacts").performClick();
        Activity invite = Start.open(started(app, GamersInviteActivity.class));
        waitForServer();
        ListView contacts = view(invite, "lanravoGamersInviteContactsListView");
        // Dan has no email.
        assertEquals(3, contacts.getCount());
        assertEquals("Ann", contacts.getAdapter().getItem(0).toString());

        // One contact: the next step writes to its address.
        select(contacts, 0);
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
        view(invite, "lanravoGamersInviteInviteMultiple").performClick();
        Intent multi = started(app, GamersEmailMultiActivity.class);
        ArrayList<PlayerSummary> picked = multi.getParcelableArrayListExtra("contacts");
        assertEquals(2, picked.size());
        view(Start.open(multi), "lanravoGamersEmailSend").performClick();
        waitForServer();
        assertEquals(3, GameServer.get().getInvitedEmails(me.username).size());

        // The selection bar's send button invites the selection at once and clears it.
        view(invite, "lanravoGamersInviteDeselectAll").performClick();
        waitForServer();
        assertEquals(5, GameServer.get().getInvitedEmails(me.username).size());
        assertEquals("Your invites were sent.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((com.lanravo.ContactsInviteAdapter) contacts.getAdapter()).getSelectedCount());

        gamers = Start.open(menu(invite, "Gamers", GamersActivity.class));
        waitForServer();
        assertTrue(screenText(gamers), screenText(gamers).contains("Pending invites (5)"));

        // A typed address the server refuses: its message in the error screen.
        view(gamers, "lanravoGamersEmail").performClick();
        Activity typed = Start.open(started(app, GamersEmailActivity.class));
        ((EditText) view(typed, "lanravoGamersEmailTo")).setText("not-an-address");
        view(typed, "lanravoGamersEmailSend").performClick();
        waitForServer();
        String message = started(app, LanravoDialogActivity.class).getStringExtra("dialogMessage");
        assertTrue(message, message.contains("Please enter a valid email address"));
    }

    /** The host's contacts: Ann, Bob and Cat have an email each, Dan none. */
    public static final class Contacts extends ContentProvider {
        private static final String[][] PEOPLE = {{"1", "Ann"}, {"2", "Bob"}, {"3", "Cat"}, {"4", "Dan"}};
        private static final String[][] EMAILS = {
            {"1", "Ann", "ann@example.com"}, {"2", "Bob", "bob@example.com"}, {"3", "Cat", "cat@example.com"},
        };

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            boolean people = uri.getPath().startsWith("/contacts");
            MatrixCursor cursor = new MatrixCursor(people ? new String[] {ContactsContract.Contacts._ID, "display_name"}
                    : new String[] {ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA});
            for (String[] row : people ? PEOPLE : EMAILS) {
                if (people || row[0].equals(args[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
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
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** Picks an entry of the screen's side menu, as the user does, and returns the screen it starts. */
    private static Intent menu(Activity from, String label, Class<? extends Activity> type) throws InterruptedException {
        ListView drawer = view(from, "lanravoLeftDrawer");
        for (int i = 0; i < drawer.getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            StringBuilder text = new StringBuilder();
            collectText(row, text);
            if (text.toString().equals(label + "\n")) {
                drawer.performItemClick(row, i, i);
                return started(from.getApplication(), type);
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity activity, String name) {
        return (T) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lets the server's answers (and background tasks) reach the main looper. */
    private static void waitForServer() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The next started screen of the given type, skipping others (the start's own screens). */
    private static Intent started(Application app, Class<? extends Activity> type) throws InterruptedException {
        for (Intent next = Start.nextStartedActivity(app); next != null; next = Start.nextStartedActivity(app)) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was started");
    }

    /**
     * Runs the start (the game's launcher, its scripts' SDK calls) until the guest's welcome screen.
     * The SDK keeps its session in static state, so this runs once per JVM: one test per class.
     */
    private static Activity startAsGuest(Application app) throws Exception {
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Activity activity = Start.open(next);
            if (activity instanceof WelcomeToLanravoActivity) {
                return activity;
            }
            if (activity instanceof UnityActivity) {
                Lanravo.setUnityPlayerVersion("4.3.4f1");
                Lanravo.init(activity);
                Lanravo.startLanravoActivity(activity);
                ShadowLooper.idleMainLooper();
            }
            next = Start.nextStartedActivity(app);
        }
        throw new AssertionError("the start did not reach the welcome screen");
    }
}
