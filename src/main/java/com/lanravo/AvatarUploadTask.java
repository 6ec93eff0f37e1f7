/*
 * Uploads a new avatar image in the background and reports progress in a status-bar notification.
 * onPreExecute builds the UploadNotification state, which onProgressUpdate and onPostExecute later
 * update, so it must run first. AsyncTask's fixed call order ensures this. uploadAvatar rewrites
 * the image file in place as a PNG: small images are only re-encoded, while larger ones are
 * downsampled, cropped to a centered square of at most 300px and rotated by their EXIF
 * orientation. It then posts the file with the username and token as a multipart body whose
 * listener holds this task. On success the notification is replaced and an AVATAR_UPLOADED
 * broadcast is sent to this package.
 */
package com.lanravo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;

public final class AvatarUploadTask extends AsyncTask<Object, Integer, Boolean> {
    private File avatarFile;
    private Context context;
    /**
     * Set to the multipart body's size once all three parts have been added and before the request
     * runs; unlike the other fields it is package-visible.
     */
    long contentLength;
    private HttpClient httpClient;
    /**
     * Stays null until onPreExecute runs, and onProgressUpdate and onPostExecute dereference it
     * without checking.
     */
    private UploadNotification notificationState;
    private GameSession session;

    @Override // android.os.AsyncTask
    protected final Boolean doInBackground(Object[] params) {
        return uploadAvatar();
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Boolean result) {
        // The result is true only when the server answered 201; every other status and every
        // exception caught in uploadAvatar gives false.
        if (result.booleanValue()) {
            Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).logEvent(this.context, "Avatar Change Success", null, false);
            UploadNotification uploadNotification = this.notificationState;
            uploadNotification.notification.setLatestEventInfo(uploadNotification.context, ResourceIds.getString(uploadNotification.context, "lanravo_i4_avatar_upload_complete"), null, uploadNotification.contentIntent);
            // The final notice drops the ongoing flag set in onPreExecute, so the user can
            // dismiss it.
            uploadNotification.notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Cancelling and then notifying with the same id removes the ongoing entry and posts
            // the dismissible final one in its place.
            uploadNotification.notificationManager.cancel(uploadNotification.notificationId);
            uploadNotification.notificationManager.notify(uploadNotification.notificationId, uploadNotification.notification);
            Intent intent = new Intent("com.lanravo.android.client.broadcast.AVATAR_UPLOADED");
            // Limiting the intent to this package means only receivers in this app get the upload
            // broadcast.
            intent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(intent);
        } else {
            // The failure path only swaps the notification text, because uploadAvatar has already
            // logged the failure event.
            UploadNotification failedNotification = this.notificationState;
            failedNotification.notification.setLatestEventInfo(failedNotification.context, ResourceIds.getString(failedNotification.context, "lanravo_i4_avatar_upload_failed"), null, failedNotification.contentIntent);
            failedNotification.notification.flags = Notification.FLAG_AUTO_CANCEL;
            failedNotification.notificationManager.cancel(failedNotification.notificationId);
            failedNotification.notificationManager.notify(failedNotification.notificationId, failedNotification.notification);
        }
    }

    @Override // android.os.AsyncTask
    protected final void onProgressUpdate(Integer[] values) {
        UploadNotification uploadNotification = this.notificationState;
        // The first value is taken as a percentage; for example, 42 becomes "42%" in the text
        // built by updateStatusText.
        uploadNotification.progress = values[0].intValue();
        uploadNotification.updateStatusText();
        uploadNotification.notification.setLatestEventInfo(uploadNotification.context, uploadNotification.notificationTitle, uploadNotification.notificationText, uploadNotification.contentIntent);
        uploadNotification.notificationManager.notify(uploadNotification.notificationId, uploadNotification.notification);
    }

    public AvatarUploadTask(Context context, File file) {
        this(context);
        // This file is overwritten in place with the re-encoded PNG before it is uploaded.
        this.avatarFile = file;
    }

    private AvatarUploadTask(Context context) {
        this.context = context;
        this.httpClient = ResourceIds.createHttpClient();
        this.session = new GameSession(context);
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        this.notificationState = new UploadNotification(this.context, this.session);
        // The id is the hash of the localized title, so every upload uses the same id and a new
        // upload replaces the notification of an earlier one.
        this.notificationState.notificationId = ResourceIds.getString(this.context, "lanravo_i4_avatar_upload").hashCode();
        this.notificationState.notificationTitle = ResourceIds.getString(this.context, "lanravo_i4_avatar_upload");
        UploadNotification uploadNotification = this.notificationState;
        // Progress is still 0 here, so the first text shows "0%".
        uploadNotification.updateStatusText();
        uploadNotification.notification = new Notification(uploadNotification.context.getApplicationInfo().icon, uploadNotification.notificationTitle, System.currentTimeMillis());
        uploadNotification.notification.setLatestEventInfo(uploadNotification.context, uploadNotification.notificationTitle, uploadNotification.notificationText, uploadNotification.contentIntent);
        // The ongoing flag keeps the user from dismissing the notification while the upload runs.
        uploadNotification.notification.flags = Notification.FLAG_ONGOING_EVENT;
        uploadNotification.notificationManager.notify(uploadNotification.notificationId, uploadNotification.notification);
    }

    private Boolean uploadAvatar() {
        BasicHttpContext basicHttpContext = new BasicHttpContext();
        Environment environment = Environment.getInstance(this.context);
        HttpPost httpPost = new HttpPost(environment.getScheme() + "://" + environment.getHost() + ":" + environment.getPort() + "/" + String.format("%s/%s/%s/profilepicture/update", Environment.getApiRoot(), Environment.getApiVersion(), Environment.getPlatformPath()));
        String username = SessionManager.getUserId(this.session.getAccount());
        String authToken = SessionManager.getSessionTokenDeprecated(this.session.getAccount());
        // A null or empty session token falls back to the remembered token for the same account.
        if (authToken == null || authToken.length() == 0) {
            authToken = SessionManager.getRememberedToken(this.session.getAccount());
        }
        try {
            ProgressMultipartEntity progressMultipartEntity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener(this));
            File imageFile = this.avatarFile;
            Matrix matrix = new Matrix();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Read only the image dimensions first
            options.inJustDecodeBounds = true;
            // outWidth and outHeight from this bounds-only pass choose which branch below rewrites
            // the file.
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            int rotation;
            try {
                String orientation = new ExifInterface(imageFile.getAbsolutePath()).getAttribute("Orientation");
                // A missing tag counts as 1. Values 3, 6 and 8 map to 180, 90 and 270 degrees, and
                // all others, including mirrored orientations, map to 0. A non-numeric tag throws
                // NumberFormatException, which escapes this catch and reaches the outer one.
                switch (orientation != null ? Integer.parseInt(orientation) : 1) {
                    case 3:
                        rotation = 180;
                        break;
                    case 6:
                        rotation = 90;
                        break;
                    case 8:
                        rotation = 270;
                        break;
                    default:
                        rotation = 0;
                        break;
                }
            } catch (IOException e) {
                HashMap exifErrorMap = new HashMap();
                exifErrorMap.put("Error", e.getMessage());
                Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).logEvent(this.context, "Avatar Change Failed", (Map<String, String>) exifErrorMap);
                rotation = 0;
            }
            // Images no larger than 300px on either side are only re-encoded as PNG, with no crop
            // and no rotation.
            if (options.outWidth <= 300 && options.outHeight <= 300) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    // PNG is lossless, so Android ignores the quality argument here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 1, outputStream);
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    HashMap writeErrorMap = new HashMap();
                    writeErrorMap.put("Error", e.getMessage());
                    Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).logEvent(this.context, "Avatar Change Failed", (Map<String, String>) writeErrorMap);
                }
            } else {
                // Downsample, then cut a centered square of at most 300px and apply the EXIF rotation
                int targetSize = Math.min(Math.min(options.outWidth, 300), Math.min(options.outHeight, 300));
                options.inSampleSize = ResourceIds.calculateInSampleSize(options, targetSize, targetSize);
                options.inJustDecodeBounds = false;
                Bitmap sampledBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                // After this full decode, outWidth and outHeight hold the sampled size, so
                // cropSize and the offsets below are in sampled pixels. For example, a 600x450
                // result gives cropSize 300 and offsets 150 and 75.
                int cropSize = Math.min(Math.min(options.outWidth, 300), Math.min(options.outHeight, 300));
                // The rotation pivots on the center of the square, so 90 and 270 degrees keep the
                // output square at cropSize.
                matrix.setRotate(rotation, cropSize / 2.0f, cropSize / 2.0f);
                Bitmap croppedBitmap = Bitmap.createBitmap(sampledBitmap, options.outWidth / 2 - cropSize / 2, options.outHeight / 2 - cropSize / 2, cropSize, cropSize, matrix, true);
                try {
                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    croppedBitmap.compress(Bitmap.CompressFormat.PNG, 1, outputStream);
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    HashMap writeErrorMap = new HashMap();
                    writeErrorMap.put("Error", e.getMessage());
                    Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).logEvent(this.context, "Avatar Change Failed", (Map<String, String>) writeErrorMap);
                }
            }
            // The part is read from avatarFile whether or not the rewrite succeeded, because write
            // errors above are only logged.
            progressMultipartEntity.addPart("profilePicture", new FileBody(this.avatarFile, "image/png"));
            progressMultipartEntity.addPart("authUsername", new StringBody(username));
            progressMultipartEntity.addPart("authToken", new StringBody(authToken));
            // Measured before the entity is attached and sent, so the value is ready once the body
            // starts streaming.
            this.contentLength = progressMultipartEntity.getContentLength();
            httpPost.setEntity(progressMultipartEntity);
            HttpResponse execute = this.httpClient.execute(httpPost, basicHttpContext);
            // Only 201 Created counts as success; any other status, including 200, is logged with
            // its code and gives false.
            if (execute.getStatusLine().getStatusCode() == 201) {
                return true;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("HTTP Status Code", String.valueOf(execute.getStatusLine().getStatusCode()));
            Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).logEvent(this.context, "Avatar Change Failed", (Map<String, String>) hashMap);
            return false;
        } catch (Exception e) {
            HashMap errorMap = new HashMap();
            errorMap.put("Error", e.getMessage());
            Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).logEvent(this.context, "Avatar Change Failed", (Map<String, String>) errorMap);
            return false;
        }
    }

    /**
     * Holds the single notification and its text; the task changes its fields only from
     * AsyncTask's UI-thread callbacks.
     */
    static final class UploadNotification {
        int notificationId;
        String notificationTitle;
        PendingIntent contentIntent = null;
        String notificationText = null;
        int progress = 0;
        Notification notification = null;
        Context context = null;
        NotificationManager notificationManager = null;

        public UploadNotification(Context context, GameSession gameSession) {
            this.context = context;
            this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent();
            intent.setPackage(this.context.getPackageName());
            // The content intent wraps an Intent with no target, limited to this package, so a tap
            // on the notification opens nothing in particular.
            this.contentIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
        }

        final void updateStatusText() {
            // The localized format gets one argument, the progress with "%" appended, such as
            // "42%".
            this.notificationText = String.format(ResourceIds.getString(this.context, "lanravo_i4_percentage_complete"), this.progress + "%");
        }
    }
}
