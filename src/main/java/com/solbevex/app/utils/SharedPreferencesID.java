package com.solbevex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in one named SharedPreferences file (the app uses "xiaohonghua").
 */
public class SharedPreferencesID {
    private final SharedPreferences sp;

    public SharedPreferencesID(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under key.
     */
    public void savaData(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * The value stored under key, or "" if there is none.
     */
    public String reStoreData(String key) {
        return sp.getString(key, "");
    }

    /**
     * Removes key and its value.
     */
    public void deleteStoreData(String key) {
        sp.edit().remove(key).apply();
    }
}
