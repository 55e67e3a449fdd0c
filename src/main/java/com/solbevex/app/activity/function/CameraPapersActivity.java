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
import android.util.DisplayMetrics;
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
import com.solbevex.app.activity.AffirmPhotoActivity;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.Utils;
import com.solbevex.app.utils.camera.CameraUtil;

import java.util.List;

/**
 * 盘库拍照 of the photo stocktaking list: first the whole car, then its VIN inside the frame. The
 * car photo becomes the entry's photoPath, the VIN photo (cut to the frame) its carVINphotoPath,
 * and the entry is marked photographed (isPhoto 1). The entry then goes to AffirmPhotoActivity,
 * which shows the VIN photo at the frame's size and stores the entry when it is confirmed; this
 * screen stores nothing itself.
 * <p>
 * Photos go to File2Utils.PAPERS_PATH + taskNum + "/".
 * <p>
 * Intent: Parcelable "PanKuQingDanEntry" (NoStocktakingFragment, IsStocktakingFragment and
 * AffirmPhotoActivity's retake send it).
 */
public class CameraPapersActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {
    private static final String TAG = "CameraPapersActivity";
    /** Request code of the camera permission. */
    private static final int CAMERA_OK = 1001;
    /** Step 1: the whole car. */
    private static final int STEP_CAR = 0;
    /** Step 2: the VIN, inside the frame. */
    private static final int STEP_VIN = 1;

    private PanKuQingDanEntry panKuQingDanEntry;
    private int step = STEP_CAR;
    private Utils utils;

    private SurfaceView sv_camera;
    private SurfaceHolder mHolder;
    private ImageView iv_preview;
    private View view_vin_frame;
    private TextView tv_tip;
    private ImageButton btn_back;
    private Button btn_take, btn_cancel, btn_sure;
    private RelativeLayout rl_bottom_take, rl_bottom_sure;

    private Camera mCamera;
    private int mCameraId = 0;
    private boolean surfaceReady = false;
    private boolean taking = false;

