/*
 * Cordova plugin that lets native code push data back into the web page. The constructor stores
 * the newest instance in a static field, and initialize stores the host activity, so the static
 * returnFromCollection can run JavaScript in that plugin's WebView. returnFromCollection does
 * nothing until an instance exists. execute logs each call and reports only the empty action name
 * as handled.
 */
package com.solbevex.app.plugin;

import android.app.Activity;

import com.solbevex.app.utils.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StocktakingPlugin extends CordovaPlugin {
    public final String TAG = StocktakingPlugin.class.getSimpleName();
    public static Activity cordovaActivity;
    public static StocktakingPlugin instance = null;

    public StocktakingPlugin() {
        instance = this;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        cordovaActivity = cordova.getActivity();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Logger.e(TAG, "回调成功,action：" + action);
        boolean isHandle = false;

        // Any non-empty action returns false, which Cordova reports to JavaScript as an invalid
        // action.
        if (action.equals("")) {
            isHandle = true;
        }

        return isHandle;
    }

    //Demo 回调方法
    public static void returnFromCollection(final String data) {
        //调用 Activity 中JS 的方法以后，必须运行在主线程中，否则会 crash
        if (instance != null) {
            cordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote wraps the data in quotes and escapes it, so quotes or
                    // backslashes inside it arrive as one JavaScript string literal instead of
                    // breaking the script.
                    instance.webView.loadUrl("javascript:" + "cfsplugin.returnFromCollection(" + JSONObject.quote(data) + ")");
                }
            });
        }
    }
}
