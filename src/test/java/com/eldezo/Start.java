package com.eldezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldezo.unity.UnityActivity;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.core.LanravoDeviceService;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The start command (README): runs the program under Robolectric, the host. It launches the
 * manifest's launcher activity through the package manager's launch intent, follows each activity
 * that gets started and prints each screen's class and visible text. Where the game's C# scripts
 * call the SDK on start (setUnityPlayerVersion, init, startLanravoActivity), it makes those calls
 * on the game's activity, and no more.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static int port;

    @Test
    public void start() throws Exception {
        Application app = prepareHost();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean scriptsDone = false;
        while (next != null) {
            Activity activity = open(next);
            if (!scriptsDone && activity instanceof UnityActivity) {
                scriptsDone = true;
                Lanravo.setUnityPlayerVersion("4.3.4f1");
                Lanravo.init(activity);
                Lanravo.startLanravoActivity(activity);
                ShadowLooper.idleMainLooper();
            }
            next = nextStartedActivity(app);
        }
    }

    /** Waits up to five seconds for the next screen, letting server answers reach the main looper. */
    public static Intent nextStartedActivity(Application app) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Starts the game server stand-in and points the app's setting at it, and plays the parts of
     * Android that Robolectric leaves out: the app's signing certificate, and the services that the
     * app binds, created and handed to their callers as the system would.
     */
    public static Application prepareHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The server takes a free port on this machine, once per JVM, so that two runs can share
        // the machine; the port goes into the setting the SDK reads (lanravo.port).
        if (port == 0) {
            port = GameServer.start(0).getPort();
        }
        info.applicationInfo.metaData.putInt("lanravo.port", port);
        GameServer.start(port);
        info.signatures = new Signature[] { new Signature("308201a53082010ea003020102") };
        for (Class<? extends Service> type : Arrays.asList(LanravoClientService.class, LanravoDeviceService.class)) {
            Intent intent = new Intent(app, type);
            IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        }
        return app;
    }

    /** Starts the activity the intent names and prints it, or says why it can't. */
    public static Activity open(Intent intent) {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(name + " is not in the compile set", e);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("  [dialog]\n");
            collectText(dialog.getWindow().getDecorView(), text);
        }
        System.out.println("== " + name + "\n" + text);
        return activity;
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
