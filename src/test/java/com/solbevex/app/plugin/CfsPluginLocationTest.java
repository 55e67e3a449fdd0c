/*
 * Checks CfsPlugin's location-based actions against the back end OnBackEnd provides. These are
 * getLocation's answer, login starting LocationServcie, startTaskLocation and endTaskLocation
 * changing which reports are sent, and the signed push registration. gpsFix waits until a client
 * has asked the GPS provider for updates, moves the clock past the client's interval and then
 * injects a fix, so each test calls it after the action that starts listening. Robolectric only
 * records service starts, so each recorded LocationServcie Intent is replayed by hand into one
 * ServiceController.
 */
package com.solbevex.app.plugin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.solbevex.app.MyApplication;
import com.solbevex.app.OnBackEnd;
import com.solbevex.app.WebFront;
import com.solbevex.app.service.LocationServcie;
import com.solbevex.app.utils.HttpRequestUtil;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import okhttp3.Dispatcher;
import stubserver.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, task location, getLocation and push registration. The AMap client asks the system's GPS
 * provider for fixes; Robolectric's location shadow stands in for the device's GPS.
 */
@RunWith(RobolectricTestRunner.class)
public class CfsPluginLocationTest extends OnBackEnd {
    private Application app;
    private LocationManager locations;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A minute on, the device's GPS gives a fix (WGS-84, near Wuhan) once a location client listens.
     * AMap passes a fix on at most once per interval of its client (the service's is a minute)
     * and takes one without the satellite count the GPS provider adds for a mock location.
     */
    private void gpsFix(double latitude) {
        // A fix injected before anyone listens would be lost, so this waits for the first GPS
        // request.
        WebFront.await(() -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // Under Robolectric, SystemClock.sleep advances the test clock instead of blocking; 61000
        // ms takes it past the 60000 ms interval.
        SystemClock.sleep(61000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(114.3);
        fix.setLatitude(latitude);
        fix.setAltitude(25);
        fix.setAccuracy(5);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        // Both the wall-clock and the elapsed timestamps are set to the advanced clock.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
    }

    /**
     * "lng,lat" close to the first fix (AMap turns GPS fixes into China's GCJ-02 coordinates).
     */
    private static void assertNearTheFix(String location) {
        String[] lngLat = location.split(",");
        // Allows 0.01 degrees of difference on each axis.
        assertEquals(114.3, Double.parseDouble(lngLat[0]), 0.01);
        assertEquals(30.5, Double.parseDouble(lngLat[1]), 0.01);
    }

    /**
     * The next start of LocationServcie (its AMap client starts the SDK's APSService too), or null.
     */
    private Intent nextServiceStart() {
        // Drains the recorded service starts in order, skipping those of other services; null
        // means no LocationServcie start was left.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(LocationServcie.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    private String location(BackEnd.MobileMessage message) {
        // The location field of the message's plain JSON part, in the form "lng,lat".
        return (String) message.plain().get("location");
    }

    @Test
    public void getLocationAnswersTheFixAsLngLat() {
        // Uses exec rather than call because the answer only arrives after the fix; the test waits
        // for it by callback id.
        String callbackId = front.exec("CfsPlugin", "getLocation", "[]");
        gpsFix(30.5);
        WebFront.await(() -> !front.results(callbackId).isEmpty());
        assertNearTheFix(WebFront.text(front.results(callbackId).get(0)));
        // After answering, the one-shot request is withdrawn, so no listener stays on the GPS
        // provider.
        WebFront.await(() -> shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void loginStartsTheLocationServiceOnceAndTasksAddAndEndTheirReports() {
        front.call("CfsPlugin", "login", "[\"13800000000\"]");
        // The first start is replayed into a newly created service with start id 1; later starts
        // reuse this controller with rising ids.
        ServiceController<LocationServcie> service = Robolectric.buildService(LocationServcie.class, nextServiceStart()).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationServcie.class);
        // Lists LocationServcie as running, so the second login sees it and starts nothing.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        front.call("CfsPlugin", "login", "[\"13800000000\"]");
        assertNull(nextServiceStart());

        // As in a new process: no task receiver registered yet.
        CfsPlugin.taskStartBoradcastTag = false;
        CfsPlugin.taskEndBoradcastTag = false;
        front.call("CfsPlugin", "startTaskLocation", "[\"T1\"]");
        // Two starts for the same task give two service starts, and both are replayed; after them
        // the queue holds no more LocationServcie starts.
        front.call("CfsPlugin", "startTaskLocation", "[\"T1\"]");
        service.withIntent(nextServiceStart()).startCommand(0, 2);
        service.withIntent(nextServiceStart()).startCommand(0, 3);
        assertNull(nextServiceStart());
        gpsFix(30.5);
        // One fix produces both a 4001 position report and a 3005 task report.
        WebFront.await(() -> !server.mobileMessages("4001").isEmpty() && !server.mobileMessages("3005").isEmpty());
        BackEnd.MobileMessage report = server.mobileMessages("4001").get(0);
        assertEquals("13800000000", report.plain().get("mobile"));
        assertNearTheFix(location(report));
        assertEquals("T1", server.mobileMessages("3005").get(0).plain().get("taskNo"));

        // After endTaskLocation and its replayed start, a fix 0.001 degrees further north is
        // reported through 4001, while every 3005 report still carries the first position.
        front.call("CfsPlugin", "endTaskLocation", "[\"T1\"]");
        service.withIntent(nextServiceStart()).startCommand(0, 4);
        gpsFix(30.501);
        Dispatcher http = MyApplication.getNewInstance().getMyOkHttp().getOkHttpClient().dispatcher();
        // Also waiting for no running HTTP calls means any 3005 report for the second fix would
        // already be recorded before the loop checks them.
        WebFront.await(() -> http.runningCallsCount() == 0 && server.mobileMessages("4001").stream()
                .anyMatch(message -> !location(message).equals(location(report))));
        for (BackEnd.MobileMessage taskReport : server.mobileMessages("3005")) {
            assertEquals(location(report), location(taskReport));
        }
    }

    @Test
    public void getDeviceTokenPostsTheSignedPushParameters() throws Exception {
        front.call("CfsPlugin", "login", "[\"13800000000\"]");
        // login comes first because the signed payload carries the logged-in number.
        front.call("CfsPlugin", "getDeviceToken", "[]");
        WebFront.await(() -> !server.mobileMessages("4009").isEmpty());
        BackEnd.MobileMessage message = server.mobileMessages("4009").get(0);
        String[] registered = new String[1];
        // Registering again reads back the token the push SDK issued; the callback has run by the
        // time register returns, as the next assertion relies on.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).register(token -> registered[0] = token);
        assertFalse(registered[0].isEmpty());
        String plain = "{\"mobile\":\"13800000000\",\"deviceToken\":\"" + registered[0] + "\",\"deviceType\":\"0\",\"pushType\":\"0\"}";
        // Both sides pass through JSONObject, so whitespace and escaping differences drop out.
        assertEquals(new JSONObject(plain).toString(), new JSONObject(message.plain()).toString());
        // The message's signature must equal msgSign of the exact plain text, less its final
        // character.
        String signature = HttpRequestUtil.msgSign(plain, "YOUR_SIGN_KEY");
        assertEquals(signature.substring(0, signature.length() - 1), message.signature());
    }
}
