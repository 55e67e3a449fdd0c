/*
 * Runs a photo sign-in screen: a camera preview on a SurfaceView, one watermarked shot saved to a
 * file, then either retake or upload. imgPath is the shared state: while it is non-empty a photo
 * is waiting, so openCamera refuses to reopen the camera and upload has something to send.
 * openCamera is reached from onResume, surfaceCreated, the permission result, retake and the
 * failure paths of savePhoto, and it only opens once a surface and the camera permission are both
 * there. Upload results come back through the ICameraSignInView callbacks at the end.
 */
package com.solbevex.app.activity.function;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.manager.BitmapDrawTextManager;
import com.solbevex.app.manager.LocationCityManager;
import com.solbevex.app.mvp.presenter.CameraSignInPresenter;
import com.solbevex.app.mvp.view.ICameraSignInView;
import com.solbevex.app.plugin.CfsPlugin;
import com.solbevex.app.utils.DateUtils;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.camera.AppConstant;
import com.solbevex.app.utils.camera.CameraUtil;

import java.io.File;

/**
 * 拍照签到/签退。
 * <p>
 * Started by CfsPlugin "signInPhotographAction" with the extras "mobile" and "signType". The back
 * camera's photo gets the location text as a watermark and is saved under
 * File2Utils.PAPERS_PATH + "sign/". Upload sends it with the sign parameters through
 * CameraSignInPresenter; on success the web page hears of it through
 * CfsPlugin.returnSignSucceedResult(AppConstant.WHAT.SUCCESS) and the screen finishes. On failure
 * the screen stays, so the user can upload again or retake.
 */
