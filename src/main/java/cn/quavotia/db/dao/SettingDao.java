/*
 * Keeps string settings in a one-table SQLite database that the whole process reaches through one
 * shared instance. Each read runs a query on the readable database and closes its cursor before it
 * returns, and each write replaces the whole row for its key. The typed getters all go through the
 * two-argument getValue, so a stored empty string counts the same as a missing key.
 */
package cn.quavotia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's settings: string values under case-sensitive keys.
 */
public class SettingDao extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static SettingDao instance;

    /**
     * Builds the helper from the application context, so it does not hold the first caller's
     * Activity; later calls ignore their context and return the same object.
     */
    public static SettingDao getInstance(Context context) {
        if (instance == null) {
            instance = new SettingDao(context.getApplicationContext());
        }
        return instance;
    }

    private SettingDao(Context context) {
        // Database version 1; onCreate runs only when the file does not exist yet.
        super(context, "quavotia_setting.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key is the primary key, so each key has at most one row, and that is what lets
        // saveSetting's replace overwrite it.
        db.execSQL("create table setting(key varchar(255) primary key, value text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Null when the key has never been saved.
     */
    public String getValue(String key) {
        Cursor cursor = getReadableDatabase().query("setting", new String[]{"value"}, "key=?",
                new String[]{key}, null, null, null);
        // moveToFirst is false when no row matches, so a missing key gives null.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    public String getValue(String key, String defaultValue) {
        String value = getValue(key);
        // Both null and "" give the default: a key saved as "" with default "a" returns "a".
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    public int getIntValue(String key, int defaultValue) {
        try {
            // The default goes in as text, so a missing key parses back to defaultValue; stored
            // "12x" or a number beyond int range throws and also gives the default.
            return Integer.parseInt(getValue(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLongValue(String key, long defaultValue) {
        try {
            return Long.parseLong(getValue(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        // parseBoolean is true only for "true", in any case; stored "1" reads as false even when
        // defaultValue is true.
        return Boolean.parseBoolean(getValue(key, String.valueOf(defaultValue)));
    }

    public void saveSetting(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // replace deletes any existing row with this key and inserts the new one, so only the
        // latest value remains.
        getWritableDatabase().replace("setting", null, values);
    }

    public void deleteSetting(String key) {
        // Deleting a key with no row changes nothing; afterwards getValue returns null.
        getWritableDatabase().delete("setting", "key=?", new String[]{key});
    }
}
