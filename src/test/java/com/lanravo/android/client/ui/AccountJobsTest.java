/*
 * Runs the SDK's account screens against GameServer, almost always from a fresh install and a
 * guest that Start brings to the welcome screen. Screens are driven by clicking views found by
 * resource-id name, or list rows found by their visible text. Activities a screen starts are taken
 * either from the app's started queue (Start.started) or, when started for a result, from the
 * starting activity's shadow, and are then opened by hand; results are handed back with
 * receiveResult. After each click that reaches the server, waitForServer is called, and outcomes
 * are read from GameServer's users, mail, support messages and request log, from SessionManager,
 * and from the text gathered by screenText.
 */
package com.lanravo.android.client.ui;

import static com.eldezo.Start.started;
import static com.eldezo.Start.waitForServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldezo.Start;
import com.eldezo.unity.ProxyActivity;
import com.lanravo.PreferenceStore;
import com.lanravo.UsageSession;
import com.lanravo.SessionManager;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs: log in, sign up, Google sign-in, welcome back, username, terms, help,
 * my account, verification and the side menu, each run from the start against the game server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void loginShowsTheServersMessageForAWrongPasswordThenReturnsSuccessAndOpensHome() throws Exception {
        Application app = Start.prepareHost();
        GameServer.get().addUser("alice", "alice@example.com", "secret");
        // myAccount opens My account from the guest's welcome screen and waits for the server
        // before returning, before any row is clicked.
        Activity account = myAccount(startAsGuest(app));

        clickItem(account, "Log in as another user");
        ShadowActivity.IntentForResult login = startedForResult(account, AuthenticationActivity.class);
        // This request code identifies My account's login path. The required-login path below
        // expects 702 and sign-up from Home expects 103, so the code tells the paths apart.
        assertEquals(704, login.requestCode);
        Activity auth = Start.open(login.intent);
        // The same login dialog object is kept for all three attempts. Each error appears in a
        // newer dialog that is dismissed after its check, so a stale message cannot satisfy the
        // next contains check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty fields produce the same message as a wrong password.
        submitLogin(dialog, "", "");
        assertTrue(screenText(auth).contains("Incorrect username or password."));
        ShadowDialog.getLatestDialog().dismiss();
        submitLogin(dialog, "alice", "wrong");
        assertTrue(screenText(auth).contains("Incorrect username or password."));
        ShadowDialog.getLatestDialog().dismiss();
        submitLogin(dialog, "alice", "secret");

        // A successful login finishes the auth screen with result 80085 and stores the user id.
        // Handing that result to My account makes it start Home.
        assertTrue(auth.isFinishing());
        assertEquals(80085, shadowOf(auth).getResultCode());
        assertEquals("alice", SessionManager.getUserId(app));
        shadowOf(account).receiveResult(login.intent, 80085, null);
        started(app, HomeActivity.class);
    }

    @Test
    public void forgotPasswordMailsTheReminderOrShowsTheServersMessage() throws Exception {
        Application app = Start.prepareHost();
        GameServer.get().addUser("alice", "alice@example.com", "secret");
        Activity account = myAccount(startAsGuest(app));
        clickItem(account, "Log in as another user");
        Activity auth = Start.open(started(app, AuthenticationActivity.class));

        dialogView("lanravoForgotSomethingBro").performClick();
        // The forgot dialog is kept in a local variable, because once the error dialog appears,
        // dialogView would reach the error dialog instead.
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((EditText) dialogView("lanravoUsernameOrEmail")).setText("nobody");
        dialogView("lanravoSubmitButton").performClick();
        waitForServer();
        assertTrue(screenText(auth).contains("No account with an email address matches"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) forgot.findViewById(id(app, "lanravoUsernameOrEmail"))).setText("alice");
        forgot.findViewById(id(app, "lanravoSubmitButton")).performClick();
        waitForServer();

        // On success the instructions become visible and exactly one mail is recorded; each mail
        // entry is a string that starts with the address and a colon.
        assertEquals(View.VISIBLE, forgot.findViewById(id(app, "lanravoForgetInstructions")).getVisibility());
        assertEquals(1, GameServer.get().getMailSent().size());
        assertTrue(GameServer.get().getMailSent().get(0).startsWith("alice@example.com: Your username is alice"));
    }

    @Test
    public void cancelledRequiredLoginRelaunchesTheAppThroughTheLauncher() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        // Once sessions expire on the server, My account itself starts the login, with request
        // code 702, and no row is clicked.
        GameServer.get().expireSessions();
        Activity account = myAccount(welcome);

        ShadowActivity.IntentForResult login = startedForResult(account, AuthenticationActivity.class);
        assertEquals(702, login.requestCode);
        Activity auth = Start.open(login.intent);
        // Cancelling the login dialog finishes the auth screen with RESULT_CANCELED. Delivering
        // that result to My account leaves the user logged out and starts ProxyActivity.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
        shadowOf(account).receiveResult(login.intent, Activity.RESULT_CANCELED, null);

        Intent relaunch = started(app, ProxyActivity.class);
        // Only the component is compared, so any extras or flags on the relaunch intent do not
        // matter.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), relaunch.getComponent());
        assertFalse(SessionManager.isLoggedIn(app));
    }

    @Test
    public void createAccountUpgradesTheGuestOrShowsTheServersEmailError() throws Exception {
        Application app = Start.prepareHost();
        GameServer.get().addUser("alice", "alice@example.com", "secret");
        Activity welcome = startAsGuest(app);
        // The guest's id is kept before the upgrade, because the server record is looked up by
        // this id afterwards.
        String guest = SessionManager.getUserId(app);
        HomeActivity home = (HomeActivity) Start.open(new Intent(welcome, HomeActivity.class));

        home.showSignupScreen();
        ShadowActivity.IntentForResult signUp = startedForResult(home, AuthenticationActivity.class);
        assertEquals(103, signUp.requestCode);
        Activity auth = Start.open(signUp.intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialogView("lanravoEmail")).setText("alice@example.com");
        dialogView("lanravoDialogPositive").performClick();
        waitForServer();
        // The server's email error ends up as the EditText's error rather than in a separate
        // dialog. The dialog is kept so the retry targets it directly.
        assertEquals("That email address is already in use.", ((EditText) dialog.findViewById(id(app, "lanravoEmail"))).getError().toString());
        ((EditText) dialog.findViewById(id(app, "lanravoEmail"))).setText("guest@example.com");
        dialog.findViewById(id(app, "lanravoDialogPositive")).performClick();
        waitForServer();

        assertEquals(80085, shadowOf(auth).getResultCode());
        // The guest's own record now carries the email and type FULL, which shows the same user
        // was upgraded rather than a new user created.
        assertEquals("guest@example.com", GameServer.get().getUser(guest).getString("email"));
        assertEquals("FULL", GameServer.get().getUser(guest).getString("type"));
    }

    @Test
    public void termsOfServiceShowsTheServersText() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        HomeActivity home = (HomeActivity) Start.open(new Intent(welcome, HomeActivity.class));
        home.showSignupScreen();
        Start.open(started(app, AuthenticationActivity.class));

        dialogView("lanravoToSText").performClick();
        Activity terms = Start.open(started(app, TermsOfServiceDialogActivity.class));
        // The terms text comes from the server, so the wait comes after the screen opens.
        waitForServer();

        assertTrue(screenText(terms).contains("This is the test server's stand-in for the game's terms of service."));
    }

    @Test
    public void googleSignInLogsInAcceptsTheTermsAndMyAccountDisconnectsIt() throws Exception {
        Application app = Start.prepareHost();
        // The server's Google flag and the device setup from googleOnTheDevice both come before
        // the auth screen opens.
        GameServer.get().setGoogleAuthEnabled(true);
        googleOnTheDevice(app);
        Activity account = myAccount(startAsGuest(app));
        clickItem(account, "Log in as another user");
        Activity auth = Start.open(started(app, AuthenticationActivity.class));

        dialogView("lanravoGPlusSignInButton").performClick();
        waitForServer();

        assertEquals(80085, shadowOf(auth).getResultCode());
        assertTrue(SessionManager.isLoginProvider(app, "google"));
        assertEquals("ann@gmail.com", GameServer.get().getUser(SessionManager.getUserId(app)).getString("email"));
        // This request in the log shows the provider flag was asked of the server.
        assertTrue(GameServer.get().getRequestLog().contains("CHECK_AUTH_PROVIDER_ENABLED"));

        // Signed in with Google, creating an account only asks to accept the terms.
        HomeActivity home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class));
        home.showSignupScreen();
        Activity terms = Start.open(startedForResult(home, AuthenticationActivity.class).intent);
        dialogView("lanravoAcceptTos").performClick();
        waitForServer();
        assertEquals(80085, shadowOf(terms).getResultCode());

        // My account is opened from the auth screen here. Disconnecting Google logs out,
        // relaunches through ProxyActivity and removes defaultAccount from the PlusClient
        // preferences.
        Activity google = myAccount(auth);
        clickItem(google, "Disconnect Google");
        dialogView("lanravoDialogPositive").performClick();
        started(app, ProxyActivity.class);
        assertFalse(SessionManager.isLoggedIn(app));
        assertFalse(app.getSharedPreferences("com.google.android.gms.plus.PlusClient", 0).contains("defaultAccount"));
    }

    @Test
    public void googleSignInWhileCreatingAnAccountUpgradesTheGuest() throws Exception {
        Application app = Start.prepareHost();
        GameServer.get().setGoogleAuthEnabled(true);
        googleOnTheDevice(app);
        Activity welcome = startAsGuest(app);
        String guest = SessionManager.getUserId(app);
        HomeActivity home = (HomeActivity) Start.open(new Intent(welcome, HomeActivity.class));
        home.showSignupScreen();
        Activity auth = Start.open(startedForResult(home, AuthenticationActivity.class).intent);

        dialogView("lanravoGPlusSignInButton").performClick();
        waitForServer();

        assertEquals(80085, shadowOf(auth).getResultCode());
        // Unlike login from My account, signing in here upgrades the existing guest: the guest's
        // record gets the Google email and type FULL, and USER_UPGRADE is requested.
        assertEquals("ann@gmail.com", GameServer.get().getUser(guest).getString("email"));
        assertEquals("FULL", GameServer.get().getUser(guest).getString("type"));
        assertTrue(GameServer.get().getRequestLog().contains("USER_UPGRADE"));
    }

    @Test
    public void welcomeBackAfterTheSessionTimeShowsWinningsAndFinishedGamesOrNothing() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        String guest = SessionManager.getUserId(app);
        Activity account = myAccount(welcome);
        // A session of a fifth of a second, so that the test need not wait ten minutes.
        long session = UsageSession.maxSessionMillis;
        UsageSession.maxSessionMillis = 200;
        // The finally block restores the static maxSessionMillis, which would otherwise carry over
        // to later tests in the same JVM.
        try {
            // The last game history the app saw is older than a session; nothing finished since.
            long away = System.currentTimeMillis() - 60000;
            app.getSharedPreferences("LANRAVO_LAST_GAME_HISTORY_TRANSACTION", 0).edit().putLong(guest, away).commit();
            // leaveFor pauses, sleeps 200 + 1 = 201 ms and resumes. That is longer than the 200 ms
            // session, so the resume counts as a new session and checks in with
            // CHECKIN_LANRAVO_RESUME.
            leaveFor(account, UsageSession.maxSessionMillis + 1);
            // Every started activity is drained, and none may be WelcomeBackActivity, because no
            // game has finished since the stored time.
            for (Intent next = Start.nextStartedActivity(app); next != null; next = Start.nextStartedActivity(app)) {
                assertFalse(next.getComponent().getClassName().equals(WelcomeBackActivity.class.getName()));
            }
            assertTrue(GameServer.get().getRequestLog().contains("CHECKIN_LANRAVO_RESUME"));

            // The stored time is written again so the second pass starts from the same point; the
            // game added next finishes after it.
            app.getSharedPreferences("LANRAVO_LAST_GAME_HISTORY_TRANSACTION", 0).edit().putLong(guest, away).commit();
            GameServer.get().addFinishedGame(guest, 1, true, System.currentTimeMillis());
            leaveFor(account, UsageSession.maxSessionMillis + 1);
            Activity back = Start.open(started(app, WelcomeBackActivity.class));

            assertTrue(back instanceof WelcomeBackActivity);
            // The "z80" text and the single list row both come from the one finished game added
            // above.
            assertTrue(screenText(back).contains("z80"));
            assertEquals(1, ((ListView) back.findViewById(id(app, "lanravoPlayerListView"))).getAdapter().getCount());
        } finally {
            UsageSession.maxSessionMillis = session;
        }
    }

    @Test
    public void usernameChangesThroughTheUpdateScreenOrShowsTheTakenNameError() throws Exception {
        Application app = Start.prepareHost();
        GameServer.get().addUser("alice", "alice@example.com", "secret");
        Activity welcome = startAsGuest(app);
        String guest = SessionManager.getUserId(app);
        Activity update = Start.open(new Intent(welcome, UpdateUsernameActivity.class));

        ((EditText) update.findViewById(id(app, "lanravoUsername"))).setText("alice");
        update.findViewById(id(app, "lanravoUpdateButton")).performClick();
        waitForServer();
        assertTrue(screenText(update).contains("That username is already taken."));
        // The taken-name message is in a dialog, which is dismissed before the second try.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) update.findViewById(id(app, "lanravoUsername"))).setText("Gamer42");
        update.findViewById(id(app, "lanravoUpdateButton")).performClick();
        waitForServer();

        // On success the screen returns RESULT_OK, and both the server and the session now know
        // the user as Gamer42.
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertEquals("Gamer42", GameServer.get().getUser("Gamer42").getString("username"));
        assertEquals("Gamer42", SessionManager.getUserId(app));
    }

    @Test
    public void usernamePromptOpensAfterTheGameThatReachesTheSetCount() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        String guest = SessionManager.getUserId(app);
        // Two finished games are recorded for the guest. The first Home open has no extra; the
        // second carries EXTRA_JUST_FINISHED_GAME, after which UpdateUsernamePromptActivity is
        // expected.
        GameServer.get().addFinishedGame(guest, 1, true, System.currentTimeMillis());
        GameServer.get().addFinishedGame(guest, 1, false, System.currentTimeMillis());
        Start.open(new Intent(welcome, HomeActivity.class));

        Intent afterGame = new Intent(welcome, HomeActivity.class);
        afterGame.putExtra("com.lanravo.android.client.ui.fragment.StreamFragment.EXTRA_JUST_FINISHED_GAME", true);
        Start.open(afterGame);
        Activity screen = Start.open(started(app, UpdateUsernamePromptActivity.class));
        ((EditText) screen.findViewById(id(app, "lanravoNewUsername"))).setText("Gamer42");
        screen.findViewById(id(app, "lanravoPromptUsernameConfirm")).performClick();
        waitForServer();

        assertTrue(screen.isFinishing());
        assertNotNull(GameServer.get().getUser("Gamer42"));
    }

    @Test
    public void helpSendsTheMessageAndItsSuccessDialogClosesTheScreenButRefusesAnEmptyDescription() throws Exception {
        Application app = Start.prepareHost();
        Activity account = myAccount(startAsGuest(app));
        clickMenu(account, "Help");
        Activity help = Start.open(started(app, ContactCustomerServiceActivity.class));
        EditText description = (EditText) help.findViewById(id(app, "lanravoContactDescription"));

        // An empty description sets an error on the field. Only the second submit is stored, so
        // exactly one support message exists at the end.
        help.findViewById(id(app, "lanravoSubmitButton")).performClick();
        assertNotNull(description.getError());
        description.setText("My score was not counted.");
        help.findViewById(id(app, "lanravoSubmitButton")).performClick();
        waitForServer();
        // Success opens LanravoDialogActivity with request code 800, and returning RESULT_OK to
        // help finishes the help screen.
        ShadowActivity.IntentForResult success = startedForResult(help, LanravoDialogActivity.class);
        assertEquals(800, success.requestCode);
        shadowOf(help).receiveResult(success.intent, Activity.RESULT_OK, null);

        assertTrue(help.isFinishing());
        assertEquals(1, GameServer.get().getSupportMessages().size());
        assertEquals("My score was not counted.", GameServer.get().getSupportMessages().get(0).getString("description"));
        assertTrue(GameServer.get().getRequestLog().contains("CONTACT_US"));
    }

    @Test
    public void helpWithoutAUserSendsTheAnonymousRequest() throws Exception {
        Application app = Start.prepareHost();
        // freshInstall without startAsGuest leaves no user, so help sends the anonymous request
        // and the stored message has a null userId.
        freshInstall(app);
        Activity help = Start.open(new Intent(app, ContactCustomerServiceActivity.class));

        ((EditText) help.findViewById(id(app, "lanravoContactDescription"))).setText("I cannot sign up.");
        help.findViewById(id(app, "lanravoSubmitButton")).performClick();
        waitForServer();

        startedForResult(help, LanravoDialogActivity.class);
        assertTrue(GameServer.get().getRequestLog().contains("CONTACT_US_ANONYMOUS"));
        assertTrue(GameServer.get().getSupportMessages().get(0).isNull("userId"));
    }

    @Test
    public void myAccountChangesTheFullUsersDetailsAndPassword() throws Exception {
        Application app = Start.prepareHost();
        GameServer.get().addUser("alice", "alice@example.com", "secret");
        GameServer.get().addUser("bob", "bob@example.com", "secret");
        // logInAs returns My account showing alice, whose list holds the rows clicked below.
        Activity account = logInAs(app, "alice", "secret");

        clickItem(account, "Change username");
        ((EditText) dialogView("lanravoUsername")).setText("");
        dialogView("lanravoDialogPositive").performClick();
        assertNotNull(((EditText) dialogView("lanravoUsername")).getError());
        ((EditText) dialogView("lanravoUsername")).setText("bob");
        dialogView("lanravoDialogPositive").performClick();
        waitForServer();
        // bob already exists, so renaming alice to bob gets the server's taken message in a
        // dialog, which is dismissed before the next row.
        assertTrue(screenText(account).contains("That username is already taken."));
        ShadowDialog.getLatestDialog().dismiss();

        clickItem(account, "Personal information");
        ((EditText) dialogView("lanravoFirstName")).setText("Alice");
        ((EditText) dialogView("lanravoLastName")).setText("Smith");
        dialogView("lanravoDialogPositive").performClick();
        waitForServer();
        clickItem(account, "Deposit information");
        ((EditText) dialogView("lanravoDepositZip")).setText("94107");
        dialogView("lanravoDialogPositive").performClick();
        waitForServer();
        clickItem(account, "Withdraw information");
        ((EditText) dialogView("lanravoWithdrawAddress")).setText("1 Main St");
        ((EditText) dialogView("lanravoWithdrawZip")).setText("94107");
        ((EditText) dialogView("lanravoWithdrawSSN")).setText("123456789");
        dialogView("lanravoDialogPositive").performClick();
        waitForServer();
        clickItem(account, "Change password");
        ((EditText) dialogView("lanravoCurrentPassword")).setText("secret");
        ((EditText) dialogView("lanravoNewPassword")).setText("better");
        dialogView("lanravoDialogPositive").performClick();
        waitForServer();

        // Each dialog's fields end up in alice's record: the names at the top level, the deposit
        // zip under billingAddress, and the withdraw address under shippingAddress. Only the
        // latest toast is read, and the password change is the last update made.
        org.json.JSONObject alice = GameServer.get().getUser("alice");
        assertEquals("Smith", alice.getString("lastName"));
        assertEquals("94107", alice.getJSONObject("billingAddress").getString("zip"));
        assertEquals("1 Main St", alice.getJSONObject("shippingAddress").getString("street"));
        assertEquals("123456789", alice.getString("ssn"));
        assertTrue(GameServer.get().getRequestLog().contains("USER_CHANGE_PASSWORD"));
        assertEquals("Your account was updated.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myAccountSetsTheGuestsEmail() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        String guest = SessionManager.getUserId(app);
        Activity account = myAccount(welcome);

        clickItem(account, "Set email");
        ((EditText) dialogView("lanravoEmail")).setText("guest@example.com");
        dialogView("lanravoDialogPositive").performClick();
        waitForServer();

        assertEquals("guest@example.com", GameServer.get().getUser(guest).getString("email"));
        assertEquals("Email address set!", ShadowToast.getTextOfLatestToast());
        // Setting the guest's email also finishes My account.
        assertTrue(account.isFinishing());
    }

    @Test
    public void myAccountOpensThePinScreenTogglesNotificationsShowsSoundsAndLogsOut() throws Exception {
        Application app = Start.prepareHost();
        GameServer.get().addUser("alice", "alice@example.com", "secret");
        Activity account = logInAs(app, "alice", "secret");

        clickItem(account, "PIN");
        // The PIN row starts CashPinActivity with the action extra "pinSettings".
        Intent pin = started(app, CashPinActivity.class);
        assertEquals(CashPinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("pinSettings", pin.getStringExtra("action"));

        clickItem(account, "Sounds");
        assertNotNull(dialogView("lanravoDialogSeekbar"));
        ShadowDialog.getLatestDialog().dismiss();
        clickItem(account, "Notifications");
        assertTrue(screenText(account).contains("Notifications are currently ENABLED."));
        // The negative button turns notifications off, so reopening the row shows DISABLED.
        dialogView("lanravoDialogNegative").performClick();
        clickItem(account, "Notifications");
        assertTrue(screenText(account).contains("Notifications are currently DISABLED."));
        ShadowDialog.getLatestDialog().dismiss();

        clickItem(account, "Log out");
        // Logging out relaunches through the launcher's component, the same as a cancelled
        // required login.
        Intent relaunch = started(app, ProxyActivity.class);
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), relaunch.getComponent());
        assertFalse(SessionManager.isLoggedIn(app));
    }

    @Test
    public void verificationRequiredOpensOnStatus170AndResendsTheEmail() throws Exception {
        Application app = Start.prepareHost();
        GameServer.get().addUser("alice", "alice@example.com", "secret");
        Activity account = logInAs(app, "alice", "secret");
        clickMenu(account, "Withdraw");
        // For alice, opening WithdrawActivity is followed by VerificationRequiredActivity.
        Start.open(started(app, WithdrawActivity.class));

        Intent next = started(app, VerificationRequiredActivity.class);
        assertEquals(VerificationRequiredActivity.class.getName(), next.getComponent().getClassName());
        Activity verify = Start.open(next);
        // Sending finishes the verification screen and records a verification mail to alice's
        // address.
        verify.findViewById(id(app, "lanravoSendButton")).performClick();
        waitForServer();

        assertTrue(verify.isFinishing());
        assertTrue(GameServer.get().getMailSent().get(0).startsWith("alice@example.com: Follow the link to verify"));
    }

    @Test
    public void sideMenuAndActionBarLeadWhereTheirEntriesSay() throws Exception {
        Application app = Start.prepareHost();
        Activity account = myAccount(startAsGuest(app));

        clickMenu(account, "My account");
        started(app, MyAccountActivity.class);
        clickMenu(account, "Tournaments");
        started(app, HomeActivity.class);
        // Clicking the action bar's title container opens the drawer. The options menu starts
        // MenuDialogActivity once the looper has idled.
        account.findViewById(id(app, "lanravoABIconTitleContainer")).performClick();
        assertTrue(((LanravoBaseActivity) account).getUserTypeHelper().isDrawerOpen());
        account.openOptionsMenu();
        ShadowLooper.idleMainLooper();
        Intent menu = started(app, MenuDialogActivity.class);
        assertEquals(MenuDialogActivity.class.getName(), menu.getComponent().getClassName());
        Start.open(menu);
    }

    // ------------------------------------------------------------------------------------------

    /** A fresh install, then the start (Start.startAsGuest) until the guest's welcome screen. */
    private static Activity startAsGuest(Application app) throws Exception {
        // Clearing first means Start.startAsGuest finds no user or preferences left by an earlier
        // test in the same process.
        freshInstall(app);
        return Start.startAsGuest(app);
    }

    /** A fresh install: the session and preferences an earlier test method left in the SDK's memory go. */
    private static void freshInstall(Application app) {
        SessionManager.clearSession(false, app);
        // commit writes synchronously, so the cleared preferences are in place before the next
        // read.
        PreferenceStore.getInstance(app).sharedPreferences.edit().clear().commit();
    }

    /** Play services and the Google+ app installed, and a Google account on the device. */
    private static void googleOnTheDevice(Application app) {
        // Both packages are registered with the shadow package manager so that lookups find them,
        // and the account is added with type "com.google".
        for (String name : new String[] {"com.google.android.gms", "com.google.android.apps.plus"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@gmail.com", "com.google"));
    }

    /** My account, as the side menu's entry opens it. */
    private static Activity myAccount(Activity from) throws Exception {
        Activity account = Start.open(new Intent(from, MyAccountActivity.class));
        waitForServer();
        return account;
    }

    /** Logs in through My account's "Log in as another user"; returns My account showing the user. */
    static Activity logInAs(Application app, String username, String password) throws Exception {
        // This starts as a guest first, so any earlier user is gone before the login.
        Activity guest = myAccount(startAsGuest(app));
        clickItem(guest, "Log in as another user");
        Activity auth = Start.open(started(app, AuthenticationActivity.class));
        submitLogin(ShadowDialog.getLatestDialog(), username, password);
        assertEquals(80085, shadowOf(auth).getResultCode());
        // A new My account is opened, since the guest's screen still shows the guest.
        return myAccount(guest);
    }

    private static void submitLogin(Dialog login, String username, String password) throws InterruptedException {
        // Ids are looked up through the application context rather than through the dialog's own
        // context.
        Application app = (Application) login.getContext().getApplicationContext();
        ((EditText) login.findViewById(id(app, "lanravoLoginUsername"))).setText(username);
        ((EditText) login.findViewById(id(app, "lanravoLoginPassword"))).setText(password);
        login.findViewById(id(app, "lanravoDialogPositive")).performClick();
        // Login answers come from the server, so the wait follows the click before any result is
        // read.
        waitForServer();
    }

    /** The next activity of that class started for a result, passing over screens started before it. */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<? extends Activity> type) throws InterruptedException {
        // Polls up to 50 times: each round idles the main looper, then takes the next for-result
        // start. A start of another class is dropped and the loop continues at once; an empty
        // queue waits 100 ms. For example, with the queue [LanravoDialogActivity,
        // AuthenticationActivity] and the auth type, AuthenticationActivity is returned in the
        // second round. With no match, about five seconds pass before the error.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
            if (next == null) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** Pauses the screen, lets the time pass and resumes it, as a player who leaves and returns. */
    private static void leaveFor(Activity activity, long millis) throws InterruptedException {
        ((LanravoBaseActivity) activity).onPause();
        // onPause and onResume are called directly on the activity, with a real sleep between
        // them; waitForServer then lets the resume's requests reach the server.
        Thread.sleep(millis);
        ((LanravoBaseActivity) activity).onResume();
        waitForServer();
    }

    static int id(Application app, String name) {
        // getIdentifier yields 0 for a name that is not in the package.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static View dialogView(String name) {
        // This always reads the latest dialog, so it has to be called while the dialog meant is
        // the newest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id((Application) dialog.getContext().getApplicationContext(), name));
    }

    /** Clicks the row of My account's list that shows the label. */
    private static void clickItem(Activity account, String label) {
        // My account's rows live in the list named lanravoListView; the side menu uses
        // lanravoLeftDrawer instead.
        ListView list = (ListView) account.findViewById(id(account.getApplication(), "lanravoListView"));
        clickRow(list, label);
    }

    /** Clicks the side menu's entry that shows the label. */
    private static void clickMenu(Activity activity, String label) {
        clickRow((ListView) activity.findViewById(id(activity.getApplication(), "lanravoLeftDrawer")), label);
    }

    private static void clickRow(ListView list, String label) {
        // Each row is built fresh from the adapter, so rows not currently laid out are found too.
        // The first row whose gathered text contains the label is clicked, and a miss throws an
        // AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (textOf(row).contains(label)) {
                // The click passes the built row, its position and the adapter's item id, then
                // idles the looper so the work the click posts runs before returning.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    /** The visible text of the screen and of the dialog shown last, when it is showing. */
    static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        // Only the newest dialog is added, and only while it is still showing, so a dismissed one
        // adds nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectText(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree. Each TextView's
        // text, including that of EditTexts and Buttons, which are TextViews too, ends with a
        // newline.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
