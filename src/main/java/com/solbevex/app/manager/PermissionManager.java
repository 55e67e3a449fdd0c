/*
 * Requests runtime permissions for the given activity in five fixed groups, each with its own
 * request code. Every public init method hands its group to requestPermissions. That method keeps
 * only the permissions not yet granted and asks the system for them in a single call. Nothing here
 * reads the result, and nothing is asked when the whole group is already granted.
 */
package com.solbevex.app.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions a screen needs. Each init* call requests, in one system
 * dialog, only the permissions of its group that are not granted yet; it does not wait for the
 * answer, which arrives in the activity's onRequestPermissionsResult with the group's request
 * code.
 */
public class PermissionManager {

    /**
     * Each group has its own code, so the activity's result handler can tell which group was
     * answered. initAllPermission uses 100.
     */
    private static final int REQUEST_CODE_ALL = 100;
    private static final int REQUEST_CODE_LOCATION = 101;
    private static final int REQUEST_CODE_PHONE_STATE = 102;
    private static final int REQUEST_CODE_EXTERNAL_STORAGE = 103;
    private static final int REQUEST_CODE_RECORD = 104;

    /**
     * Held strongly for the manager's lifetime; both the grant checks and the system request run
     * against this activity.
     */
    private final Activity activity;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 申请全部权限：相机、存储、电话状态、定位、录音
     */
    public void initAllPermission() {
        // Seven permissions. Any already granted are dropped before the dialog, so it may ask for
        // fewer.
        requestPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO
        }, REQUEST_CODE_ALL);
    }

    /**
     * 定位权限
     */
    public void initLocationPermission() {
        requestPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, REQUEST_CODE_LOCATION);
    }

    /**
     * 读取手机状态权限（上传时读取IMEI）
     */
    public void initPhoneStatePermission() {
        requestPermissions(new String[]{
                Manifest.permission.READ_PHONE_STATE
        }, REQUEST_CODE_PHONE_STATE);
    }

    /**
     * 存储读写权限
     */
    public void initExternalStoragePermission() {
        requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, REQUEST_CODE_EXTERNAL_STORAGE);
    }

    /**
     * 录音权限（录音文件保存在存储卡上，同时申请存储权限）
     */
    public void initRecordPermission() {
        // RECORD_AUDIO travels with WRITE_EXTERNAL_STORAGE, so a grant already held for storage
        // alone leaves only the audio permission to be asked.
        requestPermissions(new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, REQUEST_CODE_RECORD);
    }

    /**
     * Filters, then asks once. The granted check runs per permission, and the system request
     * receives only the denied ones under the group's code.
     */
    private void requestPermissions(String[] permissions, int requestCode) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Example: if CAMERA is already granted and the other six are not, initAllPermission
            // requests those six under code 100.
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When every permission is already granted, no request is made and no result callback
        // arrives, so callers must not wait on one.
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    denied.toArray(new String[denied.size()]), requestCode);
        }
    }
}
