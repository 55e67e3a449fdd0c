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
import com.solbevex.app.db.PanKuPhotoEntry;
import com.solbevex.app.db.PanKuQingDanExtensionEntry;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.Utils;
import com.solbevex.app.utils.camera.CameraUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘库拍照 (CfsPlugin "takeStockPhoto" / "rephotograph"): photographs a car of the stocktaking list.
 * Photos go to File2Utils.PAPERS_PATH + taskNum + "/", one PanKuPhotoEntry row each.
 * <p>
 * Intent: int "type" 0 = new photos of the car String "pkid" (a PanKuQingDanExtensionEntry id):
 * each kept shot is inserted as a photo of the car, which is then marked as photographed (isPhoto
 * 1), and "再拍一张" keeps the shot and takes another. 1 = retake of the photo String "photoId" (a
 * PanKuPhotoEntry id): the kept shot replaces that photo's file.
 * <p>
 * Result: RESULT_OK with the Serializable extra "Photo" = ArrayList&lt;PanKuPhotoEntry&gt; of the
 * photos stored (also when the screen is left after keeping some); RESULT_CANCELED when none was.
 */
public class PanKuCameraActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {
    private static final String TAG = "PanKuCameraActivity";
    /** Request code of the camera permission. */
    private static final int CAMERA_OK = 1001;

    private int type;//0 拍照  1 补拍
    private PanKuQingDanExtensionEntry panKuQingDanExtensionEntry;
    private PanKuPhotoEntry rePhotoEntry;
    private String taskNum;
    /** The photos stored by this screen, returned under "Photo". */
    private ArrayList<PanKuPhotoEntry> photos = new ArrayList<>();
    private SQLManager sqlManager;
    private Utils utils;

    private SurfaceView sv_camera;
    private SurfaceHolder mHolder;
    private ImageView iv_preview;
    private TextView tv_tip;
    private ImageButton btn_back;
    private Button btn_take, btn_cancel, btn_next, btn_sure;
    private RelativeLayout rl_bottom_take, rl_bottom_sure;

    private Camera mCamera;
    private int mCameraId = 0;
    private boolean surfaceReady = false;
    private boolean taking = false;

    /** File of the shot waiting to be kept. */
    private String imagePath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panku_camera);
        sqlManager = new SQLManager(this);
        utils = new Utils();
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            String photoId = getIntent().getStringExtra("photoId");
            rePhotoEntry = sqlManager.queryPanKuPhotoEntryById(Long.parseLong(photoId));
            taskNum = rePhotoEntry.getTaskNum();
            panKuQingDanExtensionEntry = sqlManager.queryPanKuQingDanExtensionEnrtyByid(rePhotoEntry.getPkId());
            Logger.e(TAG, "补拍照片：" + rePhotoEntry.toString());
        } else {
            String pkid = getIntent().getStringExtra("pkid");
            panKuQingDanExtensionEntry = sqlManager.queryPanKuQingDanExtensionEnrtyByid(Long.parseLong(pkid));
            taskNum = panKuQingDanExtensionEntry.getTaskNum();
            Logger.e(TAG, "盘库拍照，清单id：" + pkid);
        }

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
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        rl_bottom_take = (RelativeLayout) findViewById(R.id.rl_bottom_take);
        rl_bottom_sure = (RelativeLayout) findViewById(R.id.rl_bottom_sure);

        if (panKuQingDanExtensionEntry != null) {
            tv_tip.setText("车架号:" + panKuQingDanExtensionEntry.getCarVIN());
        }
        // Only new photos can go on to another shot; a retake replaces one photo.
        if (type == 0) {
            btn_next.setVisibility(View.VISIBLE);
            btn_sure.setText(R.string.stock_camera_finish);
        }
        mHolder = sv_camera.getHolder();
        mHolder.addCallback(this);

        btn_back.setOnClickListener(this);
        btn_take.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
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
            case R.id.btn_next:
                if (utils.isFastClick() && savePhoto()) {
                    //继续拍下一张
                    retake();
                }
                break;
            case R.id.btn_sure:
                if (utils.isFastClick() && savePhoto()) {
                    returnPhotos();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The shot waiting to be kept is dropped; photos already kept are still returned.
        if (!TextUtils.isEmpty(imagePath)) {
            File2Utils.getInstance().deleteFile(imagePath);
            imagePath = "";
        }
        returnPhotos();
    }

    /**
     * Stores the shot waiting to be kept.
     *
     * @return false when it could not be stored
     */
    private boolean savePhoto() {
        boolean flag;
        if (type == 1) {
            //补拍：替换原照片文件
            String oldPath = rePhotoEntry.getImagePath();
            rePhotoEntry.setImagePath(imagePath);
            flag = sqlManager.updatePanKuPhotoEntry(rePhotoEntry);
            if (flag) {
                if (!TextUtils.isEmpty(oldPath) && !oldPath.equals(imagePath)) {
                    File2Utils.getInstance().deleteFile(oldPath);
                }
                photos.add(rePhotoEntry);
            } else {
                rePhotoEntry.setImagePath(oldPath);
            }
        } else {
            PanKuPhotoEntry panKuPhotoEntry = new PanKuPhotoEntry(null, panKuQingDanExtensionEntry.getId(),
                    panKuQingDanExtensionEntry.getTaskNum(), panKuQingDanExtensionEntry.getCarVINid(), imagePath);
            flag = sqlManager.insertPanKuPhotoEntry(panKuPhotoEntry);
            if (flag) {
                photos.add(panKuPhotoEntry);
                // The car's cached photo list no longer holds every photo.
                panKuQingDanExtensionEntry.resetPanKuPhotoEntryList();
                //设置已拍照状态  0 - 未拍照 ，1-已拍照
                if (panKuQingDanExtensionEntry.getIsPhoto() != 1) {
                    panKuQingDanExtensionEntry.setIsPhoto(1);
                    sqlManager.updatePanKuQingDanExtensionEntry(panKuQingDanExtensionEntry);
                }
            }
        }
        if (flag) {
            Logger.e(TAG, "保存盘库照片：" + imagePath);
            // Kept: no longer a pending shot.
            imagePath = "";
        } else {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Closes the screen with the photos stored so far.
     */
    private void returnPhotos() {
        if (photos.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("Photo", photos);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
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
     * Saves the shot, then shows it with retake / keep.
     */
    private void onShot(byte[] data) {
        releaseCamera();
        File2Utils file2Utils = File2Utils.getInstance();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            //设置Bitmap的方向
            bitmap = CameraUtil.getInstance().setTakePicktrueOrientation(mCameraId, bitmap);
            imagePath = file2Utils.saveBitmapToFile(bitmap, File2Utils.PAPERS_PATH, ".jpg", taskNum);
        } else {
            // Data the device cannot decode is kept as the camera gave it.
            imagePath = file2Utils.saveByteToFile(data, File2Utils.PAPERS_PATH + taskNum + "/", ".jpg");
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
