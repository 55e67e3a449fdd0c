/*
 * Connects a Cordova web page to native Android features. execute maps each JavaScript action name
 * to a branch that does one of three things: starts a native screen, reads or writes local task,
 * inventory, RFID and survey rows through SQLManager, or answers straight away through the
 * CallbackContext. Branches that open a screen for a result park their callback in static fields,
 * and onActivityResult, returnSuccess or the upload handler answer it later. The static return*
 * methods let other native code push values into the page as javascript: URLs on the UI thread,
 * using the instance and activity saved by the constructor and initialize. The upload action
 * builds one multipart request per task, and a Handler turns its progress and reply into dialog
 * updates and local cleanup.
 */
package com.solbevex.app.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.tu.loadingdialog.LoadingDailog;
import com.solbevex.app.MyApplication;
import com.solbevex.app.activity.RFIDActivity;
import com.solbevex.app.activity.RFIDPanKuQingDanActivity;
import com.solbevex.app.activity.RFIDPanKuReadyActivity;
import com.solbevex.app.activity.ScanActivity;
import com.solbevex.app.activity.StocktakingActivity;
import com.solbevex.app.activity.function.BluetoothDevicesListActivity;
import com.solbevex.app.activity.function.CameraSignInActivity;
import com.solbevex.app.activity.function.PanKuCameraActivity;
import com.solbevex.app.activity.shopping.ShoppingMallAvtivity;
import com.solbevex.app.config.Api;
import com.solbevex.app.db.PanKuPhotoEntry;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.db.PanKuQingDanExtensionEntry;
import com.solbevex.app.db.RFIDEntry;
import com.solbevex.app.db.TaskInfoEntry;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.newworkflow.activity.HuBeiFinanceActivity;
import com.solbevex.app.newworkflow.activity.SingleTakePhotoActivity;
import com.solbevex.app.newworkflow.adapter.ItemBean;
import com.solbevex.app.newworkflow.bean.SubjectBean;
import com.solbevex.app.newworkflow.bean.SubjectUploadBean;
import com.solbevex.app.newworkflow.bean.SubjectUploadItemBean;
import com.solbevex.app.newworkflow.db.ItemEntry;
import com.solbevex.app.newworkflow.db.SubjectEntry;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;
import com.solbevex.app.newworkflow.service.RecordingService;
import com.solbevex.app.receiver.TaskEndBoradcast;
import com.solbevex.app.receiver.TaskStartBoradcast;
import com.solbevex.app.service.LocationServcie;
import com.solbevex.app.utils.CheckApkExist;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.HttpRequestUtil;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.RFIDUtils;
import com.solbevex.app.utils.ServiceUtil;
import com.solbevex.app.utils.ShareUtils;
import com.solbevex.app.utils.StringUnit;
import com.solbevex.app.utils.UpLoadFileUtils;
import com.solbevex.app.utils.ZipFilesUtils;
import com.solbevex.app.weight.SharingPopupWindow;
import com.solbevex.app.workflow.controller.TestController;
import com.google.gson.Gson;
import com.nordnetab.chcp.main.HotCodePushPlugin;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.vondear.rxtools.RxDeviceTool;
import com.vondear.rxtools.view.RxToast;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova creates the plugin. The constructor stores it in the static instance so that static
 * callbacks can reach its webView without holding a reference of their own.
 */
public class CfsPlugin extends CordovaPlugin {

    /**
     * Every constructor call overwrites this, so it always points to the most recently created
     * plugin. The static return* methods test it for null before loading script into its web view.
     */
    public static CfsPlugin instance;
    public SQLManager sqlManager;
    public String sharingUrl;
    public SharingPopupWindow menuWindow;
    public LoadingDailog dialog;
    /**
     * postPushParms sends this static value as the deviceToken field of the push registration.
     */
    public static String diviceToken;
    /**
     * Carries the recording task number across the asynchronous permission request, because
     * onRequestPermissionResult receives no arguments of its own; endSoundRecording also writes
     * it.
     */
    public static String _taskNo;
    /**
     * Written by the isFinish action through Integer.parseInt, so a non-numeric argument makes
     * execute throw NumberFormatException.
     */
    public static int ISFINISH = 0;//是否可以结束web活动
    /**
     * Cached in initialize so that the static callbacks, which have no plugin reference, can reach
     * the activity for runOnUiThread and for building SQLManager instances.
     */
    public static Activity cordovaActivity;
    /**
     * saveTaskInfo stores a taskItem only when its stepState string equals this value or
     * INITIALIZATION; items in any other state are not stored locally.
     */
    public final String APPROVE_FAIL_FLAG = "8";//审核失败状态码
    public final String INITIALIZATION = "9";//初始状态码
    private static final int BUFF_SIZE = 1024 * 1024;

    //盘库拍照流程
    private ProgressDialog progressDialog;
    /**
     * These receivers and flags are static, so they are shared by every plugin instance in the
     * process. A flag is set on first registration, and later calls only send a broadcast instead
     * of registering a second receiver.
     */
    public static TaskEndBoradcast taskEndBoradcast = null;
    public static TaskStartBoradcast taskStartBoradcast = null;
    public static boolean taskEndBoradcastTag = false;
    public static boolean taskStartBoradcastTag = false;
    /**
     * Holds the result of the latest queryPhotoStateResult call and is overwritten on each call.
     */
    private List<PanKuQingDanExtensionEntry> danEntries;
    /**
     * The reasons offered by unFoundCarVIN. The saved remark puts the reason's one-based position
     * in front of it, so choosing the second entry stores "2-私售".
     */
    private final String[] hobbies = {"私移", "私售", "正常售出"};
    /**
     * hobbySingleIndextemp follows the radio button as the user taps. hobbySingleIndex takes that
     * value only when the confirm button is pressed, and the cancel button copies the committed
     * index back into the temporary one.
     */
    private int hobbySingleIndex = 0, hobbySingleIndextemp;
    private IntentFilter intentFilter;
    ClipboardManager mClipboardManager;
    private RxDialogLoading rxDialogLoading;

    /**
     * Cordova calls this before initialize, so instance is set here but cordovaActivity is still
     * unset until initialize runs.
     */
    public CfsPlugin() {
        instance = this;
    }

