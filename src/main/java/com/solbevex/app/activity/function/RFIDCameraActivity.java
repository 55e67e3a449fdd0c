package com.solbevex.app.activity.function;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.solbevex.app.db.RFIDEntry;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.Utils;
import com.solbevex.app.utils.camera.CameraUtil;

import java.util.List;

/**
 * Photographs a car of an RFID task. The photo and a small copy of it go to
 * File2Utils.PAPERS_PATH + taskNum + "/" and become the RFIDEntry's photoPath and minPhotoPath
 * (the list shows the small copy, the upload sends the photo).
 * <p>
 * Intent: Bundle "data" {long id: the RFIDEntry, String type: the screen that asks}. RFIDActivity
 * ("RFIDActivity") just gets the screen closed and reads the entry again. RFIDPanKuQingDanActivity
 * ("RFIDPanKuQingDanActivity", request 291) gets RESULT_OK with the long extra "result" = id, and
 * marks that car as counted.
 */
public class RFIDCameraActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {
    private static final String TAG = "RFIDCameraActivity";
    /** Request code of the camera permission. */
    private static final int CAMERA_OK = 1001;
    /** Longer side, in pixels, of the small copy of the photo. */
    private static final int MIN_PHOTO_SIZE = 240;

    private long id;
    private String type;
    private RFIDEntry rfidEntry;
    private SQLManager sqlManager;
    private Utils utils;

    private SurfaceView sv_camera;
    private SurfaceHolder mHolder;
    private ImageView iv_preview;
    private TextView tv_tip;
    private ImageButton btn_back;
    private Button btn_take, btn_cancel, btn_sure;
    private RelativeLayout rl_bottom_take, rl_bottom_sure;

    private Camera mCamera;
    private int mCameraId = 0;
    private boolean surfaceReady = false;
    private boolean taking = false;

    /** Files of the shot waiting to be kept: the photo and its small copy. */
    private String photoPath = "";
    private String minPhotoPath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfid_camera);
        sqlManager = new SQLManager(this);
        utils = new Utils();
        Bundle data = getIntent().getBundleExtra("data");
        id = data.getLong("id");
        type = data.getString("type");
        rfidEntry = sqlManager.queryRFIDEntryById(id);
        Logger.e(TAG, "拍照车辆id：" + id + "，来源：" + type);

        initView();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_OK);
        }
    }

    private void initView() {
        sv_camera = (SurfaceView) findViewById(R.id.sv_camera);
        iv_preview = (ImageView) findViewById(R.id.iv_preview);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_take = (Button) findViewById(R.id.btn_take);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        rl_bottom_take = (RelativeLayout) findViewById(R.id.rl_bottom_take);
        rl_bottom_sure = (RelativeLayout) findViewById(R.id.rl_bottom_sure);

        tv_tip.setText("车架号:" + rfidEntry.getCarVIN());
        mHolder = sv_camera.getHolder();
        mHolder.addCallback(this);

        btn_back.setOnClickListener(this);
        btn_take.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a shot waits to be kept the camera stays closed.
        if (TextUtils.isEmpty(photoPath)) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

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
            case R.id.btn_sure:
                if (utils.isFastClick()) {
                    savePhoto();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A shot not kept is not left behind.
        removeFiles();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Keeps the shot: stores both paths on the entry and closes.
     */
    private void savePhoto() {
        rfidEntry.setPhotoPath(photoPath);
        rfidEntry.setMinPhotoPath(minPhotoPath);
        boolean flag = sqlManager.updateRFIDEntry(rfidEntry);
        if (!flag) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Logger.e(TAG, "保存RFID车辆照片：" + photoPath + "，缩略图：" + minPhotoPath);
        if ("RFIDPanKuQingDanActivity".equals(type)) {
            //盘库清单：返回该车辆id，将其标记为已盘
            Intent intent = new Intent();
            intent.putExtra("result", id);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Drops the shot and shows the preview again.
     */
    private void retake() {
        removeFiles();
        iv_preview.setImageBitmap(null);
        iv_preview.setVisibility(View.GONE);
        rl_bottom_sure.setVisibility(View.GONE);
        rl_bottom_take.setVisibility(View.VISIBLE);
        openCamera();
    }

    private void removeFiles() {
        if (!TextUtils.isEmpty(photoPath)) {
            File2Utils.getInstance().deleteFile(photoPath);
        }
        if (!TextUtils.isEmpty(minPhotoPath) && !minPhotoPath.equals(photoPath)) {
            File2Utils.getInstance().deleteFile(minPhotoPath);
        }
        photoPath = "";
        minPhotoPath = "";
    }

    /*------------------------------------相机------------------------------------*/

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
        } catch (Exception e) {
            Logger.e(TAG, "打开相机失败：" + e);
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
            Logger.e(TAG, "相机预览失败：" + e);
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
     * Saves the shot and its small copy, then shows it with retake / keep.
     */
    private void onShot(byte[] data) {
        releaseCamera();
        File2Utils file2Utils = File2Utils.getInstance();
        String folder = rfidEntry.getTaskNum();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            //设置Bitmap的方向
            bitmap = CameraUtil.getInstance().setTakePicktrueOrientation(mCameraId, bitmap);
            photoPath = file2Utils.saveBitmapToFile(bitmap, File2Utils.PAPERS_PATH, ".jpg", folder);
            float scale = (float) MIN_PHOTO_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            Bitmap minBitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            minPhotoPath = file2Utils.saveBitmapToFile(minBitmap, File2Utils.PAPERS_PATH, ".jpg", folder);
        } else {
            // Data the device cannot decode is kept as the camera gave it, and serves as its own
            // small copy.
            photoPath = file2Utils.saveByteToFile(data, File2Utils.PAPERS_PATH + folder + "/", ".jpg");
            minPhotoPath = photoPath;
        }
        if (TextUtils.isEmpty(photoPath)) {
            Toast.makeText(this, "照片保存失败，请重拍", Toast.LENGTH_SHORT).show();
            retake();
            return;
        }
        Logger.e(TAG, "拍照完成：" + photoPath);
        iv_preview.setImageBitmap(BitmapFactory.decodeFile(photoPath));
        iv_preview.setVisibility(View.VISIBLE);
        rl_bottom_take.setVisibility(View.GONE);
        rl_bottom_sure.setVisibility(View.VISIBLE);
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
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && TextUtils.isEmpty(photoPath)) {
            openCamera();
        }
    }
}
