package com.solbevex.app.plugin;

import android.app.Activity;
import android.util.Log;

import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.manager.SQLManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova bridge for task data held in the local database.
 */
public class SqlPlugin extends CordovaPlugin {
    public static Activity cordovaActivity;
    public SQLManager sqlManager;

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
        // Two string arguments are expected. getString throws JSONException if either is missing.
        if (action.equals("insertTaskData")) {
            Log.e("data", args.getString(0));
            Log.e("tableName", args.getString(1));
            // A new SQLManager is built on every call of this action.
            sqlManager = new SQLManager(cordovaActivity.getApplicationContext());
            ArrayList<PanKuQingDanEntry> list = new ArrayList<>();
            // Inserts twenty fixed entries numbered 1 to 20, independent of args.
            for (int i=1;i<=20;i++){
                list.add(new PanKuQingDanEntry(null,""+i,"RW1513676599460190",""+i,"7583950752748596"+i,
                        "白色奥迪S6",0,null,null,null,"东风4S店","张三","13800000000"));
            }
            sqlManager.insertMultPanKu(list);
            List<PanKuQingDanEntry> data= new ArrayList<>();
            data=sqlManager.queryAllPanKuQingDanEntry();
            Log.e("taskNo", args.getString(0));
            Log.e("carList", args.getString(1));
            String taskNo=args.getString(0);
            String carList=args.getString(1);
            isHandle = true;
        }else if (action.equals("doTask")){
            isHandle = true;
        }
        // Unknown actions return false, which Cordova reports as invalid.
        return isHandle;
    }
}
