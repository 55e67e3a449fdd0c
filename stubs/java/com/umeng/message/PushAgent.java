/*
 * Stand-in for the Umeng push SDK's PushAgent: push is not rebuilt. Registration gives this
 * installation's device token, a random id made once and kept in the app's own preferences, so each
 * start gives the same one; nothing is ever pushed.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registers the installation for push and hands its device token to the callback.
 */
public class PushAgent {
    private static final String PREFERENCES = "umeng_push";
    private static final String DEVICE_TOKEN = "deviceToken";
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String deviceToken = preferences.getString(DEVICE_TOKEN, null);
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(DEVICE_TOKEN, deviceToken).apply();
        }
        callback.onSuccess(deviceToken);
    }
}
