/*
 * Stand-in for the WeChat SDK's logger (com.tencent.mm.sdk.platformtools.Log): writes to android.util.Log.
 */
package com.tencent.mm.sdk.platformtools;

/**
 * Plain logging over android.util.Log; a null message is logged as "null".
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
