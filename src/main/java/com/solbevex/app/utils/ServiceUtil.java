/*
 * Finds out whether a service is running by scanning the system's running-service list for an
 * exact class-name match.
 */
package com.solbevex.app.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Running services.
 */
public class ServiceUtil {

    /**
     * Whether the app's service with the given class name (e.g.
     * "com.solbevex.app.service.LocationServcie") is running.
     */
    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for the whole list. A missing ActivityManager, a null list or no
        // match all give false.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Only the full class name matches; a simple name such as "LocationServcie" alone
            // never does.
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
