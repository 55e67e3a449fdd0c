package com.solbevex.app;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.webkit.WebView;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.BackEnd;
import stubserver.Upload;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app under Robolectric, its host here. It builds
 * MyApplication and MainActivity from the manifest, then makes the plugin calls given in the
 * system property "calls" (a JSON array of [service, action, [arguments...]], or @file naming a
 * file that holds one) through the activity's Cordova PluginManager, as cordova.js does for the
 * web front, and prints each answer and each Activity or Service that a call started. The back-end
 * stand-in (stubs/server) runs beside it: "${backend}" in the calls stands for its address, and
 * what it holds is printed at the end. With -Dfix=LNG,LAT the device's GPS (Robolectric's location
 * shadow) gives that fix, a minute after start, to a location client a call started. Its name
 * keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "[]");
        if (calls.startsWith("@")) {
            calls = new String(Files.readAllBytes(Paths.get(calls.substring(1))), StandardCharsets.UTF_8);
        }
        BackEnd backEnd = WebFront.startBackEnd();
        calls = calls.replace("${backend}", backEnd.baseUrl());
        WebFront front = new WebFront();
        System.out.println("started " + front.activity.getComponentName().getClassName() + ", page "
                + shadowOf((WebView) front.appView.getView()).getLastLoadedUrl());
        JSONArray list = new JSONArray(calls);
        for (int i = 0; i < list.length(); i++) {
            JSONArray call = list.getJSONArray(i);
            String service = call.getString(0);
            String action = call.getString(1);
            String args = call.optJSONArray(2) == null ? "[]" : call.getJSONArray(2).toString();
            System.out.println("> " + service + "." + action + " " + args);
            String callbackId = front.exec(service, action, args);
            // Answers that come from background work (HTTP, the thread pool) arrive later.
            long end = System.currentTimeMillis() + Long.getLong("wait", 3000);
            while (front.results(callbackId).isEmpty() && System.currentTimeMillis() < end) {
                front.idle();
                giveFix();
                Thread.sleep(20);
            }
            for (PluginResult result : front.results(callbackId)) {
                System.out.println("< " + PluginResult.StatusMessages[result.getStatus()] + ": " + WebFront.text(result));
            }
            printStarted();
        }
        for (Upload upload : backEnd.uploads()) {
            System.out.println("back end holds " + upload.path() + " " + upload.fields() + " files "
                    + upload.files().stream().map(f -> f.name() + "=" + f.filename()).toList());
        }
        backEnd.stop();
    }

    /**
     * Gives the -Dfix GPS fix once a location client listens (AMap, which asks the GPS provider,
     * passes a fix on only once its interval has passed since start, and takes one without the
     * satellite count the provider adds for a mock location).
     */
    private static void giveFix() {
        String fix = System.getProperty("fix");
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        if (fix == null || shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()
                || locations.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
            return;
        }
        SystemClock.sleep(61000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(Double.parseDouble(fix.split(",")[0]));
        location.setLatitude(Double.parseDouble(fix.split(",")[1]));
        location.setAltitude(25);
        location.setAccuracy(5);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        location.setExtras(extras);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(location);
    }

    private static void printStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            System.out.println("  started activity " + describe(intent));
        }
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            System.out.println("  started service " + describe(intent));
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().flattenToShortString() : String.valueOf(intent.getAction()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }
}
