package com.solbevex.app.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.solbevex.app.activity.ScanActivity;
import com.solbevex.app.utils.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class ZxingPlugin extends CordovaPlugin {
    public final String TAG = ZxingPlugin.class.getSimpleName();
    public static Activity cordovaActivity;
    /**
     * The constructor stores each new plugin here for the static runJS.
     */
    public static ZxingPlugin instance = null;

    public ZxingPlugin() {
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
        Log.e(TAG, "回调成功,action：" + action);
        boolean isHandle = false;

        // ScanActivity is started from the Cordova activity. No scan result comes back through
        // callbackContext; the action just returns true.
        if (action.equals("openZxingAction")) {
            Logger.i(TAG, "调起扫描界面");
            cordovaActivity.startActivity(new Intent(cordovaActivity.getApplicationContext(), ScanActivity.class));
            isHandle = true;
        }

        return isHandle;
    }

    //JS 回调方法
    public static void runJS() {
        if (instance != null) {
            cordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    instance.webView.loadUrl("javascript:" + "");
                }
            });
        }

    }
}
