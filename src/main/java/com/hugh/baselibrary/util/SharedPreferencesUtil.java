/*
 * Reads and writes booleans and strings in one private preferences file, NAME, looked up through
 * the application context on every call, so CApplication.appContext must be set before any method
 * here runs. Writes use apply, so the in-memory value changes at once while the disk write is
 * queued in the background.
 */
package com.hugh.baselibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import obj.CApplication;

/**
 * Values kept in one preferences file of the app.
 */
public class SharedPreferencesUtil {

    private static final String NAME = "clibrary_preferences";

    private static SharedPreferences getPreferences() {
        return CApplication.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns null when the key has never been stored.
     */
    public static String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