    @Override
    @SuppressLint("NewApi")
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // super.initialize must run first because it sets the cordova and webView fields used by
        // every later branch. After it, the activity is cached statically and a SQLManager is
        // opened on the application context, which lives as long as the process.
        super.initialize(cordova, webView);
        cordovaActivity = cordova.getActivity();
        sqlManager = new SQLManager(cordovaActivity.getApplicationContext());
        mClipboardManager = (ClipboardManager) cordovaActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    // action:js调用的方法名 args:js调用此方法所传的参数 callbackContext:回调函数
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public boolean execute(String action, JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        // This Gson instance serializes the answers of queryPankuQingDanListByTaskNo and
        // selectSubjectionByModId.
        Gson gs = new Gson();
        // Every case returns true to tell Cordova the action was handled. An unknown action name
        // reaches the final return false, which Cordova reports to the page as an invalid action.
        // Locals declared in one case, such as taskNo, sections or car_count, share the switch
        // scope and are reassigned by later cases.
        switch (action) {
            // 跳转app内流程
            case "AAA": {
                // The three string arguments go unchanged to TestController. Fewer than three
                // arguments make getString throw a JSONException, which execute passes back to
                // Cordova.
                TestController tc = new TestController(cordova.getActivity());
                tc.toAlowActivity(args.getString(0), args.getString(1), args.getString(2));
            }
            return true;
            case "saveCollectionByBusinessCode": {
                Log.e("emp_phone", "saveCollectionByBusinessCode");
                TestController tc = new TestController(cordova.getActivity());
                tc.saveFlowByBillTypeCode(args.getString(0), args.getString(1), args.getString(2));
            }
            return true;
            // web端分享
            case "sharing": {
                // The URL is kept in sharingUrl and passed to the share window along with
                // arguments 1 and 2; no result is sent back on the callback.
                sharingUrl = args.getString(0);
                ShareUtils shareUtils = new ShareUtils();
                shareUtils.showShareWindow(cordovaActivity,
                        args.getString(1),
                        args.getString(2),
                        sharingUrl);
            }
            return true;
            // 上報事件
            case "recordUserAction": {
                // The first argument names the analytics event. The second is a JSON object string
                // whose keys are copied with their values read as strings, so
                // {"page":"home","n":3} becomes the map page=home, n=3.
                String act = args.getString(0);
                JSONObject obj = new JSONObject(args.getString(1));
                HashMap<String, String> userAction = new HashMap<String, String>();
                Iterator<String> iter = obj.keys();
                while (iter.hasNext()) {
                    String k = iter.next();// key
                    String v = obj.getString(k);// value
                    userAction.put(k, v);
                }
                MobclickAgent.onEvent(cordovaActivity, act, userAction);
            }
            return true;
            // Replaces the static endpoints for the rest of the process. Argument 1 becomes
            // Api.HOST, which startSubmit uses, and argument 0 becomes Api.CFS_RUN_URL, which
            // postPushParms uses. The page receives the JSON string {"os":0}.
            case "injectConfig":
                Api.HOST = args.getString(1);
                Api.CFS_RUN_URL = args.getString(0);
                HashMap h5Config = new HashMap<>();
                h5Config.put("os", 0);
                String callbackString = new Gson().toJson(h5Config);
                callbackContext.success(callbackString);
                return true;
            case "showVersion":
                // Shows the native build version and the current hot-code-push release name taken
                // from HotCodePushPlugin's stored preferences.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(cordova.getActivity());
                alertDialog.setTitle("版本信息");
                alertDialog.setMessage("原生版本号:" + HotCodePushPlugin.pluginInternalPrefs.getAppBuildVersion() + "\n"
                        + "H5版本：" + HotCodePushPlugin.pluginInternalPrefs.getCurrentReleaseVersionName());
                alertDialog.show();
                return true;
            case "isFinish":
                ISFINISH = Integer.parseInt(args.getString(0));
                return true;

            // 结束APP
            case "finishApp":
                cordova.getActivity().finish();
                return true;

            // 跳转盘点页面-paramter 任务编号
            case "goToStocktasking":
                gotoStocktakingActivity(cordovaActivity, args.getString(0));
                return true;

            // 跳转内网app - paramter 任务编号
            case "goToWorkflow":
                // The other app's activity is started by explicit component only after
                // CheckApkExist confirms its package is installed, because startActivity would
                // otherwise throw ActivityNotFoundException. The three page arguments and the
                // mobile number saved by login travel as extras.
                if (CheckApkExist.checkApkExist(cordovaActivity, "cn.net.brirazo.workflow")) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName(
                            "cn.net.brirazo.workflow",
                            "cn.net.brirazo.workflow.activity.FlowActivity");
                    intent.setComponent(cn);
                    intent.putExtra("ordercode", args.getString(0));
                    intent.putExtra("billtype", args.getString(1));
                    intent.putExtra("billtypecode", args.getString(2));
                    intent.putExtra("name", LocationServcie.mobile);
                    cordovaActivity.startActivity(intent);
                } else {
                    Toast.makeText(cordovaActivity, "没有安装采集app", Toast.LENGTH_LONG).show();
                }
                return true;

            // 唤醒二维码
            case "openZxingAction":
                // Both scan actions open ScanActivity and differ only in the action extra. Neither
                // sends anything on callbackContext; scan values reach the page through the static
                // returnScanResult and returnPayVoucher methods.
                Intent toScanActivity1 = new Intent(cordovaActivity.
                        getApplicationContext(), ScanActivity.class);
                toScanActivity1.putExtra("action", "openZxingAction");
                this.cordovaActivity.startActivity(toScanActivity1);
                return true;
            //申请人缴费二维码
            case "getpayVoucher":
                Intent toScanActivity = new Intent(cordovaActivity.
                        getApplicationContext(), ScanActivity.class);
                toScanActivity.putExtra("action", "getpayVoucher");
                cordovaActivity.startActivity(toScanActivity);
                return true;

            // 显示加载框
            case "showloading":
                // Any visible loading dialog is dismissed before a new one is built, so only one
                // is tracked in dialog. setCancelable(false) stops the back key from closing it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new LoadingDailog.Builder(cordovaActivity)
                        .setMessage("加载中...")
                        .setCancelable(false)
                        .setCancelOutside(true)
                        .create();
                dialog.show();
                return true;

            // 隐藏加载框
            case "hideloading":
                dialog.dismiss();
                return true;

            //登陆 - 开启定位采集服务  - paramter 手机号
            case "login":
                // The mobile number is stored in a static field of LocationServcie, where
                // goToWorkflow and postPushParms read it. The service is started only when
                // ServiceUtil reports that it is not already running.
                LocationServcie.mobile = args.getString(0);

                if (!ServiceUtil.isServiceWork(cordovaActivity, "com.solbevex.app.service.LocationServcie")) {
                    Intent startIntent = new Intent(cordovaActivity, com.solbevex.app.service.LocationServcie.class);
                    startIntent.setAction("com.solbevex.app.service");
                    Logger.e("启动服务", cordovaActivity.startService(startIntent));
                }
                return true;

            //上传push推送参数
            case "getDeviceToken":
                // Fire-and-forget: the callback is never answered, and the server reply is ignored
                // inside postPushParms.
                postPushParms();
                return true;

            // The listener answers the page with "longitude,latitude", for example "114.3,30.6",
            // and destroys its client after the first successful fix. A failed fix only shows a
            // toast and leaves the callback waiting for a later success. The client is kept in
            // mlocationClient.
            case "getLocation":
                //初始化定位    声明mlocationClient对象
                final AMapLocationClient client = mlocationClient = new AMapLocationClient(cordovaActivity);
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                AMapLocationListener aMapLocationListener = new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            String location = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();//经度 & 纬度
                            callbackContext.success(aMapLocation.getLongitude() + "," + aMapLocation.getLatitude());
                            client.onDestroy();

                        } else {
                            Toast.makeText(cordovaActivity, "获取地理位置失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // The client is first given an option with the SignIn purpose, then stopped and
                // started again, as the existing comment asks, so that the purpose takes effect.
                mlocationClient.setLocationListener(aMapLocationListener);
                AMapLocationClientOption option = new AMapLocationClientOption();

                option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
                if (null != mlocationClient) {
                    mlocationClient.setLocationOption(option);
                    //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
                    mlocationClient.stopLocation();
                    mlocationClient.startLocation();
                }
                // mLocationOption is set to high-accuracy mode and then replaces the SignIn option
                // on the same client before the final startLocation.
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度模式
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                // 启动定位
                mlocationClient.startLocation();
                return true;

            //开启定位服务
            case "startTaskLocation":
                // On first use, TaskStartBoradcast is registered for the custom action, and then
                // the task's start code is broadcast. A dynamically registered receiver only sees
                // broadcasts sent after it is registered, so registering first lets it receive
                // this one.
                if (!taskStartBoradcastTag) {
                    intentFilter = new IntentFilter();
                    taskStartBoradcastTag = true;
                    intentFilter.addAction("com.solbevex.app.taskstartservice");
                    taskStartBoradcast = new TaskStartBoradcast(cordovaActivity);
                    cordovaActivity.registerReceiver(taskStartBoradcast, intentFilter);
                }
                String start_code = args.getString(0);
                Intent intent = new Intent();
                intent.setAction("com.solbevex.app.taskstartservice");
                intent.putExtra("start_code", start_code);
                cordovaActivity.sendBroadcast(intent);
                return true;

            //结束定位服务
            case "endTaskLocation":
                // Mirrors startTaskLocation for the end action: it registers TaskEndBoradcast
                // once, then broadcasts the cancel code under the extra key cancle_code.
                if (!taskEndBoradcastTag) {
                    intentFilter = new IntentFilter();
                    taskEndBoradcastTag = true;
                    intentFilter.addAction("com.solbevex.app.taskendservice");
                    taskEndBoradcast = new TaskEndBoradcast(cordovaActivity);
                    cordovaActivity.registerReceiver(taskEndBoradcast, intentFilter);
                }
                String cancle_code = args.getString(0);
                Intent intent1 = new Intent();
                intent1.setAction("com.solbevex.app.taskendservice");
                intent1.putExtra("cancle_code", cancle_code);
                cordovaActivity.sendBroadcast(intent1);
                return true;

            //Umeng  埋点
            case "statistics":
                statistics(cordovaActivity, args.getString(0));
                return true;

            //拍照进行签到或签退   paramter 手机号， 签到类型
            case "signInPhotographAction":
                // CameraSignInActivity receives the mobile number and the sign type. The result
                // comes back to the page through returnSignSucceedResult, not through this
                // callback.
                String mobile = args.getString(0);
                String signType = args.getString(1);

                Intent CameraSignInIntent = new Intent(cordovaActivity.
                        getApplicationContext(), CameraSignInActivity.class);
                CameraSignInIntent.putExtra("mobile", mobile);
                CameraSignInIntent.putExtra("signType", signType);
                this.cordova.getActivity().startActivity(CameraSignInIntent);
                return true;
            //任务入库 - paramter data - 任务数据  emp_phone 申请人 emp_name 申请人名字
            case "saveTaskInfo":
                // The three log calls also make all three arguments mandatory, because getString
                // throws JSONException for a missing index before anything is stored.
                Log.e("data", args.getString(0));
                Log.e("emp_phone", args.getString(1));
                Log.e("emp_name", args.getString(2));
                String oldTaskState = "";

                // A fresh SQLManager replaces the field here, and later actions that use
                // sqlManager without rebuilding it, such as selectSubjectionByModId, share this
                // one.
                this.sqlManager = new SQLManager(cordova.getActivity().getApplicationContext());
                JSONObject obj = new JSONObject(args.getString(0));
                // The task number is the lookup key. A payload without taskNo makes getString
                // throw, and nothing is written.
                String taskNo = obj.getString("taskNo");
                TaskInfoEntry oldtaskInfoEntry = this.sqlManager.queryTaskInfoEntryByTaskNo(taskNo);

                if (oldtaskInfoEntry != null) {
                    oldTaskState = oldtaskInfoEntry.getTaskState();
                }
                //判断任务是否入库，
                //1.如果不存在 OR
                //2.存在，并且已存入状态的任务为 「审核中」，拿到后台发来的状态 为 「审核失败」，直接入库 OR
                //3.存在，并且已存入状态的任务为 「执行中」，拿到后台发来的状态 为 「审核失败」，直接入库
                if (oldtaskInfoEntry == null ||
                        (oldtaskInfoEntry != null && oldTaskState.equals("审核中") && obj.getString("taskState").equals("审核失败")) ||
                        (oldtaskInfoEntry != null && oldTaskState.equals("执行中") && obj.getString("taskState").equals("审核失败"))) {
                    // Reached when the task is not stored yet, or when the stored state is 审核中 or
                    // 执行中 and the incoming state is 审核失败. Otherwise nothing is written, yet the
                    // page still receives "数据已入库". For example, stored 执行中 with incoming 执行中 skips
                    // the write.
                    TaskInfoEntry taskInfoEntry = new TaskInfoEntry();
                    // Each optional field falls back to the empty string when its key is absent,
                    // so a sparse payload still produces a complete row.
                    taskInfoEntry.setTaskNo(obj.has("taskNo") ? obj.getString("taskNo") : ""); //任务编号
                    taskInfoEntry.setAddress(obj.has("address") ? obj.getString("address") : ""); //签到地点
                    taskInfoEntry.setBillState(obj.has("billState") ? obj.getString("billState") : "");  //单据类型
                    taskInfoEntry.setBusiCode(obj.has("busiCode") ? obj.getString("busiCode") : ""); //业务类型编码
                    taskInfoEntry.setBusiType(obj.has("busiType") ? obj.getString("busiType") : ""); //业务类型
                    taskInfoEntry.setCustName(obj.has("custName") ? obj.getString("custName") : ""); //委托方
                    taskInfoEntry.setCustPhone(obj.has("custPhone") ? obj.getString("custPhone") : ""); //委托方联系方式
                    taskInfoEntry.setDistributerPhone(obj.has("distributerPhone") ? obj.getString("distributerPhone") : ""); //任务分配人手机号码
                    taskInfoEntry.setExpectTime(obj.has("expectTime") ? obj.getString("expectTime") : ""); //预约时间
                    taskInfoEntry.setRandomCode(obj.has("randomCode") ? obj.getString("randomCode") : ""); //随机数
                    taskInfoEntry.setRemark(obj.has("remark") ? obj.getString("remark") : ""); //备注
                    taskInfoEntry.setTaskAddress1(obj.has("taskAddress1") ? obj.getString("taskAddress1") : ""); //备用地址1
                    taskInfoEntry.setTaskAddress2(obj.has("taskAddress2") ? obj.getString("taskAddress2") : ""); //备用地址2
                    taskInfoEntry.setTaskAddress3(obj.has("taskAddress3") ? obj.getString("taskAddress3") : ""); //备用地址3
                    taskInfoEntry.setTaskAddress4(obj.has("taskAddress4") ? obj.getString("taskAddress4") : ""); //备用地址4
                    taskInfoEntry.setTaskBegin(obj.has("taskBegin") ? obj.getString("taskBegin") : ""); //任务开始时间
                    taskInfoEntry.setTaskName(obj.has("taskName") ? obj.getString("taskName") : ""); //任务项目名称
                    taskInfoEntry.setTaskPrice(obj.has("taskPrice") ? obj.getString("taskPrice") : ""); //任务项目价格
                    taskInfoEntry.setTaskState(obj.has("taskState") ? obj.getString("taskState") : ""); //任务状态  执行中  审核中
                    taskInfoEntry.setTips(obj.has("tips") ? obj.getString("tips") : ""); //描述
                    taskInfoEntry.setVisitTime(obj.has("visitTime") ? obj.getString("visitTime") : ""); //拜访时间
                    // The applicant's phone and name come from arguments 1 and 2, not from the
                    // task JSON.
                    taskInfoEntry.setEmpPhone(args.getString(1));
                    taskInfoEntry.setEmpName(args.getString(2));
                    // A newly stored or re-stored task starts at step 0, not uploaded and not
                    // started. returnFromCollection later raises the step, and RFIDLibrary reads
                    // isStart to choose its first screen.
                    taskInfoEntry.setStep(0);//任务执行步骤默认为 0
                    taskInfoEntry.setUploadState(0);//暂无上传
                    taskInfoEntry.setIsStart(0);//暂无开启
                    this.sqlManager.insertOrUpdateTaskInfoEntry(taskInfoEntry);

                    //保存盘点清单数据, taskItems 不存在就不进行插入操作
                    if (obj.has("taskItems")) {
                        // Only items whose stepState is "8" or "9" are stored, each with isPhoto
                        // 0. Items in states 8, 3 and 9 give two rows. Each stored item needs
                        // brand, vinNo, stepId and sortNo, or getString throws before the batch
                        // insert. An empty taskItems array inserts an empty list.
                        JSONArray taskItems = obj.getJSONArray("taskItems");

                        PanKuQingDanEntry panKuQingDanEntry;
                        ArrayList<PanKuQingDanEntry> panKuQingDanEntryList = new ArrayList<>();
                        for (int i = 0; i < taskItems.length(); i++) {
                            JSONObject taskItem = taskItems.getJSONObject(i);

                            // 只保存审核失败（8）或初始（9）状态的条目
                            if (taskItem.getString("stepState").equals(APPROVE_FAIL_FLAG)
                                    || taskItem.getString("stepState").equals(INITIALIZATION)) {

                                panKuQingDanEntry = new PanKuQingDanEntry();
                                panKuQingDanEntry.setTaskNum(taskNo);
                                panKuQingDanEntry.setCarInfo(taskItem.getString("brand"));

                                panKuQingDanEntry.setCarVIN(taskItem.getString("vinNo"));
                                panKuQingDanEntry.setCarVINid(taskItem.getString("stepId"));

                                panKuQingDanEntry.setSortNo(taskItem.getString("sortNo"));
                                panKuQingDanEntry.setIsPhoto(0);//0代表还没拍照

                                panKuQingDanEntryList.add(panKuQingDanEntry);
                            }
                        }
                        sqlManager.insertMultPanKu(panKuQingDanEntryList);
                    }
                }
                callbackContext.success("数据已入库");
                return true;
            //盘库清单入库--paramter taskNo 任务编号  carVINs 车辆VIN
            case "stocktaking":

                Log.e("taskNo", args.getString(0));
                Log.e("carVINs", args.getString(1));
                this.sqlManager = new SQLManager(this.cordova.getActivity().getApplicationContext());
                // taskNo was declared in the saveTaskInfo case; because switch cases share one
                // scope, it is assigned here before use.
                taskNo = args.getString(0);
                List<PanKuQingDanExtensionEntry> panKuQingDanEntryList = this.sqlManager.queryPankuQingDanExtensionByTaskNo(taskNo); //查询注入数据筛选出该任务编号的条目数据
                int car_count;
                // Inventory rows are seeded only when the task has none, so a repeat call with
                // different VINs answers "库中已有数据" and changes nothing.
                if (panKuQingDanEntryList != null && panKuQingDanEntryList.size() > 0) {

                    callbackContext.success("库中已有数据");
                    //存在不处理
                } else {
                    // Each element of argument 1 needs TASKNO, VINNO, SORTNO, STEPID and a BRAND
                    // object with a 品牌 key. A missing key throws before insertMultPanKuExtension
                    // runs, so a bad element prevents the whole batch. The stored task number
                    // comes from each element's TASKNO, not from argument 0.
                    JSONArray carVins = args.getJSONArray(1);
                    car_count = carVins.length();
                    PanKuQingDanExtensionEntry panKuQingDanExtensionEntry;
                    List<PanKuQingDanExtensionEntry> insertList = new ArrayList<PanKuQingDanExtensionEntry>();
                    for (int i = 0; i < car_count; i++) {
                        JSONObject car_JSONObject = carVins.getJSONObject(i);
                        JSONObject car = car_JSONObject.getJSONObject("BRAND");
                        panKuQingDanExtensionEntry = new PanKuQingDanExtensionEntry();
                        panKuQingDanExtensionEntry.setTaskNum(car_JSONObject.getString("TASKNO"));
                        panKuQingDanExtensionEntry.setCarVIN(car_JSONObject.getString("VINNO"));
                        panKuQingDanExtensionEntry.setSortNo(car_JSONObject.getString("SORTNO"));
                        panKuQingDanExtensionEntry.setCarVINid(car_JSONObject.getString("STEPID"));
                        panKuQingDanExtensionEntry.setCarInfo(car.getString("品牌"));
                        insertList.add(panKuQingDanExtensionEntry);
                    }
                    sqlManager.insertMultPanKuExtension(insertList);
                    callbackContext.success("数据已入库");
                }
                return true;


            //RFID绑定接口-paramter taskNo 任务编号  carVINs 车辆VIN
            case "rfidInsertCarVNId":
                Log.e("rfidInsertCarVNId", "init");
                Log.e("taskNo", args.getString(0));
                Log.e("carVINs", args.getString(1));
                this.sqlManager = new SQLManager(this.cordova.getActivity().getApplicationContext());
                taskNo = args.getString(0);
                List<RFIDEntry> RFIDEntryList = this.sqlManager.queryEntryListByTaskNo(taskNo); //查询注入数据筛选出该任务编号的条目数据
                // RFID rows are seeded from argument 1 only when the task has none, so bind states
                // saved by an earlier visit are kept on a repeat call.
                if (RFIDEntryList == null || RFIDEntryList.size() <= 0) {
                    JSONArray carVins = args.getJSONArray(1);
                    car_count = carVins.length();
                    RFIDEntry rfidEntry;
                    List<RFIDEntry> insertList = new ArrayList<RFIDEntry>();
                    for (int i = 0; i < car_count; i++) {
                        JSONObject car_JSONObject = carVins.getJSONObject(i);
                        JSONObject car = car_JSONObject.getJSONObject("BRAND");
                        rfidEntry = new RFIDEntry();
                        rfidEntry.setTaskNum(car_JSONObject.getString("TASKNO"));
                        rfidEntry.setCarVIN(car_JSONObject.getString("VINNO"));
                        rfidEntry.setSortNo(car_JSONObject.getString("SORTNO"));
                        rfidEntry.setCarVINid(car_JSONObject.getString("STEPID"));
                        // car.keys()获取的keys顺序是不固定的
                        String carInfo = "";
                        // carInfo joins every BRAND value except the 车架号 entry, each preceded by a
                        // space. {品牌:A, 型号:B, 车架号:V} gives " A B" or " B A", because JSONObject
                        // does not fix key order.
                        Iterator<String> it = car.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            if (!"车架号".equals(key)) {
                                carInfo += " " + car.getString(key);
                            }
                        }
                        rfidEntry.setCarInfo(carInfo);
                        rfidEntry.setIsBind(0);
                        insertList.add(rfidEntry);
                    }
                    this.sqlManager.insertMultRFIDEntry(insertList);
                }
                // The callback is parked statically for RFIDActivity. onActivityResult answers
                // request code 2 with an empty string, but only when the screen returns a non-null
                // Intent.
                callBackContext = callbackContext;
                Intent toRFIDActivity = new Intent(cordovaActivity, RFIDActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("taskNum", taskNo);
                toRFIDActivity.putExtra("data", bundle);
                cordova.startActivityForResult(this, toRFIDActivity, 2);
                return true;

            //RFID盘库流程--paramter taskNo 任务编号  carVINs 车辆VIN
            case "RFIDLibrary":
                // The third argument selects the flow: 1 for an on-site stocktake and 2 for
                // stocktake plus RFID. Any other number seeds the rows and opens nothing, leaving
                // the parked callback unanswered.
                int type = args.getInt(2);//1 : 进客户盘库 2：盘库加RFID
                Log.e("RFIDLibrary", "init");
                Log.e("taskNo", args.getString(0));
                Log.e("carVINs", args.getString(1));

                this.sqlManager = new SQLManager(this.cordova.getActivity().getApplicationContext());
                taskNo = args.getString(0);
                List<RFIDEntry> existingRFIDEntries = this.sqlManager.queryEntryListByTaskNo(taskNo); //查询注入数据筛选出该任务编号的条目数据
                if (existingRFIDEntries == null || existingRFIDEntries.size() <= 0) {//库中没有数据时才入库
                    JSONArray carVins = args.getJSONArray(1);
                    car_count = carVins.length();
                    RFIDEntry rfidEntry;
                    List<RFIDEntry> insertList = new ArrayList<RFIDEntry>();
                    for (int i = 0; i < car_count; i++) {
                        JSONObject car_JSONObject = carVins.getJSONObject(i);
                        JSONObject car = car_JSONObject.getJSONObject("BRAND");
                        rfidEntry = new RFIDEntry();
                        rfidEntry.setTaskNum(car_JSONObject.getString("TASKNO"));
                        // Unlike rfidInsertCarVNId, this flow also needs an RFID key on every
                        // element, and the row starts unmatched and unbound.
                        rfidEntry.setRfid(car_JSONObject.getString("RFID"));
                        rfidEntry.setCarVIN(car_JSONObject.getString("VINNO"));
                        rfidEntry.setSortNo(car_JSONObject.getString("SORTNO"));
                        rfidEntry.setCarVINid(car_JSONObject.getString("STEPID"));
                        // car.keys()获取的keys顺序是不固定的
                        String carInfo = "";
                        Iterator<String> it = car.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            if (!"车架号".equals(key)) {
                                carInfo += " " + car.getString(key);
                            }
                        }
                        rfidEntry.setCarInfo(carInfo);
                        rfidEntry.setMatching(0);//初始没有进行比对
                        rfidEntry.setIsBind(0);//初始没有绑定
                        insertList.add(rfidEntry);
                    }
                    this.sqlManager.insertMultRFIDEntry(insertList);
                }
                callBackContext = callbackContext;

                // Flow 1 requires a task row stored earlier by saveTaskInfo, because isStart is
                // read straight from its lookup. Before the task starts, the ready screen opens.
                // After it starts, the Bluetooth list opens when RFIDUtils has no current device,
                // and otherwise the inventory list opens.
                if (type == 1) { //进客户处盘库
                    //任务未开始跳转到准备页；已开始时，未连接蓝牙设备跳转到蓝牙列表，已连接则跳转到盘库清单页
                    int isStart = sqlManager.queryTaskInfoEntryByTaskNo(taskNo).getIsStart();
                    Bundle taskBundle = new Bundle();
                    taskBundle.putString("taskNum", taskNo);
                    if (isStart == 0) {
                        Intent toRFIDPanKuReadyActivity = new Intent(cordovaActivity, RFIDPanKuReadyActivity.class);
                        toRFIDPanKuReadyActivity.putExtra("data", taskBundle);
                        cordova.startActivityForResult(this, toRFIDPanKuReadyActivity, 3);
                    } else {//已经开始盘库
                        RFIDUtils.getInstance();
                        if (RFIDUtils.currentDevice == null) {//没有连接设备
                            Intent toBluetooth = new Intent(cordovaActivity, BluetoothDevicesListActivity.class);    //是蓝牙界面，进行连接操作
                            toBluetooth.putExtra("route", 1);
                            // The Bluetooth list and the inventory list receive the bundle under
                            // the extra key taskNum, while RFIDPanKuReadyActivity receives it
                            // under data. Request codes 3 and 4 have no case in onActivityResult,
                            // so in this class only returnSuccess can answer the parked callback
                            // for these screens.
                            toBluetooth.putExtra("taskNum", taskBundle);//任务编号
                            cordova.startActivityForResult(this, toBluetooth, 4);
                        } else {//已经连接 跳到盘库界面
                            Intent toQingDan = new Intent(cordovaActivity, RFIDPanKuQingDanActivity.class);//盘库界面
                            toQingDan.putExtra("taskNum", taskBundle);
                            cordova.startActivityForResult(this, toQingDan, 4);
                        }
                    }

                } else if (type == 2) {//盘库加RFID
                    Intent toRFIDPanKuActivity = new Intent(cordovaActivity, RFIDPanKuQingDanActivity.class);
                    Bundle taskBundle = new Bundle();
                    taskBundle.putString("taskNum", taskNo);
                    toRFIDPanKuActivity.putExtra("taskNum", taskBundle);
                    cordova.startActivityForResult(this, toRFIDPanKuActivity, 3);

                }

                return true;

            //根据任务编号来查出盘点的清单列表数据
            case "queryPankuQingDanListByTaskNo":
                Log.e("taskNo", args.getString(0));
                String taskNo1 = args.getString(0);
                this.sqlManager = new SQLManager(this.cordova.getActivity().getApplicationContext());
                // Gson serializes the stored rows, so a task without rows gives "[]" for an empty
                // list, or "null" if the query returns null.
                List<PanKuQingDanExtensionEntry> panKuQingDanExtensionEntries = this.sqlManager.queryPankuQingDanExtensionByTaskNo(taskNo1);
                List<PanKuQingDanExtensionEntry> extensionEntries = sqlManager.queryPankuQingDanExtensionByTaskNo(taskNo1);
                String callbackstring = gs.toJson(extensionEntries);
                callbackContext.success(callbackstring);
                return true;
            case "noFoundRemark":
                Log.e("carid", args.getString(0));
                this.sqlManager = new SQLManager(this.cordova.getActivity().getApplicationContext());
                // The row id arrives as a string and is parsed with Long.parseLong, so a
                // non-numeric argument throws NumberFormatException before the dialog opens.
                unFoundCarVIN(Long.parseLong(args.getString(0)), callbackContext);
                return true;
            case "upload":
                // Parked statically; the upload Handler answers it through uploadingComplete on
                // success or with an error message on failure.
                callBackContext = callbackContext;
                String taskNum1 = args.getString(0);
                startSubmit(taskNum1);
                return true;
            //拍照进行盘库  paramter pkid 盘库清单id
            case "takeStockPhoto":
                // Request code 0 and type 0 mean a first photo for inventory row pkid.
                // onActivityResult answers with the returned Photo list as JSON.
                String pkid = args.getString(0);
                Intent toPanCuCaneraActivity = new Intent(cordova.getActivity(), PanKuCameraActivity.class);
                toPanCuCaneraActivity.putExtra("pkid", pkid);
                toPanCuCaneraActivity.putExtra("type", 0);//0 拍照  1 补拍
                callBackContext = callbackContext;
                cordova.startActivityForResult(this, toPanCuCaneraActivity, 0);
                return true;

            case "rephotograph":
                String photoId = args.getString(0);
                Intent toPanCuCameraActivity = new Intent(cordova.getActivity(), PanKuCameraActivity.class);
                toPanCuCameraActivity.putExtra("photoId", photoId);
                toPanCuCameraActivity.putExtra("type", 1);
                // Re-shoots use their own static callback and request code 1, so a pending
                // takeStockPhoto callback is not overwritten.
                rephotographCallBackContext = callbackContext;
                cordova.startActivityForResult(this, toPanCuCameraActivity, 1);

                return true;
            case "delImage":
                String imgId = args.getString(0);
                delImg(imgId, callbackContext);
                return true;

            // 跳转有赞商城 - parameters: access_token 、 cookie_key 、cookie_value
            case "loginYouZan":

                // Opens ShoppingMallAvtivity with an access token and one cookie name and value
                // from the page; nothing is returned on the callback.
                Intent toYouZan = new Intent(cordovaActivity, ShoppingMallAvtivity.class);
                toYouZan.putExtra("access_token", args.getString(0));
                toYouZan.putExtra("cookie_key", args.getString(1));
                toYouZan.putExtra("cookie_value", args.getString(2));
                this.cordova.getActivity()
                        .startActivity(toYouZan);
                return true;

            //单张拍照 - SingleTakePhotoActivity
            case "hbxfSignInOrBackAndJoin":

                /**
                 *  参数  sections  List<SubjectBean> Json 数据
                 *        orderCode  采集流程编码
                 *        phone  登录人手机号
                 *        orderNo  订单号
                 *
                 *        SingleTakePhotoActivity  传入 phone  orderCode titleId sn titleName modId itemId modType orderNo titleType
                 */
                String sections = args.getString(0);
                String orderCode = args.getString(1);
                String phone = args.getString(2);
                String orderNo = args.getString(3);
                Log.i("section", "section00000---->" + sections.toString() + "----->" + orderNo + "," + args.length());

                // The loops leave only the last section's values, and the itemId of that section's
                // last item. With two sections, titleId, sn, modId and the others come from the
                // second. An empty sections array leaves the strings empty and sn at 0.
                String titleId = "";
                String titleName = "";
                String modId = "";
                String itemId = "";
                String modType = "";
                String titleType = "";
                int sn = 0;
                JSONArray Jarray = new JSONArray(sections);
                for (int counter = 0; counter < Jarray.length(); counter++) {
                    JSONObject jsonObject = Jarray.getJSONObject(counter);
                    // titleId, titleName, titleType, must, modType, modId, itemName and itemId
                    // must be JSON strings, because the casts throw ClassCastException on numbers.
                    // sn and itemType may be numbers or numeric strings, since getInt accepts
                    // both.
                    titleId = (String) jsonObject.get("titleId");
                    titleName = (String) jsonObject.get("titleName");
                    titleType = (String) jsonObject.get("titleType");

                    sn = jsonObject.getInt("sn");
                    String must = (String) jsonObject.get("must");
                    modType = (String) jsonObject.get("modType");
                    modId = (String) jsonObject.get("modId");
                    JSONArray item = jsonObject.getJSONArray("item");
                    for (int itemCount = 0; itemCount < item.length(); itemCount++) {
                        JSONObject itemObject = item.getJSONObject(itemCount);
                        String itemName = (String) itemObject.get("itemName");
                        int itemType = itemObject.getInt("itemType");
                        int count = itemObject.getInt("sn");
                        itemId = (String) itemObject.get("itemId");
                    }


                }
                //单张拍照
                callBackContext = callbackContext;
                // Request code 2 is shared with rfidInsertCarVNId and hbCollection, and
                // onActivityResult answers all three the same way with an empty string.
                Intent picIntent = new Intent(cordova.getActivity(), SingleTakePhotoActivity.class);
                picIntent.putExtra("phone", phone);
                picIntent.putExtra("orderCode", orderCode);
                picIntent.putExtra("titleId", titleId);
                picIntent.putExtra("sn", sn);
                picIntent.putExtra("titleName", titleName);
                picIntent.putExtra("modId", modId);
                picIntent.putExtra("itemId", itemId);
                picIntent.putExtra("modType", modType);
                picIntent.putExtra("orderNo", orderNo);
                picIntent.putExtra("titleType", titleType);
                cordova.startActivityForResult(this, picIntent, 2);

                Log.i("section", "section---->" + sections.toString() + "---->" + orderCode + "----->" + phone);
                return true;

            //采集题目入库并跳转 - HuBeiFinanceActivity
            case "hbCollection":
                sections = args.getString(0);
                String taskNo2 = args.getString(1);
                phone = args.getString(2);
                String orderNo2 = args.getString(3);
                String modType2 = args.getString(4);
                this.sqlManager = new SQLManager(this.cordova.getActivity().getApplicationContext());
                // Survey subjects for the task are loaded first. When stored rows exist, the
                // page's sections are ignored and the screen opens on the stored answers.
                List<SubjectEntry> querySubjectEntries = sqlManager.querySubjectEntryByTaskNo(taskNo2);
                Log.i("section", "hbCollection---->" + taskNo2 + "----->" + phone + "----->" + orderNo2 + "----->" + modType2 + "----->" + querySubjectEntries.size());
                if (querySubjectEntries == null || querySubjectEntries.size() <= 0) {//库中没有数据就从参数解析入库，有就直接操作

                    // New SubjectEntry rows are appended to the empty list the query returned, and
                    // that list is passed to the insert.
                    JSONArray Jarray2 = new JSONArray(sections);
                    for (int counter = 0; counter < Jarray2.length(); counter++) {
                        JSONObject jsonObject = Jarray2.getJSONObject(counter);
                        titleId = (String) jsonObject.get("titleId");
                        titleName = (String) jsonObject.get("titleName");
                        titleType = (String) jsonObject.get("titleType");
                        sn = jsonObject.getInt("sn");
                        String must = (String) jsonObject.get("must");
                        String subjectModType = (String) jsonObject.get("modType");
                        modId = (String) jsonObject.get("modId");

                        // The value is discarded, but the call still makes every section carry an
                        // item array, because getJSONArray throws JSONException otherwise.
                        jsonObject.getJSONArray("item");

                        SubjectEntry subjectEntry = new SubjectEntry();
                        subjectEntry.setTitleId(titleId);
                        subjectEntry.setTitleName(titleName);
                        subjectEntry.setTitelType(titleType);
                        // sn is stored as text, so 3 becomes "3", matching the string sn that
                        // insertSubjection stores.
                        subjectEntry.setSn(sn + "");
                        subjectEntry.setMust(must);
                        subjectEntry.setModType(subjectModType);
                        subjectEntry.setModId(modId);
                        subjectEntry.setTaskNo(taskNo2);
                        querySubjectEntries.add(subjectEntry);
                    }

                    Log.i("section", "hbCollection9999999---->" + sqlManager.insertMultSubjectEntry(querySubjectEntries) + "," + querySubjectEntries.size() + "," + sections.toString());
                    sqlManager.insertMultSubjectEntry(querySubjectEntries);
                }

                // The parked callback is answered by onActivityResult under request code 2 when
                // HuBeiFinanceActivity returns.
                callBackContext = callbackContext;
                Intent huBeiFinanceIntent = new Intent(cordova.getActivity(), HuBeiFinanceActivity.class);
                huBeiFinanceIntent.putExtra("taskNo", taskNo2);
                huBeiFinanceIntent.putExtra("phone", phone);
                huBeiFinanceIntent.putExtra("orderNo", orderNo2);
                huBeiFinanceIntent.putExtra("modType", modType2);
                cordova.startActivityForResult(this, huBeiFinanceIntent, 2);

                return true;
            //查询具体submodId的Subject和ItemEntry
            case "selectSubjectionByModId":
                modId = args.getString(0);
                // Subjects are filtered by module id and by the task number in argument 1. No
                // match answers error(98) and builds nothing.
                List<SubjectEntry> subjectEntries = sqlManager.queryAllSubjectEntryByModIdAndTaskNo(modId, args.getString(1));
                List<SubjectBean> subjectBeanList = new ArrayList<>();
                if (subjectEntries.size() == 0) {
                    callbackContext.error(98);
                    return true;
                }
                for (int i = 0; i < subjectEntries.size(); i++) {
                    SubjectBean subjectBean = new SubjectBean();
                    subjectBean.setTitleId(subjectEntries.get(i).getTitleId());
                    subjectBean.setAns(subjectEntries.get(i).getAns());
                    subjectBean.setMust(subjectEntries.get(i).getMust());
                    subjectBean.setSn(subjectEntries.get(i).getSn());
                    subjectBean.setTitleName(subjectEntries.get(i).getTitleName());
                    subjectBean.setTitleType(subjectEntries.get(i).getTitelType());
                    subjectBean.setItemId(subjectEntries.get(i).getItemId());
                    //查询题目选项
                    if ("1".equals(subjectEntries.get(i).getTitelType()) || "2".equals(subjectEntries.get(i).getTitelType()) || "4".equals(subjectEntries.get(i).getTitelType())) {
                        // Options are loaded only for title types "1", "2" and "4". When none are
                        // stored, item stays null, and Gson leaves null fields out of the JSON by
                        // default.
                        List<ItemBean> itemBeans = new ArrayList<>();
                        List<ItemEntry> itemEntries = sqlManager.queryAllItemEntryByTitleIdAndTaskNo(subjectEntries.get(i).getTitleId(), args.getString(1));
                        if (itemEntries.size() != 0) {
                            for (int j = 0; j < itemEntries.size(); j++) {
                                ItemBean itemBean = new ItemBean();
                                itemBean.setItemId(itemEntries.get(j).getItemId());
                                itemBean.setItemName(itemEntries.get(j).getItemName());
                                itemBean.setItemType(itemEntries.get(j).getItemType());
                                itemBean.setSn(itemEntries.get(j).getSn());
                                itemBeans.add(itemBean);
                            }
                            subjectBean.setItem(itemBeans);
                        }
                    }
                    subjectBeanList.add(subjectBean);
                }
                String sectionsData = gs.toJson(subjectBeanList);
                callbackContext.success(sectionsData);
                return true;
            //子件插入
            case "insertSubjection":
                JSONArray subjects = args.getJSONArray(0);
                List<SubjectEntry> subjectEntries1 = new ArrayList<>();
                //查询是否有数据已存入 有就不用再次插入
                List<SubjectEntry> existingSubjectEntries = sqlManager.queryAllSubjectEntryByModIdAndTaskNo(subjects.getJSONObject(0).getString("modId"), args.getString(1));
                // When the first subject's modId already has rows for the task, the action returns
                // without answering the callback. An empty subjects array makes getJSONObject(0)
                // throw.
                if (existingSubjectEntries.size() != 0) {
                    return true;
                }
                // subBoolean starts false, so at least one subject insert must report success.
                // itemBoolean starts true, so sections without options do not fail the final
                // check.
                boolean subBoolean = false;
                boolean itemBoolean = true;
                for (int i = 0; i < subjects.length(); i++) {
                    JSONObject entryJSONObject = subjects.getJSONObject(i);
                    SubjectEntry subjectEntry = new SubjectEntry();
                    subjectEntry.setModId(entryJSONObject.has("modId") ? entryJSONObject.getString("modId") : "");
                    subjectEntry.setMust(entryJSONObject.has("must") ? entryJSONObject.getString("must") : "");
                    subjectEntry.setModType(entryJSONObject.has("modType") ? entryJSONObject.getString("modType") : "");
                    subjectEntry.setTitelType(entryJSONObject.has("titleType") ? entryJSONObject.getString("titleType") : "");
                    subjectEntry.setSn(entryJSONObject.has("sn") ? entryJSONObject.getString("sn") : "");
                    subjectEntry.setTitleId(entryJSONObject.has("titleId") ? entryJSONObject.getString("titleId") : "");
                    subjectEntry.setTitleName(entryJSONObject.has("titleName") ? entryJSONObject.getString("titleName") : "");
                    subjectEntry.setTaskNo(args.getString(1));
                    subjectEntry.setOrderNo(args.getString(2));
                    subjectEntry.setAns(entryJSONObject.has("ans") ? entryJSONObject.getString("ans") : "");
                    subjectEntry.setItemId(entryJSONObject.has("itemId") ? entryJSONObject.getString("itemId") : "");
                    subjectEntry.setAddInfo(entryJSONObject.has("addInfo") ? entryJSONObject.getString("addInfo") : "");
                    subjectEntries1.add(subjectEntry);
                    subBoolean = sqlManager.insertMultSubjectEntryData(subjectEntries1);
                    // Options are inserted per section. itemBoolean keeps the result of the last
                    // section that had an item array.
                    if (entryJSONObject.has("item")) {
                        JSONArray items = entryJSONObject.getJSONArray("item");
                        List<ItemEntry> itemEntryList = new ArrayList<>();
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject itemJSONObject = items.getJSONObject(j);
                            ItemEntry itemEntry = new ItemEntry();
                            itemEntry.setSn(itemJSONObject.has("sn") ? itemJSONObject.getString("sn") : "");
                            itemEntry.setItemId(itemJSONObject.has("itemId") ? itemJSONObject.getString("itemId") : "");
                            itemEntry.setItemName(itemJSONObject.has("itemName") ? itemJSONObject.getString("itemName") : "");
                            itemEntry.setItemType(itemJSONObject.has("itemType") ? itemJSONObject.getString("itemType") : "");
                            // Each option is tied to its subject by titleId, which is required
                            // here. A section with options but no titleId throws JSONException.
                            itemEntry.setTitleId(entryJSONObject.getString("titleId"));
                            itemEntry.setTaskNo(args.getString(1));
                            itemEntryList.add(itemEntry);
                        }
                        itemBoolean = sqlManager.insertMultItemEntryData(itemEntryList);
                    }
                }
                // On failure only a toast appears, and the callback stays unanswered.
                if (subBoolean && itemBoolean) {
                    callbackContext.success();
                } else {
                    Toast.makeText(cordovaActivity, "题目插入数据库失败", Toast.LENGTH_SHORT).show();
                }
                return true;
            //修改答案
            case "updateAns":
                JSONArray subjectWithAns = args.getJSONArray(0);
                String subjectEntryTaskNo = args.getString(1);
                String titleId2 = "";
                String itemId2 = "";
                String ans = "";
                for (int t = 0; t < subjectWithAns.length(); t++) {
                    JSONObject jsonObject = subjectWithAns.getJSONObject(t);
                    titleId2 = jsonObject.has("titleId") ? jsonObject.getString("titleId") : "";
                    itemId2 = jsonObject.has("itemId") ? jsonObject.getString("itemId") : "";
                    ans = jsonObject.has("ans") ? jsonObject.getString("ans") : "";
                    // The first stored subject that matches the task and titleId takes the answer.
                    // With no match, get(0) throws IndexOutOfBoundsException and execute
                    // propagates it.
                    List<SubjectEntry> subjectEntryList = sqlManager.queryAllSubjectEntryByTaskNoAndTitleId(subjectEntryTaskNo, titleId2);
                    SubjectEntry subjectEntry = subjectEntryList.get(0);
                    subjectEntry.setAns(ans);
                    subjectEntry.setItemId(itemId2);
                    // A failed update sends error(98) but the loop continues. CallbackContext
                    // finishes after its first result, so the later success() is dropped.
                    if (!sqlManager.updateSubjectEntry(subjectEntry)) {
                        callbackContext.error(98);
                    }
                }
                callbackContext.success();
                return true;
            case "starSoundRecording":
                String recordTaskNo = args.getString(0);
                // Recording needs both storage and microphone permission. When either is missing,
                // the task number is parked in _taskNo and request code 1 is used, which
                // onRequestPermissionResult matches before it calls onRecord.
                if (ContextCompat.checkSelfPermission(cordovaActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(cordovaActivity,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                    // 授权结果回调中使用该任务编号开始录音
                    _taskNo = recordTaskNo;
                    cordova.requestPermissions(this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO});
                    Log.i("starSoundRecording", "授权开启录音");
                } else

                {

                    // With both permissions already granted, recording starts at once, and no
                    // answer is sent on the callback.
                    onRecord(true, recordTaskNo);
                    Log.i("starSoundRecording", "开启录音--->" + args.toString());
                }
                return true;
            case "endSoundRecording":
                // Stopping only needs the service class; the task number is also written to
                // _taskNo.
                _taskNo = args.getString(0);
                onRecord(false, _taskNo);
                Log.i("endSoundRecording", "关闭录音");
                return true;
            // Builds the upload JSON and hands it back to the page, which sends it. Any exception,
            // including a null query result, goes back through error as its toString text.
            case "uploadSubject":
                try {
                    String subjectTaskNo = args.getString(0);
                    String modTyoe = args.getString(1);
                    String Phone = args.getString(2);

                    SubjectUploadBean subjectUploadBean = new SubjectUploadBean();
                    List<SubjectUploadItemBean> subjectUploadItemBeans = new ArrayList<>();
                    List<SubjectEntry> subjectEntryList = sqlManager.queryAllSubjectEntryByModTypeAndTaskNo(modTyoe, subjectTaskNo);
                    for (SubjectEntry subject : subjectEntryList) {
                        SubjectUploadItemBean subjectUploadItemBean = new SubjectUploadItemBean();
                        // Subjects whose itemId and ans are both blank according to
                        // StringUnit.isSpace are left out. Empty ans with empty itemId is skipped,
                        // while ans "yes" is kept even without an itemId.
                        if (StringUnit.isSpace(subject.getItemId()) && StringUnit.isSpace(subject.getAns())) {
                            continue;
                        }
                        subjectUploadItemBean.setItemId(subject.getItemId());
                        subjectUploadItemBean.setAns(subject.getAns());
                        subjectUploadItemBean.setAddInfo(subject.getAddInfo());
                        subjectUploadItemBean.setModId(subject.getModId());
                        subjectUploadItemBean.setTaskNo(subjectTaskNo);
                        subjectUploadItemBean.setTitleId(subject.getTitleId());
                        subjectUploadItemBean.setTitleName(subject.getTitleName());
                        subjectUploadItemBean.setTitleSn(subject.getSn());
                        subjectUploadItemBean.setOrderNo(subject.getOrderNo());
                        subjectUploadItemBean.setModType(modTyoe);
                        subjectUploadItemBeans.add(subjectUploadItemBean);
                    }

                    subjectUploadBean.setItems(subjectUploadItemBeans);
                    subjectUploadBean.setMobile(Phone);
                    subjectUploadBean.setModType(modTyoe);
                    String subjectUploadJson = new Gson().toJson(subjectUploadBean);
                    callbackContext.success(subjectUploadJson);

                } catch (Exception e) {
                    callbackContext.error(e.toString());
                    e.printStackTrace();
                }
                return true;

            //上传录音文件
            case "uploadSoundRecording":
                // taskNo2 was declared in the hbCollection case and is reassigned here.
                taskNo2 = args.getString(0);
                String phone2 = args.getString(1);
                String orderCode2 = args.getString(2);
                this.sqlManager = new SQLManager(this.cordova.getActivity().getApplicationContext());
                List<UpLoadFileEntry> querUpLoadFileEntries = this.sqlManager.queryUpdateUpLoadFileEntryByTaskNo(taskNo2);
                Log.i("UpLoadFileUtils", "orderNo_1----->" + orderCode2);
                // An empty file list answers success at once with a toast. Otherwise
                // UpLoadFileUtils, built with this callbackContext, uploads the files and answers
                // the page itself.
                if (querUpLoadFileEntries != null && querUpLoadFileEntries.size() == 0) {
                    callbackContext.success();
                    Toast.makeText(cordova.getActivity(), "暂无录音文件", Toast.LENGTH_SHORT).show();
                } else {
                    UpLoadFileUtils.getInstance(cordova.getActivity(), callbackContext).requestFileUploadData(querUpLoadFileEntries, taskNo2, phone2, orderCode2);

                }
                return true;
        }

