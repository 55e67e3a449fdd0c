/*
 * Reads and writes string and boolean settings in one private SharedPreferences file, fetched
 * again from the given context on each call. Getters return the caller's default when the key is
 * absent.
 */
package com.solbevex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SPUtils {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setSharedString(Context context, String key, String value) {
        // apply() updates the in-memory value at once and writes the file in the background, so a
        // following get already sees it.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getSharedBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setSharedBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
