/*
 * Gives subclasses an insert-or-update save into LANRAVO_DATA through AppUtils' database helper;
 * subclasses supply only the JSON form and the row key. saveToDatabase first checks for a row with
 * the key, then either updates that row or inserts a new one. Each write stores the toJson output
 * and the runtime class name.
 */
package com.lanravo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

/**
 * A record stored as JSON in LANRAVO_DATA, keyed by getKey, with its class name saved beside it.
 */
public abstract class PersistableRecord {
    
    public abstract void fromJson(JSONObject json);
    
    public abstract JSONObject toJson();
    
    public abstract String getKey();
    
    public final void saveToDatabase(Context context) {
        // A null context makes the save a silent no-op.
        if (context == null || this == null) return;
        boolean exists = false;
        if (context != null && this != null) {
            SQLiteDatabase db = AppUtils.getDatabaseStore(context).helper.getReadableDatabase();
            // The selected columns are never read; the query only tests whether a row with this
            // key exists.
            Cursor cur = db.query("LANRAVO_DATA", new String[]{"JSON", "CLASS"}, "KEY=?", new String[]{getKey()}, null, null, null);
            exists = cur.moveToFirst();
            cur.close();
            db.close();
        }
        if (exists) {
            if (context != null && this != null) {
                SQLiteDatabase db = AppUtils.getDatabaseStore(context).helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("KEY", getKey());
                values.put("JSON", toJson().toString());
                values.put("CLASS", this.getClass().getName());
                // Rewrites every row matching the key, so getKey must return the same value on
                // each call within one save.
                db.update("LANRAVO_DATA", values, "KEY=?", new String[]{getKey()});
                db.close();
            }
        } else {
            SQLiteDatabase db = AppUtils.getDatabaseStore(context).helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("KEY", getKey());
            values.put("JSON", toJson().toString());
            values.put("CLASS", this.getClass().getName());
            db.insert("LANRAVO_DATA", null, values);
            db.close();
        }
    }
    
}
