package com.solbevex.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.solbevex.app.MyApplication;
import com.solbevex.app.config.Api;
import com.solbevex.app.utils.HttpRequestUtil;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 定位采集服务。
 * <p>
 * Started by CfsPlugin "login" (action com.solbevex.app.service) once {@link #mobile} is set. It
 * keeps an AMap high-accuracy location client running and reports every fix, as "经度,纬度", for
 * that mobile to Api.CFS_RUN_URL + Api.CFS_UPLOAD_NOW_LOCATION.
 * <p>
 * The task receivers start it too: an Intent with extra "start_code" (TaskStartBoradcast) adds
 * that task, one with "cancle_code" (TaskEndBoradcast) removes it. While a task is running, each
 * fix is also reported with its task number to Api.CFS_RUN_URL + Api.CFS_UPLOAD_DO_TASK.
 * <p>
 * Requests are sent like CfsPlugin's push parameters: one multipart param "packet", the Base64 of
 * {"plain":{...},"signature":...}. Their answers are not read.
 */
public class LocationServcie extends Service implements AMapLocationListener {
    private static final String TAG = "LocationServcie";

    /**
     * 登录人手机号 (CfsPlugin "login")
     */
    public static String mobile;

    /**
     * 上报间隔（毫秒）
     */
    private static final long REPORT_INTERVAL = 60 * 1000;
    /**
     * The signing key placeholder CfsPlugin.postPushParms signs with.
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private AMapLocationClient mlocationClient;
    /**
     * 正在执行的任务编号
     */
    private final Set<String> taskCodes = new LinkedHashSet<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String startCode = intent.getStringExtra("start_code");
            String cancleCode = intent.getStringExtra("cancle_code");
            if (!TextUtils.isEmpty(startCode)) {
                taskCodes.add(startCode);
                Log.i(TAG, "开始任务定位：" + startCode);
            }
            if (!TextUtils.isEmpty(cancleCode)) {
                taskCodes.remove(cancleCode);
                Log.i(TAG, "结束任务定位：" + cancleCode);
            }
        }
        if (mlocationClient == null) {
            startLocation();
        }
        return START_STICKY;
    }

    /**
     * 开启连续定位
     */
    private void startLocation() {
        mlocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度模式
        option.setInterval(REPORT_INTERVAL);
        mlocationClient.setLocationListener(this);
        mlocationClient.setLocationOption(option);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            Log.e(TAG, "定位错误, ErrCode:" + aMapLocation.getErrorCode()
                    + ", errInfo:" + aMapLocation.getErrorInfo());
            return;
        }
        String location = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();//经度,纬度
        try {
            JSONObject plain = new JSONObject();
            plain.put("mobile", mobile);
            plain.put("location", location);
            post(Api.CFS_UPLOAD_NOW_LOCATION, plain);

            for (String taskCode : taskCodes) {
                JSONObject taskPlain = new JSONObject();
                taskPlain.put("mobile", mobile);
                taskPlain.put("taskNo", taskCode);
                taskPlain.put("location", location);
                post(Api.CFS_UPLOAD_DO_TASK, taskPlain);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends plain, signed, as the "packet" param to Api.CFS_RUN_URL + suffix.
     */
    private void post(String suffix, JSONObject plain) throws JSONException {
        UploadBuilder upload = MyApplication.getNewInstance().getMyOkHttp().upload();
        upload.url(Api.CFS_RUN_URL + suffix);

        String msgSign = HttpRequestUtil.msgSign(plain.toString(), SIGN_KEY);
        JSONObject json = new JSONObject();
        json.put("plain", plain);
        json.put("signature", msgSign.substring(0, msgSign.length() - 1));

        String packet = Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT);
        packet = packet.replaceAll("\n", "");
        upload.addParam("packet", packet);
        upload.tag(this);
        upload.enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                Log.i(TAG, "定位上报成功：" + response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "定位上报失败：" + statusCode + " " + error_msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }
}
