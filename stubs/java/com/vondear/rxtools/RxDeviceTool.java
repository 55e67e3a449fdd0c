/*
 * Stand-in for the RxTools library's RxDeviceTool: the device's hardware serial number as the
 * platform reports it.
 */
package com.vondear.rxtools;

import android.os.Build;

/**
 * Device information.
 */
public class RxDeviceTool {

    /**
     * The hardware serial number (Build.SERIAL). Empty when the platform does not reveal it (it
     * reports Build.UNKNOWN to apps targeting Android 8 and later).
     */
    public static String getUniqueSerialNumber() {
        String serial = Build.SERIAL;
        if (serial == null || Build.UNKNOWN.equals(serial)) {
            return "";
        }
        return serial;
    }
}
