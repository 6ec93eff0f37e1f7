package com.lanravo.android.client.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.AppUtils;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The avatar job (issue 12, J27): a picture from the gallery or the camera, uploaded, run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialAvatarJobsTest {

    @Test
    public void avatarFromTheGalleryOrTheCameraIsUploadedAndTheProfileReloaded() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        User me = (User) AppUtils.loadObject(app, "CURRENT_USER");
        // The host's media store: Android converts the camera's file:// output for this app's old
        // target SDK by scanning the file.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        ProfileActivity profile = (ProfileActivity) Start.open(menu(welcome, "Profile", ProfileActivity.class));
        waitForServer();

        int uploads = 0;
        for (String source : new String[] {"lanravoGallery", "lanravoCamera"}) {
            uploads++;
            view(profile, "lanravoAvatarImage").performClick();
            view(profile, source).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
            assertEquals(source.equals("lanravoGallery") ? Intent.ACTION_GET_CONTENT : MediaStore.ACTION_IMAGE_CAPTURE,
                    pick.intent.getAction());
            // The picker writes the picture where the profile asked it to.
            File picture = ProfileActivity.getAvatarSection(profile).avatarFile;
            ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
            shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, null);
            // The upload runs in the background; its broadcast then reloads the profile.
            for (int i = 0; i < 30 && !reloadedAfterUpload(uploads); i++) {
                waitForServer();
            }
            assertTrue(GameServer.get().getRequestLog().toString(), reloadedAfterUpload(uploads));
            assertArrayEquals(Files.readAllBytes(picture.toPath()), GameServer.get().getProfilePicture(me.username));
        }
        String url = GameServer.get().getUser(me.username).getString("profilePictureUrl");
        assertTrue(url, url.endsWith("/profilepicture/" + me.userId + ".png?v=2"));
        assertEquals(url, ((User) AppUtils.loadObject(app, "CURRENT_USER")).profilePictureUrl);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The upload's notification ends with the completion notice.
        assertEquals(app.getString(app.getResources().getIdentifier("lanravo_i4_avatar_upload_complete", "string", app.getPackageName())),
                shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
    }

    /** Answers the media scan of a file with a content URI, as the host's media store does. */
    public static final class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + Math.abs(arg.hashCode())));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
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

    /** Whether the server has the given number of uploads and a profile load after the last. */
    private static boolean reloadedAfterUpload(int uploads) {
        List<String> log = GameServer.get().getRequestLog();
        return Collections.frequency(log, "profilepicture/update") == uploads
                && log.lastIndexOf("USER_PROFILE") > log.lastIndexOf("profilepicture/update");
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
