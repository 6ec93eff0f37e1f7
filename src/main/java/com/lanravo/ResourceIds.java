package com.lanravo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;

import java.security.MessageDigest;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Resource lookups by name, plus the small platform helpers that sit beside them. The SDK ships
 * without an R class, so every id is resolved at run time with {@link
 * android.content.res.Resources#getIdentifier} against the host app's package, where the SDK's
 * resources are merged.
 */
public final class ResourceIds {

    /** Receiver class the GCM library retries through; set by InternalGCMBroadcastReceiver. */
    public static String serviceClassName;

    /** SharedPreferences file that keeps the GCM registration settings. */
    private static final String GCM_PREFS = "com.google.android.gcm";

    private ResourceIds() {
    }

    /** Returns the id of the resource, or 0 when the app has no resource of that name and type. */
    private static int lookup(Context context, String name, String type) {
        // A null context or name gives 0, the same as a name the app does not have.
        if (context == null || name == null) {
            return 0;
        }
        // getIdentifier returns 0 when nothing matches, so a misspelt name fails quietly.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return lookup(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return lookup(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return lookup(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return lookup(context, name, "drawable");
    }

    public static int getMenuId(Context context, String name) {
        return lookup(context, name, "menu");
    }

    public static int getArrayId(Context context, String name) {
        return lookup(context, name, "array");
    }

    public static int getStyleId(Context context, String name) {
        return lookup(context, name, "style");
    }

    /** Returns the raw resource's id, or null when the app does not ship that sound. */
    public static Integer getRawResourceId(Context context, String name) {
        int id = lookup(context, name, "raw");
        // 0 becomes null, so callers can tell a missing sound from a real id.
        return id == 0 ? null : Integer.valueOf(id);
    }

    /** Returns the string resource's text, or an empty string when it does not exist. */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    /** Returns the colour value (not its id) of the named colour resource. */
    public static int getColor(Context context, String name) {
        int id = lookup(context, name, "color");
        // A missing name gives 0, which as an ARGB colour is fully transparent.
        return id == 0 ? 0 : context.getResources().getColor(id);
    }

    /** Returns the named dimension in whole pixels. */
    public static int getDimension(Context context, String name) {
        int id = lookup(context, name, "dimen");
        // A missing name gives 0 pixels.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /** The value of the "p" parameter sent with every request. */
    public static String getPlatform(Context context) {
        // The context is not used; the value is always "android".
        return "android";
    }

    /**
     * An HttpClient for the SDK's own calls: plain HTTP, and HTTPS through TlsSocketFactory so that
     * server certificates are checked against the platform's trust store.
     */
    public static HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        // Both the connect and the read timeout are 30 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        // Sets the default charset for request and response content.
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", new TlsSocketFactory(), 443));
        // The thread-safe manager lets one client serve requests from several threads.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
        return new DefaultHttpClient(manager, params);
    }

    /** The largest power-of-two sample size that keeps the decoded image at least as big as asked. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image that already fits in both dimensions is decoded at full size.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: 4000x3000 asked as 1000x750 gives halves of 2000x1500; 1 becomes 2, 2
            // becomes 4, then 500 < 1000 stops the loop at 4, which decodes to 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Drops the in-app banner of the given id once the same message has been posted to the
     * status bar, so that the player is not told twice.
     */
    public static void clearNotification(Context context, int id) {
        // The context is not used; only the in-app banner is removed, never the status-bar
        // notification.
        NotificationPresenter.getInstance().dismiss(id);
    }

    /** The SHA-1 fingerprint of the app's signing certificate ("AB:CD:..."), or "" if unsigned. */
    public static String getFingerprint(Context context) {
        return getFingerprint(context, DigestType.SHA1);
    }

    private static String getFingerprint(Context context, DigestType type) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // A package with no signatures gives "".
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first signing certificate is hashed.
            Signature signature = info.signatures[0];
            MessageDigest digest = MessageDigest.getInstance(type == DigestType.MD5 ? "MD5" : "SHA-1");
            byte[] hash = digest.digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // Masking with 0xff keeps negative bytes to two hex digits (-1 gives FF); a
                // 20-byte SHA-1 gives 59 characters.
                sb.append(String.format("%02X", hash[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            AppUtils.logWarning("ResourceIds", "no fingerprint: " + e);
            return "";
        }
    }

    /** Sets the initial back-off, in ms, that GCM registration retries start from. */
    public static void setTimeout(Context context, int backoffMillis) {
        SharedPreferences prefs = context.getSharedPreferences(GCM_PREFS, Context.MODE_PRIVATE);
        // commit writes to storage before it returns.
        prefs.edit().putInt("backoff_ms", backoffMillis).commit();
    }

    /**
     * Registers the app with GCM for the given sender ids: the ids are remembered and the
     * registration intent is sent to the Google services framework, which answers through the
     * app's GCM broadcast receiver.
     */
    public static void setSenderIds(Context context, String[] senderIds) {
        // Nothing is stored or sent for a null or empty array.
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No sender ids");
        }
        // Sender ids are joined with commas, e.g. {"1", "2"} gives "1,2".
        StringBuilder senders = new StringBuilder(senderIds[0]);
        for (int i = 1; i < senderIds.length; i++) {
            senders.append(',').append(senderIds[i]);
        }
        context.getSharedPreferences(GCM_PREFS, Context.MODE_PRIVATE).edit()
                .putString("senderIds", senders.toString()).commit();
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage("com.google.android.gsf");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", senders.toString());
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // A failed start is only logged; the caller is not told.
            AppUtils.logWarning("ResourceIds", "GCM registration not started: " + e.getMessage());
        }
    }
}
