/*
 * Stores notifications as JSON rows in a local SQLite table and replays them later. enqueue writes
 * one row per notification through a fresh open helper. dequeue, on the single shared instance,
 * starts a background task that reads rows oldest first, rebuilds each notification, broadcasts it
 * and deletes its row. A new task starts only after the previous one has finished and more than 15
 * minutes after the last start, so runs never overlap.
 */
package com.lanravo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues notifications in a sqlite database and broadcasts them later.
 */
public class BaoQueue {

    private static final String LOG_TAG = BaoQueue.class.getSimpleName();

    private static BaoQueue instance = null;

    private DequeueTask dequeueTask;

    /**
     * Wall-clock time of the last started run. It starts at 0, so the first dequeue call always
     * passes the 15-minute check.
     */
    private long lastDequeueTime;

    /**
     * Lazy, synchronized singleton, so every caller shares one dequeueTask and one
     * lastDequeueTime.
     */
    public static synchronized BaoQueue getInstance() {
        if (instance == null) {
            instance = new BaoQueue();
        }
        return instance;
    }

    private BaoQueue() {}

    public final void dequeue(Context context) {
        // Both conditions must hold: no task running, and more than 900000 ms since the last
        // start. A call 10 minutes after a run does nothing, even if the table has rows.
        if ((dequeueTask == null || dequeueTask.getStatus() == AsyncTask.Status.FINISHED)
                && System.currentTimeMillis() - lastDequeueTime > 15 * 60 * 1000) {
            // The time is taken before the task runs, so the 15-minute window counts from the
            // start of a run, not its end.
            lastDequeueTime = System.currentTimeMillis();
            dequeueTask = new DequeueTask();
            dequeueTask.execute(context);
            AppUtils.log(LOG_TAG, "Dequeuing baos from db.");
        }
    }

    /**
     * Autoincrement gives each row a rising _id, and that is the order the dequeue task replays
     * them in. A null string form skips the write entirely.
     */
    static void enqueue(Context context, LanravoNotification notification) {
        String json = notification.toString();
        if (json != null) {
            QueueDbAccess access = new QueueDbAccess(context.getApplicationContext());
            AppUtils.log(LOG_TAG, "Opening bao db to write.");
            SQLiteDatabase baoDb = access.helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("json", json);
            baoDb.insert("bao", null, values);
            AppUtils.log(LOG_TAG, "Queueing bao into db.");
            baoDb.close();
        }
    }

    final class DequeueTask
            extends AsyncTask<Context, Object, Void> {

        @Override
        protected final Void doInBackground(Context... contexts) {
            // Only the first context is used, and only its application context reaches the
            // database.
            Context context = contexts[0];
            QueueDbAccess access = new QueueDbAccess(context.getApplicationContext());
            AppUtils.log(LOG_TAG, "Opening bao db to read.");
            SQLiteDatabase baoDb = access.helper.getReadableDatabase();
            // Ascending _id means the oldest queued notifications are broadcast first.
            Cursor cursor = baoDb.query("bao", new String[] {"_id", "json"}, null, null, null, null, "_id ASC");
            if (cursor.moveToFirst()) {
                long counter = 0;
                do {
                    // A row whose JSON fails to parse is logged and left in the table. A row is
                    // deleted only after its broadcast call returns.
                    try {
                        String id = cursor.getString(0);
                        String notificationJson = cursor.getString(1);
                        JSONObject jsonNotification = new JSONObject(notificationJson);
                        LanravoNotification.createFromJson(context, jsonNotification).broadcast();
                        baoDb.delete("bao", "_id=?", new String[] {id});
                        AppUtils.log(LOG_TAG, "Broadcasting bao from queue and removing from db.");
                    } catch (JSONException jsonException) {
                        AppUtils.logError(LOG_TAG, "Could not create bao. " + jsonException.getMessage());
                    }
                } while (cursor.moveToNext() && ++counter < 5); // only 5 or less
            }
            cursor.close();
            baoDb.close();
            return null;
        }
    }

    /**
     * Every access builds its own helper for the LANRAVO_NOTIFICATIONS database.
     */
    final static class QueueDbAccess {

        BaoDbOpenHelper helper;

        public QueueDbAccess(Context context) {
            super();
            helper = new BaoDbOpenHelper(context, "LANRAVO_NOTIFICATIONS", null, 1);
        }
    }

    final static class BaoDbOpenHelper extends SQLiteOpenHelper {

        public BaoDbOpenHelper(Context aContext, String aName, SQLiteDatabase.CursorFactory aFactory, int aVersion) {
            // The given factory and version are not passed on: the helper always opens version 1
            // with the default cursor factory.
            super(aContext, aName, null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            AppUtils.log(LOG_TAG, "Creating bao sql db.");
            // The autoincrement id fixes the replay order, and json holds the notification's
            // string form.
            db.execSQL("create table bao(_id integer primary key autoincrement, json text not null);");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db,
                                    int oldVersion,
                                    int newVersion) {}
    }
}
