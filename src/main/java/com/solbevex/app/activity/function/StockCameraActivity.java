package com.solbevex.app.activity.function;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.camera.CameraUtil;

import java.util.List;

/**
 * The camera part of the stock camera screens (CameraPapersActivity, PanKuCameraActivity,
 * RFIDCameraActivity): the back camera and its preview on sv_camera, the shot saved to
 * File2Utils.PAPERS_PATH + photoFolder() + "/" and shown on iv_preview with retake (btn_cancel) /
 * keep (btn_sure, handled by the screen). While a shot waits to be kept the camera stays closed.
 */
abstract class StockCameraActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {
    /** Request code of the camera permission. */
    private static final int CAMERA_OK = 1001;

    protected SurfaceView sv_camera;
    private SurfaceHolder mHolder;
    protected ImageView iv_preview;
    protected TextView tv_tip;
    protected ImageButton btn_back;
    protected Button btn_take, btn_cancel, btn_sure;
    protected RelativeLayout rl_bottom_take, rl_bottom_sure;

    private Camera mCamera;
    private int mCameraId = 0;
    private boolean surfaceReady = false;
    private boolean taking = false;

    /** File of the shot waiting to be kept. */
    protected String imagePath = "";

    /** Tag of the screen's log lines. */
    protected abstract String tag();

    /** Folder below File2Utils.PAPERS_PATH the shots go to. */
    protected abstract String photoFolder();

    /**
     * Finds the views the camera part uses and listens to the preview surface and the back, take,
     * retake and keep buttons.
     */
    protected void initCameraView() {
        sv_camera = (SurfaceView) findViewById(R.id.sv_camera);
        iv_preview = (ImageView) findViewById(R.id.iv_preview);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_take = (Button) findViewById(R.id.btn_take);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        rl_bottom_take = (RelativeLayout) findViewById(R.id.rl_bottom_take);
        rl_bottom_sure = (RelativeLayout) findViewById(R.id.rl_bottom_sure);

        mHolder = sv_camera.getHolder();
        mHolder.addCallback(this);

        btn_back.setOnClickListener(this);
        btn_take.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    protected void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_OK);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a shot waits to be kept the camera stays closed.
        if (TextUtils.isEmpty(imagePath)) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * Back, take and retake; the screen handles its own buttons and calls this for the others.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_take:
                takePhoto();
                break;
            case R.id.btn_cancel:
                retake();
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the shot waiting to be kept (if any).
     */
    protected void dropShot() {
        if (!TextUtils.isEmpty(imagePath)) {
            File2Utils.getInstance().deleteFile(imagePath);
            imagePath = "";
        }
    }

    /**
     * Drops the shot waiting to be kept (if any) and shows the preview again.
     */
    protected void retake() {
        dropShot();
        iv_preview.setImageBitmap(null);
        iv_preview.setVisibility(View.GONE);
        rl_bottom_sure.setVisibility(View.GONE);
        rl_bottom_take.setVisibility(View.VISIBLE);
        openCamera();
    }

    /*------------------------------------相机------------------------------------*/

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
        } catch (Exception e) {
            Logger.e(tag(), "打开相机失败：" + e);
            Toast.makeText(this, "打开相机失败，请检查相机权限", Toast.LENGTH_SHORT).show();
            return;
        }
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(mHolder);
            CameraUtil.getInstance().setCameraDisplayOrientation(this, mCameraId, mCamera);
            mCamera.startPreview();
        } catch (Exception e) {
            Logger.e(tag(), "相机预览失败：" + e);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        taking = false;
    }

    private void takePhoto() {
        if (mCamera == null || taking) {
            return;
        }
        taking = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                taking = false;
                onShot(data);
            }
        });
    }

    /**
     * Saves the shot, then shows it with retake / keep.
     */
    private void onShot(byte[] data) {
        releaseCamera();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            //设置Bitmap的方向
            bitmap = CameraUtil.getInstance().setTakePicktrueOrientation(mCameraId, bitmap);
            imagePath = saveShot(bitmap);
        } else {
            // Data the device cannot decode is kept as the camera gave it.
            imagePath = saveShot(data);
        }
        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(this, "照片保存失败，请重拍", Toast.LENGTH_SHORT).show();
            retake();
            return;
        }
        Logger.e(tag(), "拍照完成：" + imagePath);
        iv_preview.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        iv_preview.setVisibility(View.VISIBLE);
        rl_bottom_take.setVisibility(View.GONE);
        rl_bottom_sure.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the shot, turned the way the camera held it, to the photo folder.
     *
     * @return its file, "" when it could not be saved
     */
    protected String saveShot(Bitmap bitmap) {
        return File2Utils.getInstance().saveBitmapToFile(bitmap, File2Utils.PAPERS_PATH, ".jpg", photoFolder());
    }

    /**
     * Saves data the device cannot decode to the photo folder as the camera gave it.
     *
     * @return its file, "" when it could not be saved
     */
    protected String saveShot(byte[] data) {
        return File2Utils.getInstance().saveByteToFile(data, File2Utils.PAPERS_PATH + photoFolder() + "/", ".jpg");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_OK && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && TextUtils.isEmpty(imagePath)) {
            openCamera();
        }
    }
}
