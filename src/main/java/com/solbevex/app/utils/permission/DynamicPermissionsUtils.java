/*
 * Requests Android runtime permissions from an Activity. individualAuthorization asks only for
 * CALL_PHONE on API 23 and above. clusterAuthorization collects whichever of the camera,
 * storage-write and phone permissions are not yet granted and requests them in one system dialog,
 * or shows a toast when none are missing. The two request codes let the Activity's
 * permission-result callback tell the two kinds of request apart.
 */
package com.solbevex.app.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.widget.Toast;

import com.vondear.rxtools.view.RxToast;

import java.util.ArrayList;
import java.util.List;

public class DynamicPermissionsUtils {
   /**
    * Request codes are handed back to the Activity's onRequestPermissionsResult: 1 comes from the
    * single CALL_PHONE request and 2 from the grouped request.
    */
   private static final int  MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
   private static final int  MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;

    static String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
    };
    /**
     * Static list shared by every call; clusterAuthorization clears it first, so missing
     * permissions found by an earlier call never carry over.
     */
    static List<String> mPermissionList = new ArrayList<>();
    /**
     * 相机授权
     * @param context
     */
    public static void cameraAuthorization(Activity context) {
    }

    /**
     * 电话授权
     * @param context
     */
    public static void phoneAuthorization(Activity context) {

    }

    /**
     * 单独手动设置权限Callphone
     * @param context
     */
    public static void individualAuthorization(Activity context) {
        // Below API 23 permissions are granted at install time, so nothing is requested and no
        // toast is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查是否申请了权限
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL_PHONE);
            } else {
                RxToast.showToast("权限已申请");
            }
        }

    }

    /**
     * 动态适配多个权限申请
     */
    public static void clusterAuthorization(Activity context) {

        mPermissionList.clear();
        //申请的权限
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionChecker.checkSelfPermission(context, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        //申请权限
        if (mPermissionList.isEmpty()) {
            Toast.makeText(context,"已经授权",Toast.LENGTH_LONG).show();
        }else {
            //没有授权
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            // Only the missing permissions are requested; for example, if the camera is already
            // granted, the array holds just the storage and phone entries.
            ActivityCompat.requestPermissions(context, permissions, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
        }
    }
}
