package com.solbevex.app.utils;

import android.util.Log;

/**
 * Log output under a tag; any value is logged by its String form.
 */
public class Logger {
    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
