/*
 * Sets a profile picture twice, first from the gallery and then from the camera, and checks each
 * upload end to end. Each round taps the avatar and a source, checks the picker's action, writes a
 * 40 by 40 PNG to the profile's avatar file and returns RESULT_OK. It then polls the server log
 * until the upload count matches and a profile load follows the last upload, and it compares the
 * stored bytes with the file. The picture URL, the saved current user and the upload notification
 * are checked at the end. MediaScanner stands in for the host's media store, answering a call with
 * a content URI.
 */
package com.lanravo.android.client.ui;

import static com.eldezo.Start.menu;
import static com.eldezo.Start.startAsGuest;
import static com.eldezo.Start.view;
import static com.eldezo.Start.waitForServer;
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

import com.eldezo.Start;
import com.lanravo.AppUtils;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The avatar job: a picture from the gallery or the camera, uploaded, run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialAvatarJobsTest {

    @Test
    public void avatarFromTheGalleryOrTheCameraIsUploadedAndTheProfileReloaded() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        // The saved user is read before the profile opens; its username and userId are used to
        // check the server's picture and URL.
        User me = (User) AppUtils.loadObject(app, "CURRENT_USER");
        // The host's media store: Android converts the camera's file:// output for this app's old
        // target SDK by scanning the file.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        ProfileActivity profile = (ProfileActivity) Start.open(menu(welcome, "Profile", ProfileActivity.class));
        // Lets the profile's first server requests finish before the avatar is tapped.
        waitForServer();

        // uploads is the number of profilepicture/update requests the log must hold at the end of
        // each round: 1 after the gallery, 2 after the camera.
        int uploads = 0;
        for (String source : new String[] {"lanravoGallery", "lanravoCamera"}) {
            uploads++;
            view(profile, "lanravoAvatarImage").performClick();
            view(profile, source).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
            // Gallery expects ACTION_GET_CONTENT and camera expects ACTION_IMAGE_CAPTURE.
            assertEquals(source.equals("lanravoGallery") ? Intent.ACTION_GET_CONTENT : MediaStore.ACTION_IMAGE_CAPTURE,
                    pick.intent.getAction());
            // The picker writes the picture where the profile asked it to.
            File picture = ProfileActivity.getAvatarSection(profile).avatarFile;
            ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
            // No data intent is passed, so the picture is only in the file written just before.
            shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, null);
            // The upload runs in the background; its broadcast then reloads the profile.
            for (int i = 0; i < 30 && !reloadedAfterUpload(uploads); i++) {
                waitForServer();
            }
            assertTrue(GameServer.get().getRequestLog().toString(), reloadedAfterUpload(uploads));
            // The server's stored picture must equal the file byte for byte.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), GameServer.get().getProfilePicture(me.username));
        }
        String url = GameServer.get().getUser(me.username).getString("profilePictureUrl");
        // After the two uploads the test expects the URL to end with the user's id as the file
        // name and ?v=2.
        assertTrue(url, url.endsWith("/profilepicture/" + me.userId + ".png?v=2"));
        // The saved current user must carry the same URL, showing that the reload was stored.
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
            // Each argument maps to a content URI built from the absolute value of its hash code,
            // so the same path always gets the same URI.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + Math.abs(arg.hashCode())));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider be created.
            return true;
        }

        /**
         * Only call has an answer; query, getType, insert, delete and update return null or 0.
         */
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
        // Exact count, not at least: a duplicate upload in a round makes the check fail. Example
        // with uploads 1 and a log of update followed by USER_PROFILE: the count is 1, and the
        // profile load's index is larger, so the result is true. If no USER_PROFILE request was
        // made, lastIndexOf gives -1 and the result is false.
        List<String> log = GameServer.get().getRequestLog();
        return Collections.frequency(log, "profilepicture/update") == uploads
                && log.lastIndexOf("USER_PROFILE") > log.lastIndexOf("profilepicture/update");
    }
}