    /** File of the shot waiting to be kept, and the car photo already kept. */
    private String imagePath = "";
    private String photoPath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_camera_papers);
        utils = new Utils();
        panKuQingDanEntry = getIntent().getParcelableExtra("PanKuQingDanEntry");
        Logger.e(TAG, "拍照车辆：" + panKuQingDanEntry.toString());

        initView();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_OK);
        }
    }

    private void initView() {
        sv_camera = (SurfaceView) findViewById(R.id.sv_camera);
        iv_preview = (ImageView) findViewById(R.id.iv_preview);
        view_vin_frame = findViewById(R.id.view_vin_frame);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_take = (Button) findViewById(R.id.btn_take);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        rl_bottom_take = (RelativeLayout) findViewById(R.id.rl_bottom_take);
        rl_bottom_sure = (RelativeLayout) findViewById(R.id.rl_bottom_sure);

        placeVinFrame();
        showStep();
        mHolder = sv_camera.getHolder();
        mHolder.addCallback(this);

        btn_back.setOnClickListener(this);
        btn_take.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    /**
     * Puts the VIN frame where AffirmPhotoActivity's scan frame is: as wide as the screen less 60
     * px, a tenth of the screen high, centred, 350 px above the middle.
     */
    private void placeVinFrame() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels - 60;
        int height = dm.heightPixels / 10;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_vin_frame.getLayoutParams();
        params.width = width;
        params.height = height;
        params.leftMargin = dm.widthPixels / 2 - width / 2;
        params.topMargin = Math.max(0, dm.heightPixels / 2 - height / 2 - 350);
        view_vin_frame.setLayoutParams(params);
    }

    private void showStep() {
        if (step == STEP_CAR) {
            tv_tip.setText("请拍摄车辆全貌  车架号:" + panKuQingDanEntry.getCarVIN());
            view_vin_frame.setVisibility(View.GONE);
        } else {
            tv_tip.setText("请将车架号置于框内拍摄");
            view_vin_frame.setVisibility(View.VISIBLE);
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
                    keepPhoto();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Nothing was stored: the shots of this screen are not left behind.
        if (!TextUtils.isEmpty(imagePath)) {
            File2Utils.getInstance().deleteFile(imagePath);
            imagePath = "";
        }
        if (!TextUtils.isEmpty(photoPath)) {
            File2Utils.getInstance().deleteFile(photoPath);
            photoPath = "";
        }
        super.onBackPressed();
    }

    /**
     * Keeps the shot: the car photo leads on to the VIN shot, the VIN photo to the confirmation.
     */
    private void keepPhoto() {
        if (step == STEP_CAR) {
            photoPath = imagePath;
            imagePath = "";
            step = STEP_VIN;
            showStep();
            retake();
        } else {
            panKuQingDanEntry.setPhotoPath(photoPath);
            panKuQingDanEntry.setCarVINphotoPath(imagePath);
            panKuQingDanEntry.setIsPhoto(1);
            Logger.e(TAG, "车辆全貌：" + photoPath + "，车架号：" + imagePath);
            gotoAffirmPhotoActivity();
            finish();
        }
    }

    /**
     * 跳转到确认照片界面
     */
    private void gotoAffirmPhotoActivity() {
        Intent intent = new Intent(this, AffirmPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PanKuQingDanEntry", panKuQingDanEntry);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Drops the shot waiting to be kept (if any) and shows the preview again.
     */
    private void retake() {
        if (!TextUtils.isEmpty(imagePath)) {
            File2Utils.getInstance().deleteFile(imagePath);
            imagePath = "";
        }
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
     * Saves the shot (the VIN shot cut to the frame), then shows it with retake / keep.
     */
    private void onShot(byte[] data) {
        releaseCamera();
        File2Utils file2Utils = File2Utils.getInstance();
        String folder = panKuQingDanEntry.getTaskNum();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            //设置Bitmap的方向
            bitmap = CameraUtil.getInstance().setTakePicktrueOrientation(mCameraId, bitmap);
            if (step == STEP_VIN) {
                bitmap = cropToVinFrame(bitmap);
            }
            imagePath = file2Utils.saveBitmapToFile(bitmap, File2Utils.PAPERS_PATH, ".jpg", folder);
        } else {
            // Data the device cannot decode is kept as the camera gave it.
            imagePath = file2Utils.saveByteToFile(data, File2Utils.PAPERS_PATH + folder + "/", ".jpg");
        }
        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(this, "照片保存失败，请重拍", Toast.LENGTH_SHORT).show();
            retake();
            return;
        }
        Logger.e(TAG, "拍照完成：" + imagePath);
        iv_preview.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        iv_preview.setVisibility(View.VISIBLE);
        rl_bottom_take.setVisibility(View.GONE);
        rl_bottom_sure.setVisibility(View.VISIBLE);
    }

    /**
     * The part of the picture inside the VIN frame, the frame's place on the preview scaled to the
     * picture's size. The whole picture when the preview has no size yet.
     */
    private Bitmap cropToVinFrame(Bitmap bitmap) {
        int viewWidth = sv_camera.getWidth();
        int viewHeight = sv_camera.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return bitmap;
        }
        float scaleX = (float) bitmap.getWidth() / viewWidth;
        float scaleY = (float) bitmap.getHeight() / viewHeight;
        int left = Math.max(0, Math.round((view_vin_frame.getLeft() - sv_camera.getLeft()) * scaleX));
        int top = Math.max(0, Math.round((view_vin_frame.getTop() - sv_camera.getTop()) * scaleY));
        int right = Math.min(bitmap.getWidth(), Math.round((view_vin_frame.getRight() - sv_camera.getLeft()) * scaleX));
        int bottom = Math.min(bitmap.getHeight(), Math.round((view_vin_frame.getBottom() - sv_camera.getTop()) * scaleY));
        if (right <= left || bottom <= top) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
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
