package com.lanravo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Posts one status-bar notification. Callers fill the public fields and call {@link #show()};
 * a tap opens {@link #contentIntent} and removes the notification.
 */
public final class NotificationBuilder {

    /** The channel all SDK notifications are posted on (Android 8 and later need one). */
    static final String CHANNEL_ID = "lanravo";

    private final Context context;
    private final NotificationManager manager;

    /**
     * Ids are per app. Showing again with the same id replaces that notification instead of adding
     * one.
     */
    public int id;
    public int iconRes;
    public CharSequence tickerText;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public Bitmap largeIcon;

    public NotificationBuilder(Context context, NotificationManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public final void show() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only once. After that its name and importance are whatever
            // they were at creation.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            // Before Android 8 there are no channels, so the builder without one is used.
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(iconRes)
                .setTicker(tickerText)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        manager.notify(id, builder.build());
    }

    /**
     * The app's icon drawn into a square bitmap of the given size in pixels, for the large icon
     * of a notification; null when the app has no icon.
     */
    public static Bitmap createLargeIcon(Context context, int size) {
        int iconRes = context.getApplicationInfo().icon;
        // An icon of 0 means the application declares none. A size of 0 or less cannot make a
        // bitmap.
        if (iconRes == 0 || size <= 0) {
            return null;
        }
        Drawable icon = context.getResources().getDrawable(iconRes);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole bitmap, so the icon is scaled to fill it, e.g. 64 by 64 pixels
        // for size 64.
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return bitmap;
    }
}
