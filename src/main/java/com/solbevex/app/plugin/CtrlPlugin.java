/*
 * Cordova plugin that lets the web page launch another installed app's activity and read or create
 * locally stored task records. initialize keeps the host activity in a static field and builds the
 * clipboard manager and SQLManager that execute depends on. execute matches the action name, and
 * each branch reads its first argument as a JSON string. useInfoCollectApp starts an external
 * activity with four fields from that JSON. getTaskInfo returns the stored task for taskNo, first
 * creating and saving one from the JSON if none exists. useCarStocktaking only parses its
 * argument.
 */
package com.solbevex.app.plugin;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.solbevex.app.db.TaskInfoEntry;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.utils.CheckApkExist;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtrlPlugin extends CordovaPlugin {
    public static Activity cordovaActivity;
    ClipboardManager mClipboardManager;
    public SQLManager sqlManager;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Stored statically so that code without a plugin reference can reach the host activity;
        // it is overwritten on each initialize.
        cordovaActivity = cordova.getActivity();
        mClipboardManager = (ClipboardManager) cordovaActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        sqlManager=new SQLManager(cordovaActivity.getApplicationContext());

    }
    /**
     * Executes the request.
     *
     * This method is called from the WebView thread. To do a non-trivial amount of work, use:
     *     cordova.getThreadPool().execute(runnable);
     *
     * To run on the UI thread, use:
     *     cordova.getActivity().runOnUiThread(runnable);
     *
     * @param action          The action to execute.
     * @param args            The exec() arguments.
     * @param callbackContext The callback context used when calling back into JavaScript.
     * @return                Whether the action was valid.
     */

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Returning false tells Cordova the action is unknown, so the JavaScript side receives an
        // invalid-action error.
        boolean isHandle=false;

        if (action.equals("useInfoCollectApp")) {
            // The first argument is JSON text rather than an object; malformed text throws
            // JSONException, which Cordova passes back to the caller as an error.
            String info=  args.getString(0);
            JSONObject jsonObject=new JSONObject(info);
            boolean isInstall=CheckApkExist.checkApkExist(cordovaActivity,"cn.net.brirazo.workflow");
            // When the target app is missing nothing is launched and no callback is sent, but the
            // action still counts as handled.
            if(isInstall){
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("cn.net.brirazo.workflow",
                        "cn.net.brirazo.workflow.activity.FlowActivity");
                intent.setComponent(comp);
                // getString throws JSONException when a key is absent, so all four of ordercode,
                // billtype, billtypecode and name must be present before the activity starts.
                intent.putExtra("ordercode",jsonObject.getString("ordercode"));
                intent.putExtra("billtype",jsonObject.getString("billtype"));
                intent.putExtra("billtypecode",jsonObject.getString("billtypecode"));
                intent.putExtra("name",jsonObject.getString("name"));
                cordovaActivity.startActivity(intent);
            }
            isHandle=true;
        }
        else if (action.equals("useCarStocktaking")) {
            String info=  args.getString(0);
            JSONObject jsonObject=new JSONObject(info);
            isHandle=true;
        }
        else if (action.equals("getTaskInfo")) {
            String info=  args.getString(0);
            JSONObject jsonObject=new JSONObject(info);
            // taskNo is required: a missing key throws here, so the has("taskNo") check below is
            // always true.
            String taskno=jsonObject.getString("taskNo");
            // A null result means no row is stored for this taskNo yet.
            TaskInfoEntry taskInfoEntry= sqlManager.queryTaskInfoEntryByTaskNo(taskno);
            if(taskInfoEntry == null){
                taskInfoEntry= new TaskInfoEntry();
                // Optional fields that are absent are stored as empty strings, so the saved entry
                // has no null fields.
                taskInfoEntry.setTaskNo(jsonObject.has("taskNo")?jsonObject.getString("taskNo"):"");
                taskInfoEntry.setAddress(jsonObject.has("address")?jsonObject.getString("address"):"");
                taskInfoEntry.setBillState(jsonObject.has("billState")?jsonObject.getString("billState"):"");
                taskInfoEntry.setBusiCode(jsonObject.has("busiCode")?jsonObject.getString("busiCode"):"");
                taskInfoEntry.setBusiType(jsonObject.has("busiType")?jsonObject.getString("busiType"):"");
                taskInfoEntry.setCustName(jsonObject.has("custName")?jsonObject.getString("custName"):"");
                taskInfoEntry.setCustPhone(jsonObject.has("custPhone")?jsonObject.getString("custPhone"):"");
                taskInfoEntry.setDistributerPhone(jsonObject.has("distributerPhone")?jsonObject.getString("distributerPhone"):"");
                taskInfoEntry.setExpectTime(jsonObject.has("expectTime")?jsonObject.getString("expectTime"):"");
                taskInfoEntry.setRandomCode(jsonObject.has("randomCode")?jsonObject.getString("randomCode"):"");
                taskInfoEntry.setRemark(jsonObject.has("remark")?jsonObject.getString("remark"):"");
                taskInfoEntry.setTaskAddress1(jsonObject.has("taskAddress1")?jsonObject.getString("taskAddress1"):"");
                taskInfoEntry.setTaskAddress2(jsonObject.has("taskAddress2")?jsonObject.getString("taskAddress2"):"");
                taskInfoEntry.setTaskAddress3(jsonObject.has("taskAddress3")?jsonObject.getString("taskAddress3"):"");
                taskInfoEntry.setTaskAddress4(jsonObject.has("taskAddress4")?jsonObject.getString("taskAddress4"):"");
                taskInfoEntry.setTaskBegin(jsonObject.has("taskBegin")?jsonObject.getString("taskBegin"):"");
                taskInfoEntry.setTaskName(jsonObject.has("taskName")?jsonObject.getString("taskName"):"");
                taskInfoEntry.setTaskPrice(jsonObject.has("taskPrice")?jsonObject.getString("taskPrice"):"");
                taskInfoEntry.setTaskState(jsonObject.has("taskState")?jsonObject.getString("taskState"):"");
                taskInfoEntry.setTips(jsonObject.has("tips")?jsonObject.getString("tips"):"");
                taskInfoEntry.setVisitTime(jsonObject.has("visitTime")?jsonObject.getString("visitTime"):"");
                taskInfoEntry.setEmpPhone(jsonObject.has("empPhone")?jsonObject.getString("empPhone"):"");
                taskInfoEntry.setEmpName(jsonObject.has("empName")?jsonObject.getString("empName"):"");

                // Only a newly built entry is written. An existing entry is returned as stored,
                // and any differing values in the incoming JSON are ignored.
                sqlManager.insertOrUpdateTaskInfoEntry(taskInfoEntry);
            }

            // The reply string is whatever TaskInfoEntry.toString produces, whether the entry was
            // read from storage or just created.
            callbackContext.success(taskInfoEntry.toString());
            isHandle=true;
        }


        return isHandle;
    }

    //Cordova功能示例
    private void coolMethod(String message, CallbackContext callbackContext) {
        // Null and empty messages both go to the error callback.
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
