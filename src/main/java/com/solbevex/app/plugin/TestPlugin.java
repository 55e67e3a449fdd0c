package com.solbevex.app.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solbevex.app.activity.StocktakingActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestPlugin extends CordovaPlugin {
    public static Activity cordovaActivity;
    /**
     * The constructor stores each new plugin here, and runJS and returnFromCollection use the
     * latest one.
     */
    public static TestPlugin instance = null;

    public TestPlugin() {
        instance = this;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        cordovaActivity = cordova.getActivity();
    }

    /**
     * Executes the request.
     * <p>
     * This method is called from the WebView thread. To do a non-trivial amount of work, use:
     * cordova.getThreadPool().execute(runnable);
     * <p>
     * To run on the UI thread, use:
     * cordova.getActivity().runOnUiThread(runnable);
     *
     * @param action          The action to execute.
     * @param args            The exec() arguments.
     * @param callbackContext The callback context used when calling back into JavaScript.
     * @return Whether the action was valid.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean isHandle = false;
        // Only "testAction" returns true, and it does nothing else.
        if (action.equals("testAction")) {
            isHandle = true;
        }
        return isHandle;
    }

    //跳转盘库清单Activity
    private void gotoPanKuQingDanActivity(Context context, CharSequence taskNo) {
        Intent intent = new Intent(context, StocktakingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putCharSequence("task_num", taskNo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //JS 回调方法
    public static void runJS(final String taskNo, final String flag) {
        // Does nothing until a plugin has been constructed. cordovaActivity must have been set by
        // initialize before then.
        if (instance != null) {
            cordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls the global JS function doTaskReturn with both values quoted as JS
                    // string literals.
                    instance.webView.loadUrl("javascript:" + "doTaskReturn(" + JSONObject.quote(taskNo) + "," + JSONObject.quote(flag) + ")");
                }
            });
        }

    }

    //Demo 回调方法
    public static void returnFromCollection(final String data) {
        //调用 Activity 中JS 的方法以后，必须运行在主线程中，否则会 crash
        if (instance != null) {
            cordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    instance.webView.loadUrl("javascript:" + "cfsplugin.returnFromCollection(" + JSONObject.quote(data) + ")");
                }
            });
        }
    }
}