public class CameraSignInActivity extends AppCompatActivity implements ICameraSignInView,
        SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "CameraSignInActivity";

    /**
     * Request code of the camera permission request.
     */
    private static final int CAMERA_OK = 1001;

    private SurfaceHolder mHolder;
    /**
     * Set only by the surface callbacks, so the preview is never attached to a surface that does
     * not exist yet.
     */
    private boolean hasSurface = false;
    private Camera mCamera;
    /**
     * Passed to both Camera.open and CameraUtil, so the preview and photo rotation are worked out
     * for the same camera.
     */
    private final int mCameraId = 0;

    private ImageView ivPreview;
    private LinearLayout llTake, llSure;
    private Button btnTake;

    private CameraSignInPresenter mPresenter;
    private ProgressDialog progressDialog;

    private String mobile;
    private String signType;
    /**
     * 水印定位文字
     */
    private String locationData;
    /**
     * 上传的定位 "经度,纬度"
     */
    private String location;
    /**
     * 照片路径，未拍照时为 ""
     */
    private String imgPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_sign_in);
        // getStringExtra returns null for a missing extra, and that null is passed unchanged to
        // the presenter on upload.
        mobile = getIntent().getStringExtra(AppConstant.PARAM_SIGN_KEY.MOBILE);
        signType = getIntent().getStringExtra(AppConstant.PARAM_SIGN_KEY.SIGNTYPE);

        mPresenter = new CameraSignInPresenter();
        mPresenter.attachView(this);

        LocationCityManager locationCityManager = new LocationCityManager(this);
        locationData = locationCityManager.initLocation();
        // Read once here, so a move during the screen's life is not reflected in the uploaded
        // location.
        location = locationCityManager.getLongitude() + "," + locationCityManager.getLatitude();

        // Runs after locationData is set, because initView writes it into tvLocation.
        initView();
    }

    private void initView() {
        TextView tvLocation = findViewById(R.id.tv_sign_in_location);
        tvLocation.setText(locationData);
        ivPreview = findViewById(R.id.iv_sign_in_preview);
        llTake = findViewById(R.id.ll_sign_in_take);
        llSure = findViewById(R.id.ll_sign_in_sure);
        btnTake = findViewById(R.id.btn_sign_in_take);
        btnTake.setOnClickListener(this);
        findViewById(R.id.btn_sign_in_retake).setOnClickListener(this);
        findViewById(R.id.btn_sign_in_upload).setOnClickListener(this);
        findViewById(R.id.btn_sign_in_back).setOnClickListener(this);

        SurfaceView svSignIn = findViewById(R.id.sv_sign_in);
        mHolder = svSignIn.getHolder();
        // Once the surface exists, surfaceCreated sets hasSurface and opens the camera.
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_OK);
        } else {
            // This may still return early if the surface is not created yet; surfaceCreated opens
            // the camera later. The mCamera != null guard stops the two paths from opening it
            // twice.
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause; onResume reopens it unless a photo is waiting.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // A dialog still showing when the activity is destroyed would leak its window.
            progressDialog.dismiss();
        }
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_OK) {
            // Only index 0 is checked, which is CAMERA because it comes first in the request; the
            // storage result does not affect the decision.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "没有相机权限，无法拍照签到", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in_back:
                finish();
                break;
            case R.id.btn_sign_in_take:
                takePhoto();
                break;
            case R.id.btn_sign_in_retake:
                retake();
                break;
            case R.id.btn_sign_in_upload:
                upload();
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The surface is gone, so the preview is stopped; hasSurface stays false until the surface
        // is created again.
        closeCamera();
    }

    /**
     * Opens the back camera and starts the preview, once the surface and the camera permission are
     * there and no photo is waiting for upload.
     */
    private void openCamera() {
        // For example, when the user returns from another app with a photo waiting (imgPath
        // non-empty), onResume calls this but the preview stays off.
        if (mCamera != null || !hasSurface || !TextUtils.isEmpty(imgPath)
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // If orientation fails, the preview still starts, possibly rotated.
            try {
                CameraUtil.getInstance().setCameraDisplayOrientation(this, mCameraId, mCamera);
            } catch (RuntimeException e) {
                Log.e(TAG, "预览方向设置失败：" + e);
            }
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "打开相机失败：" + e);
            Toast.makeText(this, "打开相机失败", Toast.LENGTH_SHORT).show();
            // Resets mCamera to null so a later openCamera can try again.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 拍照：the JPEG comes back to onPictureTaken.
     */
    private void takePhoto() {
        if (mCamera == null) {
            Toast.makeText(this, "相机未打开", Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks a second takePicture call before the callback arrives; the button is enabled
        // again in the callback.
        btnTake.setEnabled(false);
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                btnTake.setEnabled(true);
                savePhoto(data);
            }
        });
    }

    /**
     * Turns the shot upright, stamps the location (or, without one, the time) on it and saves it.
     */
    private void savePhoto(byte[] data) {
        // Closing sets mCamera to null, which the openCamera calls in the failure branches below
        // need.
        closeCamera();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            Toast.makeText(this, "拍照失败，请重拍", Toast.LENGTH_SHORT).show();
            // imgPath is still "" here, so openCamera passes its guard and the user can shoot
            // again.
            openCamera();
            return;
        }
        try {
            // If rotation fails, the unrotated bitmap is kept.
            bitmap = CameraUtil.getInstance().setTakePicktrueOrientation(mCameraId, bitmap);
        } catch (RuntimeException e) {
            Log.e(TAG, "照片方向调整失败：" + e);
        }
        // Without location text, the stamp reads "时间：" followed by the current time in yyyy-MM-dd
        // HH:mm:ss.
        String watermark = TextUtils.isEmpty(locationData)
                ? "时间：" + DateUtils.getDate("yyyy-MM-dd HH:mm:ss") : locationData;
        Bitmap drawTextBitmap = new BitmapDrawTextManager(this).drawTextToBitmap(bitmap, watermark);
        imgPath = File2Utils.getInstance().saveBitmapToFile(drawTextBitmap, File2Utils.PAPERS_PATH, ".jpg", "sign");
        // An empty path means the save failed; imgPath stays empty, so the camera can reopen.
        if (TextUtils.isEmpty(imgPath)) {
            Toast.makeText(this, "照片保存失败，请重拍", Toast.LENGTH_SHORT).show();
            openCamera();
            return;
        }
        Log.i(TAG, "签到照片：" + imgPath);
        // Switches to the confirm state, with the take row hidden and the retake/upload row shown.
        ivPreview.setImageBitmap(drawTextBitmap);
        ivPreview.setVisibility(View.VISIBLE);
        llTake.setVisibility(View.GONE);
        llSure.setVisibility(View.VISIBLE);
    }

    /**
     * 重拍：drops the photo and goes back to the preview.
     */
    private void retake() {
        File2Utils.getInstance().deleteFile(imgPath);
        // Cleared before openCamera, whose guard rejects a non-empty imgPath.
        imgPath = "";
        ivPreview.setImageBitmap(null);
        ivPreview.setVisibility(View.GONE);
        llSure.setVisibility(View.GONE);
        llTake.setVisibility(View.VISIBLE);
        openCamera();
    }

    /**
     * 上传照片及签到参数
     */
    private void upload() {
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }
        // A new dialog is built for each upload and replaces the field. It cannot be cancelled, so
        // the user cannot leave mid-upload by tapping.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在上传，请勿离开或退出...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // An empty format hides the "uploaded/total" numbers, leaving only the percentage.
        progressDialog.setProgressNumberFormat("");
        progressDialog.show();
        // The outcome arrives through onUploadProgress, onUploadSuccess or onUploadFailure.
        mPresenter.uploadSignPhoto(mobile, signType, location, new File(imgPath));
    }

    @Override
    public Context getCurrentContext() {
        return this;
    }

    @Override
    public void onUploadProgress(long totalSize, long uploadedSize) {
        // totalSize > 0 prevents division by zero. The product is computed in long before the
        // cast; for example, 512 of 2048 bytes gives 512*100/2048 = 25.
        if (progressDialog != null && totalSize > 0) {
            progressDialog.setMax(100);
            progressDialog.setProgress((int) (uploadedSize * 100 / totalSize));
        }
    }

    @Override
    public void onUploadSuccess(String msgInfo) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
        // The web page is told before finish; the photo file is not deleted here.
        CfsPlugin.returnSignSucceedResult(AppConstant.WHAT.SUCCESS);
        finish();
    }

    @Override
    public void onUploadFailure(String msgInfo) {
        // imgPath is kept, so tapping upload again resends the same file, and retake deletes it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Log.e(TAG, "上传失败：" + msgInfo);
        Toast.makeText(this, "上传失败：" + msgInfo, Toast.LENGTH_SHORT).show();
    }
}
