package com.solbevex.app.newworkflow;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.solbevex.app.R;
import com.solbevex.app.TestCamera;
import com.solbevex.app.WebFront;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone for the new-flow screens: the cameras are com.solbevex.app.TestCamera, the back one
 * mounted at 90 degrees; location is Robolectric's ShadowLocationManager; plus finding views as
 * the user does.
 */
public class Devices {
    /**
     * The cameras, their permission granted, and a GPS fix at 114.3, 30.5 that the AMap client
     * has taken (so the screens find it as its last known location).
     */
    public static void install() {
        TestCamera.install(90);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AMapLocationClient client = new AMapLocationClient(app);
        client.startLocation();
        WebFront.await(() -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(114.3);
        fix.setLatitude(30.5);
        fix.setAccuracy(5);
        fix.setAltitude(25);
        Bundle satellites = new Bundle();
        satellites.putInt("satellites", 8);
        fix.setExtras(satellites);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        WebFront.await(() -> client.getLastKnownLocation() != null);
        client.stopLocation();
    }

    /** A device's camera: it does not open without the camera permission. */
    @Implements(Camera.class)
    public static class LockedCamera extends TestCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }
    }

    /** Waits until the camera screen's own thread, once started on resume, has run. */
    public static void opened(Activity screen) {
        String opener = screen.getClass().getName() + "$";
        WebFront.await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(opener) && frame.getMethodName().equals("run")));
    }

    /** Takes a shot as soon as the camera screen's own thread has opened the camera. */
    public static void shoot(Activity screen) {
        WebFront.await(() -> {
            screen.findViewById(R.id.btn_take).performClick();
            return screen.findViewById(R.id.rl_bottom_sure).getVisibility() == View.VISIBLE;
        });
    }

    /** The shown view under root whose TextView text is text (first match), or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of list) that shows text. */
    public static View row(ViewGroup list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
