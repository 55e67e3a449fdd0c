package com.solbevex.app;

import android.os.Looper;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackEnd;

import static org.robolectric.Shadows.shadowOf;

/**
 * The web front's part under Robolectric: starts MainActivity as Android does, then calls plugin
 * actions through its Cordova PluginManager exactly as cordova.js's exec does, and keeps the
 * results that Cordova hands back to the page for each call.
 */
public class WebFront {
    public final MainActivity activity;
    public final CordovaWebView appView;
    private final PluginManager pluginManager;
    private final List<String> callbackIds = new ArrayList<>();
    private final List<PluginResult> results = new ArrayList<>();
    private int calls;

    public WebFront() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field view = CordovaActivity.class.getDeclaredField("appView");
        view.setAccessible(true);
        appView = (CordovaWebView) view.get(activity);
        // The page is in place, as a device's web view reports once it has loaded; Robolectric's
        // never does, so Cordova's load timeout would show its error dialog 20 s later, in
        // whatever test runs then.
        appView.stopLoading();
        pluginManager = appView.getPluginManager();
        // The results a plugin sends reach the page through the web view the PluginManager holds:
        // keep each one, then hand it on.
        Field app = PluginManager.class.getDeclaredField("app");
        app.setAccessible(true);
        CordovaWebView real = (CordovaWebView) app.get(pluginManager);
        app.set(pluginManager, Proxy.newProxyInstance(CordovaWebView.class.getClassLoader(),
                new Class<?>[]{CordovaWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        synchronized (results) {
                            results.add((PluginResult) args[0]);
                            callbackIds.add((String) args[1]);
                        }
                    }
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    /**
     * cordova.exec(success, error, service, action, args): returns the call's callback id.
     */
    public String exec(String service, String action, String jsonArgs) {
        String callbackId = service + (++calls);
        pluginManager.exec(service, action, callbackId, jsonArgs);
        idle();
        return callbackId;
    }

    /**
     * Runs what the call left for the main thread.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread's work, as background work (HTTP, the thread pool) posts it, until the
     * condition holds; fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the back-end stand-in (stubs/server) on this machine. The app's fixed back-end
     * addresses reach it through the JVM's standard proxy settings; the web front points
     * Api.HOST and Api.CFS_RUN_URL at it with CfsPlugin's injectConfig, as it does on a device.
     */
    public static BackEnd startBackEnd() throws IOException {
        BackEnd server = BackEnd.start(Paths.get("stubs/server/data.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /**
     * The results sent back for one call, in order.
     */
    public List<PluginResult> results(String callbackId) {
        List<PluginResult> list = new ArrayList<>();
        synchronized (results) {
            for (int i = 0; i < results.size(); i++) {
                if (callbackIds.get(i).equals(callbackId)) {
                    list.add(results.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Calls an action and returns its answer (the last one, when it sent several); null when the
     * action answered nothing.
     */
    public PluginResult call(String service, String action, String jsonArgs) {
        List<PluginResult> list = results(exec(service, action, jsonArgs));
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * The answer's message as the page reads it: the string itself for a string message, else the
     * message's JSON.
     */
    public static String text(PluginResult result) {
        return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING
                ? result.getStrMessage() : result.getMessage();
    }
}
