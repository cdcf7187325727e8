/*
 * Gives subclasses typed reads and writes on the app's default SharedPreferences. Each put opens
 * an editor, writes one key and commits it; each get returns the stored value or the given
 * default.
 */
package com.solvibex.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BasePreferenceUtil {
    private SharedPreferences _sharedPreferences;

    protected BasePreferenceUtil(Context context) {
        _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected void put(String key, String value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes to storage synchronously on the calling thread before returning.
        editor.commit();
    }

    protected String get(String key) {
        // Returns null when the key has never been written.
        return _sharedPreferences.getString(key, null);
    }

    protected void put(String key, boolean value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    protected boolean get(String key, boolean defaultValue) {
        // Reading a key stored under another type makes SharedPreferences throw
        // ClassCastException.
        return _sharedPreferences.getBoolean(key, defaultValue);
    }

    protected void put(String key, int value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    protected int get(String key, int defaultValue) {
        return _sharedPreferences.getInt(key, defaultValue);
    }
}
