/*
 * Checks the static Lanravo calls that a game makes on its activity. Each test starts from
 * Start.prepareHost and, where an activity is needed, the launcher's activity and the one it
 * starts. Results are read from where the SDK leaves them: the main thread's uncaught exception
 * handler, shared preferences and PreferenceStore, the integration log, the LanravoManifest log
 * tag, and GameServer's request log and stats. Server answers arrive asynchronously, so tests poll
 * with sleeps and main-looper idling up to a bound before asserting.
 */
package com.lanravo.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.eldezo.Start;
import com.lanravo.CrashHandler;
import com.lanravo.DeviceIdLoader;
import com.lanravo.IntegrationLogger;
import com.lanravo.PreferenceStore;
import com.lanravo.android.client.ui.WelcomeToLanravoActivity;
import com.lanravo.server.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's public calls that the game makes on its own activity, reached through the start.
 */
@RunWith(RobolectricTestRunner.class)
public class LanravoCallsTest {

    /** The launcher to the game's activity, as Android starts the app. */
    private static Activity openGame(Application app) throws Exception {
        // The launcher intent opens the first activity, and the game's activity is the next one
        // started, so it takes two opens.
        Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return Start.open(Start.nextStartedActivity(app));
    }

    @Test
    public void initInstallsTheCrashHandlerAndStoresWhatTheServerAnswers() throws Exception {
        Application app = Start.prepareHost();
        Activity game = openGame(app);
        Lanravo.init(game);
        assertTrue(Looper.getMainLooper().getThread().getUncaughtExceptionHandler() instanceof CrashHandler);

        SharedPreferences properties = app.getSharedPreferences("lanravoClientProperties", 0);
        // The loop runs up to 100 rounds of 100 ms, about ten seconds. Idling the looper in each
        // round runs any results posted to the main thread. If the key never appears, the loop
        // simply ends and the assertions below fail.
        for (int i = 0; i < 100 && !properties.contains("cash.enabled"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        PreferenceStore store = PreferenceStore.getInstance(app);
        // This key gets its own bounded wait, because the wait above only covered cash.enabled.
        for (int i = 0; i < 100 && !store.sharedPreferences.contains("LANRAVO_GOOGLE_AUTH_ENABLED"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The client properties (cash.enabled is false unless the server says otherwise), the
        // enabled flag and the sign-in providers, as the server stand-in answers them.
        assertTrue(GameServer.get().getRequestLog().containsAll(Arrays.asList(
                "CLIENT_PROPERTY", "CHECK_ENABLED", "CHECK_AUTH_PROVIDER_ENABLED")));
        assertEquals("true", properties.getString("cash.enabled", null));
        assertTrue(store.getBoolean("LANRAVO_ENABLED", false));
        // The default is true, so this passes only when a stored false is present, not when the
        // key is missing.
        assertFalse(store.getBoolean("LANRAVO_GOOGLE_AUTH_ENABLED", true));
    }

    @Test
    public void registerGcmIsStoredAndStartsRegistrationAndTheAuditComplainsOnlyWhenBothAreCalled() throws Exception {
        Application app = Start.prepareHost();
        Activity game = openGame(app);
        assertFalse(Lanravo.isGCMRegistered(game));
        Lanravo.registerGCM(game);
        assertTrue(Lanravo.isGCMRegistered(game));
        Intent register = shadowOf(app).getNextStartedService();
        // Other services may be started first, so they are skipped until the c2dm REGISTER intent
        // turns up. If none matches, register ends up null and the next line throws.
        while (register != null && !"com.google.android.c2dm.intent.REGISTER".equals(register.getAction())) {
            register = shadowOf(app).getNextStartedService();
        }
        assertEquals(Lanravo.GCM_SENDER_ID, register.getStringExtra("sender"));
        // After registerGCM alone, the integration log has no ERROR and the audit does not
        // complain.
        assertFalse(Start.integrationLog().contains("ERROR"));
        assertFalse(audit().contains("both registerGCM() and setGCMRegistered() called"));

        // This is the second, conflicting call: the call itself logs its error, and the audit run
        // afterwards reports the conflict again.
        Lanravo.setGCMRegistered(game);
        assertTrue(Start.integrationLog().contains("setGCMRegistered() ERROR: already called onRegisterGCM()!"));
        assertTrue(audit().contains("ERROR: both registerGCM() and setGCMRegistered() called"));
    }

    @Test
    public void reportFinalScoreWithoutAScoreLogsTheAuditError() throws Exception {
        Application app = Start.prepareHost();
        Activity game = openGame(app);
        // The map is a mutable HashMap holding only "kills", with no "score" key, so both the
        // call's own check and the audit that follows fail.
        Lanravo.reportFinalScore(game, new HashMap<String, Object>(Collections.singletonMap("kills", 3)));
        String log = Start.integrationLog();
        assertTrue(log.contains("reportFinalScore() ERROR: metrics did not contain \"score\" key!"));
        assertTrue(log.contains("ERROR: \"score\" metric was null"));
        assertTrue(log.contains("Lanravo Integration Audit FAILED"));
    }

    @Test
    public void theManifestTheProjectShipsHasEverythingTheSdkAndGcmNeed() throws Exception {
        Application app = Start.prepareHost();
        // These checks need only the application, not an activity. Their messages are read back by
        // the LanravoManifest tag, and the exact expected string fixes their order and shows that
        // nothing else was logged under the tag.
        Lanravo.checkBaseManifest(app);
        Lanravo.checkGCMManifest(app);
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LanravoManifest")) {
            log.append(item.msg).append('\n');
        }
        assertEquals("Manifest has every entry the SDK needs.\nManifest has every entry GCM needs.\n", log.toString());
    }

    @Test
    public void reportStatsSendsTheGamesStatisticsOfThePlayerToTheServer() throws Exception {
        Application app = Start.prepareHost();
        Activity game = openGame(app);
        Lanravo.init(game);
        Lanravo.startLanravoActivity(game);
        // startLanravoActivity may start other screens before the welcome one, and each is opened
        // in turn until it is reached. The welcome screen is kept because its current user is
        // compared below.
        Activity screen = Start.open(Start.nextStartedActivity(app));
        while (!(screen instanceof WelcomeToLanravoActivity)) {
            screen = Start.open(Start.nextStartedActivity(app));
        }
        Lanravo.reportStats(game, 3, new HashMap<String, Object>(Collections.singletonMap("coins", 40)));
        // This waits up to about five seconds. Unlike the waits above, it does not idle the main
        // looper.
        for (int i = 0; i < 50 && GameServer.get().getGameStats().isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Only the first stored report is checked. Its values are strings: gameday is "3", and
        // stats is a JSON string whose coins field reads "40".
        Map<String, String> report = GameServer.get().getGameStats().get(0);
        assertEquals("3", report.get("gameday"));
        assertEquals("40", new JSONObject(report.get("stats")).getString("coins"));
        assertEquals(DeviceIdLoader.getDeviceId(), report.get("deviceId"));
        assertEquals(((WelcomeToLanravoActivity) screen).getCurrentUser().userId, report.get("userId"));
    }

    /** Runs the integration audit on the SDK's state, as reportFinalScore and abortGame do, and gives its report. */
    private static String audit() {
        // Clearing first makes integrationLog return only what this audit writes, so messages from
        // earlier calls can neither satisfy nor spoil the callers' contains checks.
        ShadowLog.clear();
        IntegrationLogger state = Lanravo.getState();
        // IntegrationAudit is an inner class, so it is built on the state instance; the byte
        // argument is passed as 0.
        IntegrationLogger.IntegrationAudit.runAudit(state.new IntegrationAudit((byte) 0));
        return Start.integrationLog();
    }
}