        return false;
    }

    /**
     * 删除照片
     *
     * @param imgId
     */
    public void delImg(final String imgId, final CallbackContext callbackContext) {
        // Nothing happens until the user confirms. Cancelling closes the dialog without answering
        // callbackContext.
        final AlertDialog.Builder singleChoicebuilder = new AlertDialog.Builder(cordovaActivity);
        singleChoicebuilder.setTitle("警告");
        singleChoicebuilder.setMessage("确认是否删除该照片?");
        singleChoicebuilder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sqlManager = new SQLManager(cordovaActivity.getApplicationContext());
                        // The id string is parsed with Long.parseLong inside the click handler, so
                        // a bad id throws there, not in execute.
                        PanKuPhotoEntry panKuPhotoEntry = sqlManager.queryPanKuPhotoEntryById(Long.parseLong(imgId));
                        boolean isDelSucc = sqlManager.deletePanKuPhotoEntry(panKuPhotoEntry);
                        //数据表更改拍照状态
                        PanKuQingDanExtensionEntry panKuQingDanExtensionEntry = sqlManager.queryPankuQingDanExtensionById(panKuPhotoEntry.getPkId());
                        panKuQingDanExtensionEntry.resetPanKuPhotoEntryList();
                        List<PanKuPhotoEntry> panKuPhotoEntryList = panKuQingDanExtensionEntry.getPanKuPhotoEntryList();
                        if (panKuPhotoEntryList.size() == 0) {
                            //没有照片，设置未拍照状态  0 - 未拍照 ，1-已拍照
                            panKuQingDanExtensionEntry.setIsPhoto(0);
                            sqlManager.updatePanKuQingDanExtensionEntry(panKuQingDanExtensionEntry);
                        }
                        // The answer depends only on whether the photo row was deleted, not on the
                        // isPhoto update.
                        if (isDelSucc) {
                            callbackContext.success();
                        } else {
                            callbackContext.error("图片删除失败");
                        }
                    }
                });
        singleChoicebuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });

        singleChoicebuilder.show();

    }

    /**
     * Static so static methods such as returnSuccess can reach them. Each action that parks a
     * callback replaces the previous one, so only the latest caller is answered.
     */
    private static CallbackContext callBackContext;
    private static CallbackContext rephotographCallBackContext;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A screen that finishes without a result Intent, for example after the back key, leaves
        // the parked callback unanswered.
        if (intent == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                // Request code 0 expects the Photo extra to hold an ArrayList of PanKuPhotoEntry,
                // which goes back to the page as JSON.
                List<PanKuPhotoEntry> panKuPhotoEntries = (ArrayList<PanKuPhotoEntry>) intent.getSerializableExtra("Photo");
                callBackContext.success(new Gson().toJson(panKuPhotoEntries));
                break;
            case 1:
                // Re-shoot results go to rephotographCallBackContext, so they never reach the
                // callback parked by takeStockPhoto.
                rephotographCallBackContext.success(new Gson().toJson(intent.getSerializableExtra("Photo")));
                break;
            case 2:
                // Codes 2 from RFIDActivity, SingleTakePhotoActivity and HuBeiFinanceActivity all
                // answer with an empty string.
                callBackContext.success("");
                Log.e("------->", "回到识别2");
                break;
        }

    }

    public static void returnSuccess() {
        // Lets native screens finish whichever static callback was parked last.
        callBackContext.success();
    }

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption;

    /**
     * 回调调用此位置进行保存扫描数据并且将返回结果存储 - parameters scanResult-扫描结果(任务编号)
     */
    public static void returnScanResult(final String scanResult) {

        // A scan is forwarded only when the task exists locally and its state is neither "3" nor
        // "4". For example, state "2" is forwarded while "3" is dropped without any message to the
        // page.
        if (instance != null) {
            SQLManager sqlManager = new SQLManager(cordovaActivity.
                    getApplicationContext());
            TaskInfoEntry taskInfoEntry = sqlManager
                    .queryTaskInfoEntryByTaskNo(scanResult);
            String taskState = taskInfoEntry != null ? taskInfoEntry.getTaskState() : null;

            if (taskInfoEntry != null
                    && (!taskState.equals("3") && !taskState.equals("4"))) {

                // WebView calls must run on the UI thread. JSONObject.quote wraps the scan text in
                // quotes and escapes it, so quotes or backslashes in the scan cannot end the
                // script literal.
                cordovaActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.webView.loadUrl("javascript:cfsplugin.returnScanResult(" + JSONObject.quote(scanResult) + ")");
                    }
                });

            }

        }

    }

    /**
     * @param payVoucher -项目缴费码
     */
    public static void returnPayVoucher(final String payVoucher) {

        // Forwards the payment voucher text with no local lookup, quoted with JSONObject.quote the
        // same way as scan results.
        cordovaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.webView.loadUrl("javascript:cfsplugin.returnPayVoucher(" + JSONObject.quote(payVoucher) + ")");
            }
        });


    }

    public static void returnFromCollection(String taskNo, String uploadingState) {
        if (instance != null) {

            // Only state "0" raises the stored task's step by one, for example from 2 to 3. Any
            // other state, or a task not stored locally, leaves the row unchanged.
            if (uploadingState.equals("0")) {//0 代表上传完成，步骤+1
                SQLManager sqlManager = new SQLManager(cordovaActivity.getApplicationContext());
                TaskInfoEntry taskInfoEntry = sqlManager.queryTaskInfoEntryByTaskNo(taskNo);
                if (taskInfoEntry != null) {

                    int step = taskInfoEntry.getStep();
                    step = step + 1;
                    taskInfoEntry.setStep(step);
                    sqlManager.updateTaskInfoEntry(taskInfoEntry);
                }

            }

            cordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Task number and state reach the page as one quoted string joined by a comma,
                    // for example "T1,0".
                    instance.webView.loadUrl("javascript:cfsplugin.returnFromCollection(" + JSONObject.quote(taskNo + "," + uploadingState) + ")");
                }
            });
        }
    }

    /**
     * 签到签退结果回调
     */
    public static void returnSignSucceedResult(final int succeedCode) {

        // The int code is placed inside single quotes, so the page receives it as a string, for
        // example '1'.
        if (instance != null) {
            cordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    instance.webView.loadUrl("javascript:cfsplugin.returnSignSucceedResult('" + succeedCode + "')");
                }
            });

        }


    }

    /**
     * 采集信息回调
     */
    public static void returnCollectionInfo(final int succeedCode) {

        // Same pattern as returnSignSucceedResult, calling the page's returnCollectionInfo
        // function instead.
        if (instance != null) {
            cordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    instance.webView.loadUrl("javascript:cfsplugin.returnCollectionInfo('" + succeedCode + "')");
                }
            });

        }
    }

    /**
     * 跳转盘点页面
     */
    private void gotoStocktakingActivity(Context context, CharSequence taskNo) {

        // The task number travels as a CharSequence under task_num, and no result is expected
        // back.
        Intent intent = new Intent(context, StocktakingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putCharSequence("task_num", taskNo);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * 上传push参数
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private void postPushParms() {
        // The push registration goes to Api.CFS_RUN_URL, so it depends on injectConfig having set
        // that endpoint.
        UploadBuilder upload = MyApplication.getNewInstance().getMyOkHttp().upload();
        upload.url(Api.CFS_RUN_URL + Api.CFS_UPLOAD_PUSH_PARMS);
        // The plain payload is the mobile number saved by login, the static device token, and the
        // type fields "0" and "0".
        JSONObject jo = new JSONObject();
        try {
            jo.put("mobile", LocationServcie.mobile);
            jo.put("deviceToken", diviceToken);
            jo.put("deviceType", "0");
            jo.put("pushType", "0");

            // The signature is computed over the plain JSON string. The request then wraps plain
            // and signature together in an outer object.
            String msgSign = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                msgSign = HttpRequestUtil.msgSign(jo.toString(), "YOUR_SIGN_KEY");
            }

            JSONObject json = new JSONObject();
            json.put("plain", jo);
            // The last character of the signature string is removed before it is stored.
            json.put("signature", msgSign.substring(0, msgSign.length() - 1));

            String packet = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                packet = Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT);
            }

            // Base64.DEFAULT breaks its output into lines, so the newlines are removed to send the
            // packet as one form value.
            packet = packet.replaceAll("\n", "");
            upload.addParam("packet", packet);
            Log.i("packet", packet);
            upload.tag(this);
            // Success, progress and failure are all ignored, and nothing reports the outcome to
            // the page.
            upload.enqueue(new RawResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String response) {
                }

                @Override
                public void onProgress(long currentBytes, long totalBytes) {
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Umeng  埋点
     */
    private void statistics(Context context, String event_id) {
        // Records a bare analytics event with no attributes, unlike recordUserAction.
        MobclickAgent.onEvent(context, event_id);
    }

    /**
     * @param requestCode  权限请求码
     * @param permissions  申请的权限
     * @param grantResults 授权结果
     * @throws JSONException 权限全部授予后开始录音
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int grantResults[])
            throws JSONException {
        // Code 1 comes from starSoundRecording. Grant results follow the requested order, storage
        // then microphone, and recording for _taskNo starts only when both are granted.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onRecord(true, _taskNo);
                }
                return;
            }
        }
    }


    private List<PanKuQingDanExtensionEntry> isPhotoDatas = new ArrayList<>();

    @SuppressLint("NewApi")
    private void startSubmit(final String taskNum) {

        // The horizontal progress dialog can't be dismissed by the back key or an outside tap. An
        // empty number format hides the raw count text beneath the bar.
        progressDialog = new ProgressDialog(cordovaActivity);
        progressDialog.setTitle("正在上传，请勿离开或退出...");
        progressDialog.setCancelable(false);//无法点击手机的返回键取消
        progressDialog.setCanceledOnTouchOutside(false);//无法点击触摸取消
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//水平
        progressDialog.setProgressNumberFormat("");
        progressDialog.show();

        final UploadBuilder uploadBuilder = MyApplication
                .getNewInstance().getMyOkHttp().upload();
        // The request goes to Api.HOST, which injectConfig sets.
        uploadBuilder.url(Api.HOST + Api.UPLOAD_FILE);
        Logger.e(TAG, "盘库上传接口：" + Api.UPLOAD_FILE);
        // When the device serial is empty, the server still receives an equipmentCode, holding a
        // fixed explanatory text.
        String equipmentCode = RxDeviceTool.getUniqueSerialNumber();
        if (!TextUtils.isEmpty(equipmentCode)){
            uploadBuilder.addParam("equipmentCode", equipmentCode);//手机唯一标识序列号
        }else {
            uploadBuilder.addParam("equipmentCode", "手机唯一标识序列号为空，无法识别！");//手机唯一标识序列号
        }

        // One fixed task number is sent with a fixed business name and code. Any other task must
        // exist in the local task table, because its business type and code are read from the
        // looked-up entry.
        if (taskNum.equals("RW1513676599460199")) {
            uploadBuilder.addParam("businessName", "汽车盘库");//业务类型名称
            uploadBuilder.addParam("businessCode", "1");//业务类型
            Logger.e(TAG, "模拟订单号：" + taskNum);
            uploadBuilder.addParam("orderCode", taskNum);//订单编号
        } else {
            TaskInfoEntry taskInfoEntry = sqlManager.queryTaskInfoEntryByTaskNo(taskNum);
            uploadBuilder.addParam("businessName", taskInfoEntry.getBusiType());//业务类型名称
            Logger.e(TAG, "上传参数 业务类型名称:" +  taskInfoEntry.getBusiType());
            uploadBuilder.addParam("businessCode", taskInfoEntry.getBusiCode());//业务类型
            Logger.e(TAG, "上传参数 业务类型编码:" +  taskInfoEntry.getBusiCode());
            uploadBuilder.addParam("orderCode", taskNum);//订单编号
            Logger.e(TAG, "上传参数 订单编号:" + taskNum);
        }

        // 0:未盘库_无备注的    1:已盘库_有备注的
        List<PanKuQingDanExtensionEntry> noStocktakingAndNoRemarkDatas = queryPhotoStateResult(taskNum, 0);//没有盘库并且没有备注的数据
        // Rows marked isPhoto 1 include both photographed vehicles and vehicles given a not-found
        // remark, since unFoundCarVIN also sets isPhoto to 1.
        List<PanKuQingDanExtensionEntry> isStocktakingAndRemarkDatas = queryPhotoStateResult(taskNum, 1);//已盘库并且有备注的数据
        int isStocktakingSize = isStocktakingAndRemarkDatas.size();
        int noStocktakingSize = noStocktakingAndNoRemarkDatas.size();

        // Vehicle pairs and remarks are added only when no row of the task is still unmarked. With
        // any vehicle pending, nothing is added and the reason is only logged.
        if (isStocktakingSize != 0) {//有数据的情况下，对没有盘车或者有备注的数据进行后台参数传递
            for (int i = 0; i < isStocktakingSize; i++) {//每条数据枚举拿出来
                PanKuQingDanExtensionEntry panKuQingDanExtensionEntry = isStocktakingAndRemarkDatas.get(i);
                // Each pair is keyed by sortNo and valued "VIN&VINid". sortNo "3", VIN "ABC" and
                // id "17" give the parameter 3 = ABC&17.
                if (noStocktakingSize == 0) {//都已经盘库了，给后台传对应的车驾号和id的对应值
                    String carIdAndCar = panKuQingDanExtensionEntry.getCarVIN() + "&" + panKuQingDanExtensionEntry.getCarVINid();
                    uploadBuilder.addParam(panKuQingDanExtensionEntry.getSortNo(), carIdAndCar);
                    Logger.e(TAG, panKuQingDanExtensionEntry.getSortNo() + ":拼接车驾号&车驾号id给后台成功~！" + carIdAndCar);

                } else {
                    Logger.e(TAG, (i + 1) + ":拼接车驾号&车驾号id给后台失~败~！");
                }
                // A remark row also sends "ismust" plus its sortNo, valued with the stored remark,
                // for example ismust3 = 2-私售.
                if (noStocktakingSize == 0 && !TextUtils.isEmpty(panKuQingDanExtensionEntry.getNoPhotosRemark())) {//有备注的:key带上SORTNO值，值为备注，没有备注的就不用传了
                    Logger.e(TAG, "备注上传参数：key:ismust" + panKuQingDanExtensionEntry.getSortNo() + "value:" + panKuQingDanExtensionEntry.getNoPhotosRemark());
                    uploadBuilder.addParam("ismust" + panKuQingDanExtensionEntry.getSortNo(), panKuQingDanExtensionEntry.getNoPhotosRemark());
                } else {
                    Logger.e(TAG, "没写备注的车驾号是" + panKuQingDanExtensionEntry.getCarVIN());

                }
            }
        }


        String flowFilePath = "";
        String carVINphotoPath = "";
        int num = 0;
        // The marked rows are queried again here for the photo loop.
        isPhotoDatas = queryPhotoStateResult(taskNum, 1);//已拍照的列表
        List<PanKuQingDanExtensionEntry> upPhotoDatas = new ArrayList<>();

        //每辆车的所有图片压缩成zip文件后上传
        for (int i = 0; i < isPhotoDatas.size(); i++) {//一个车驾号下面对应多张照片
            // Photos are looked up by the row's carVINid. Rows without photos, such as remark-only
            // rows, add no file.
            List<PanKuPhotoEntry> panKuPhotoEntries = sqlManager.queryAllPanKuPhotoEntry(isPhotoDatas.get(i).getCarVINid());
            if (panKuPhotoEntries.size() != 0) {//该车架号对应的照片图片不为空
                // The zip sits beside the first photo, with that photo's extension replaced:
                // /a/b/p1.jpg gives /a/b/p1.zip. The parent folder is created when missing.
                File zipfile = new File(panKuPhotoEntries.get(0).getImagePath().substring(0,panKuPhotoEntries.get(0).getImagePath().lastIndexOf("."))+ ".zip");
                if (!zipfile.getParentFile().exists()){zipfile.getParentFile().mkdirs();}
                try {
                    ZipFilesUtils.zipFilesExtension(panKuPhotoEntries,zipfile);//zip压缩文件包
                    // Each vehicle's zip is sent under REPEATEDLY_PHOTO followed by its sortNo,
                    // for example REPEATEDLY_PHOTO3.
                    String key="REPEATEDLY_PHOTO" + isPhotoDatas.get(i).getSortNo()+"";
                    uploadBuilder.addFile(key, zipfile);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A zip failure sends code 500, so the handler's default branch closes the
                    // dialogs and reports an error. The return stops the method before any request
                    // is sent.
                    handler.sendEmptyMessage(500);
                    return;
                }

                String remark = isPhotoDatas.get(i).getNoPhotosRemark();
                num = num + 1;
                if (!TextUtils.isEmpty(flowFilePath) && !TextUtils.isEmpty(carVINphotoPath)) {//照片文件已存在
                    File file = new File(flowFilePath);

                    if (file.exists()) {//如果有照片
                        String keyParm = "COMMONPHOTO" + (isPhotoDatas.get(i).getSortNo());
                        uploadBuilder.addFile(keyParm, file);
                        Logger.e(TAG, "文件上传key:" + keyParm + "  value:" + flowFilePath);
                    }
                } else {
                    Logger.e(TAG, "第" + num + "个没有照片，写了备注的:" + remark);
                }
            }
        }

        uploadBuilder.tag(this);
        // Every outcome becomes a Message for handler, so dialog changes and callback answers
        // happen in handleMessage instead of inside the network callbacks.
        uploadBuilder.enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                Log.e(TAG, "onSuccess:statusCode=" + statusCode + ";response=" + response);
                uploadBuilder.printParams();
                Message msg = handler.obtainMessage();
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "上传成功，json解析异常");
                }
                // An unparsable body leaves ret empty and ends in the default case. optString also
                // turns a numeric ret into text, so {"ret":0} and {"ret":"0"} both lead to
                // uploadingComplete, and "1002" gets its own error text.
                String ret = json != null ? json.optString("ret") : "";
                switch (ret) {
                    case "0":
                        //上传成功处理
                        msg.what = 2;
                        msg.obj = taskNum;
                        handler.sendMessage(msg);
                        break;
                    case "1002":
                        msg.what = 1002;
                        handler.sendMessage(msg);
                        break;
                    default:
                        msg.what = 2000;
                        handler.sendMessage(msg);
                        break;
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                super.onProgress(currentBytes, totalBytes);
                Log.e(TAG, "onProgress=" + currentBytes + "/" + totalBytes);
                Message msg = handler.obtainMessage();
                // When every byte is sent, code 3 swaps in the waiting dialog. Otherwise code 1
                // carries both byte counts in a Bundle.
                if (currentBytes == totalBytes) {
                    msg.what = 3;
                    Logger.e(TAG, "百分百了！！！");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("currentBytes", currentBytes);
                    bundle.putLong("totalBytes", totalBytes);
                    msg.setData(bundle);
                    msg.what = 1;
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure:statusCode=" + statusCode + ";error_msg=" + error_msg);
                Message msg = handler.obtainMessage();
                // A transport failure maps to 500, which the handler treats like any other unknown
                // code.
                msg.what = 500;
                handler.sendMessage(msg);
            }
        });


    }

    /**
     * 上传处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the Looper of the thread that constructed the
            // plugin, and handleMessage runs there.
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    long currentBytes = data.getLong("currentBytes");
                    long totalBytes = data.getLong("totalBytes");
                    long percentage = currentBytes / totalBytes * 100;
                    long cent = totalBytes / totalBytes * 100;
                    progressDialog.setMessage(percentage + "%/" + cent + "%");
                    // Maximum and progress are both in bytes, so 512 of 2048 bytes fills a quarter
                    // of the bar.
                    progressDialog.setMax((int) totalBytes);
                    progressDialog.setProgress((int) currentBytes);
                    break;
                case 2:
                    // msg.obj holds the task number put there by onSuccess.
                    uploadingComplete(msg.obj.toString());
                    break;
                // Upload is done but the server has not replied. The progress dialog stays under
                // this loading dialog until code 2, 1002 or the default case dismisses both.
                case 3:

                    Logger.e(TAG, "上传完毕，等待后台回调！！！");
                    rxDialogLoading = new RxDialogLoading(cordovaActivity);
                    rxDialogLoading.setCancelable(false);
                    rxDialogLoading.setLoadingText("正在进行网络请求，时间可能长达1-3分钟，请不要退出...");
                    rxDialogLoading.show();
                    // 图片全部上传完毕，等待后台的回调
                    break;
                // rxDialogLoading may be null when the reply arrives before code 3 was ever
                // handled.
                case 1002:
                    progressDialog.dismiss();
                    if (rxDialogLoading != null) {
                        rxDialogLoading.dismiss();
                    }
                    RxToast.error("上传失败，系统未维护此业务类型的配置管理");
                    callBackContext.error("上传失败，系统未维护此业务类型的配置管理");
                    break;
                // Handles 500 from a transport or zip failure and 2000 from an unrecognized reply,
                // both with the same error text.
                default:
                    progressDialog.dismiss();
                    if (rxDialogLoading != null) {
                        rxDialogLoading.dismiss();
                    }
                    RxToast.error("上传失败，可能网络状态不好,请重试！");
                    callBackContext.error("上传失败，可能网络状态不好,请重试！");
                    break;
            }
        }
    };

    private void uploadingComplete(String taskNum) {
        // Both dialogs are closed before cleanup starts.
        if (rxDialogLoading != null) {
            rxDialogLoading.dismiss();
        }
        progressDialog.dismiss();
        // Rows are read before anything is deleted. Photo rows go first, then the task's inventory
        // rows, then every file under the task's folder in PAPERS_PATH, and only after that is the
        // page told of success.
        List<PanKuPhotoEntry> panKuPhotoEntryList = sqlManager.queryAllPanKuPhotoEntryByTaskNum(taskNum);
        List<PanKuQingDanExtensionEntry> datas = sqlManager.queryPankuQingDanExtensionByTaskNo(taskNum);
        //1 删除与任务编号对应的照片表数据
        sqlManager.deleteMultPanKuPhoto(panKuPhotoEntryList);
        //2 删除与任务编号对应的盘库清单数据
        sqlManager.deleteMultPanKuQingDanExtensionEntry(datas);
        //3 删除文件中所有对应任务编号的照片
        File2Utils.getInstance().deleteFolderFile(File2Utils.PAPERS_PATH + taskNum + "/", true);
        // This is the success answer for the upload action's parked callback.
        callBackContext.success();


    }

    /**
     * 传过来是否有照片的标志位（有：1），查询数据，返回结果集
     *
     * @param taskNum
     * @return
     */
    protected List<PanKuQingDanExtensionEntry> queryPhotoStateResult(String taskNum, int i) {
        //i 是否盘库 0-未盘库，1-已盘库
        if (i == 0) {
            //查询未拍照的清单
            danEntries = sqlManager.
                    queryPanKuQingDanExtensionIsPhotoByQueryBuilder(taskNum, 0);


        } else if (i == 1) {
            //查询已拍照的清单
            danEntries = sqlManager.
                    queryPanKuQingDanExtensionIsPhotoByQueryBuilder(taskNum, 1);
        }
        // i must be 0 for unmarked rows or 1 for marked rows. Any other value returns whatever the
        // previous call left in danEntries. A null query result is replaced by a new empty list,
        // which danEntries also keeps.
        return null == danEntries ? danEntries = new ArrayList<>() : danEntries;

    }

    /**
     * Log tag for the upload and remark messages in this class.
     */
    private final String TAG = "车架号相关信息拍摄";

    /**
     * Shared by the dialog listeners and cleared after each confirm or cancel, so a stale choice
     * never reaches the next dialog.
     */
    private String remark = "";

    /**
     * 备注选择dialog
     *
     * @param carId carid
     */
    private void unFoundCarVIN(final long carId, final CallbackContext callbackContext) {

        // The dialog can't be dismissed without a button, so the page always gets either success
        // after a saved remark or the cancel error.
        final AlertDialog.Builder singleChoicebuilder = new AlertDialog.Builder(cordovaActivity);
        singleChoicebuilder.setTitle("这一次，为什么车辆未找着？");
        //	第一个参数是选项的内容，第二个参数默认选中id,第三个参数是监听器
        singleChoicebuilder.setSingleChoiceItems(hobbies, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's position, so tapping the first reason sets remark to
                // "私移" and the temporary index to 0.
                remark = hobbies[which];
                Logger.e(TAG, "选择了备注：" + remark);
                hobbySingleIndextemp = which;
            }
        });

        singleChoicebuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        hobbySingleIndex = hobbySingleIndextemp;

                        // With nothing chosen, the same builder shows a fresh dialog that again
                        // has no preselected item.
                        if (TextUtils.isEmpty(remark.trim())) {

                            RxToast.error("请选择备注项！");
                            remark = "";
                            singleChoicebuilder.show();
                        } else {
                            // Marking the row as photographed with a remark lets startSubmit count
                            // the missing vehicle as handled and send its remark under the ismust
                            // key.
                            PanKuQingDanExtensionEntry panKuQingDanExtensionEntry = sqlManager.queryPankuQingDanExtensionById(carId);
                            panKuQingDanExtensionEntry.setIsPhoto(1);
                            // The stored remark puts the one-based position in front, so index 2
                            // and "正常售出" become "3-正常售出".
                            remark = (hobbySingleIndex + 1) + "-" + remark;
                            Logger.e(TAG, "存备注：" + remark);
                            panKuQingDanExtensionEntry.setNoPhotosRemark(remark);
                            sqlManager.updatePanKuQingDanExtensionEntry(panKuQingDanExtensionEntry);
                            remark = "";
                            callbackContext.success();
                        }


                    }

                });
        singleChoicebuilder.setNegativeButton("我再找找",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The temporary index returns to the last committed choice, and the page
                        // receives the error text "点击了取消".
                        hobbySingleIndextemp = hobbySingleIndex;
                        remark = "";
                        Logger.e(TAG, i + "  取消");
                        callbackContext.error("点击了取消");
                    }
                });
        singleChoicebuilder.setCancelable(false);
        singleChoicebuilder.show();
    }

    private void onRecord(boolean start, String taskNo) {
        Intent intent = new Intent(cordovaActivity, RecordingService.class);

        // Starting passes the task number to RecordingService. stopService matches the service by
        // its component, so the extra does not affect stopping.
        if (start) {
            intent.putExtra("taskNo", taskNo);
            Toast.makeText(cordovaActivity, "开始录音...", Toast.LENGTH_SHORT).show();
            cordovaActivity.startService(intent);

        } else {
            intent.putExtra("taskNo", taskNo);
            Toast.makeText(cordovaActivity, "录音结束...", Toast.LENGTH_SHORT).show();
            cordovaActivity.stopService(intent);
        }
    }

}
