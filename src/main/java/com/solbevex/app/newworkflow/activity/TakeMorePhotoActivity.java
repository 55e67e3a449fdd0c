/*
 * Captures document and extra photos for one inspection task item and records each saved photo as
 * a pending upload. onCreate reads the location text and coordinates plus the task number and
 * title id from the launching intent, binds the views and takes the surface holder. onResume then
 * opens the camera, and cameraHasOpened starts the preview. A shutter press returns through
 * onTackClick, which stops the camera and has saveImage write a rotated, watermarked JPEG with GPS
 * and time EXIF tags, keeping its path in imgPath. Cancel deletes that file, while next or sure
 * turns it into an UpLoadFileEntry in the database; cancel and next reopen the camera, and sure
 * can end the activity.
 */
package com.solbevex.app.newworkflow.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.manager.BitmapDrawTextManager;
import com.solbevex.app.manager.LocationCityManager;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.newworkflow.camera.CameraSurfaceView;
import com.solbevex.app.newworkflow.db.SubjectEntry;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;
import com.solbevex.app.newworkflow.utils.CameraInterface;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.utils.camera.CameraUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 功能：证件以及附加图片采集
 */
public class TakeMorePhotoActivity extends AppCompatActivity implements View.OnClickListener,
        CameraInterface.CamOpenOverCallback, CameraInterface.CamStartPreviewCallback, CameraInterface.CamOnTackClickCallback {
    private final String TAG = "TakeMorePhotoActivity";
    private ImageView include_iv_left;
    private ImageView include_iv_right;
    private Button btn_cancel;
    private Button btn_sure;
    private Button btn_next;
    private Button btn_take;
    private RelativeLayout rl_bottom_sure;
    private RelativeLayout rl_bottom_takephoto;
    private ImageView iv_preview;
    private CameraSurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    /**
     * Request code sent with the camera and storage permission request in onResume.
     */
    private final int CAMERA_OK = 1001;
    /**
     * Path of the last saved photo. saveImage sets it, removeFile clears it, and saveImages and
     * saveImageToDB read it, so a photo must be taken before next or sure records anything.
     */
    private String imgPath = "";
    private String desImgPath = "";
    private ArrayList<String> imgPaths = new ArrayList<>();
    private ArrayList<String> desImgPaths = new ArrayList<>();
    /**
     * Result code passed to setResult together with the intent carrying imgPath, taskNo and
     * titleId after a successful database write.
     */
    private static final int RESULT_CODE = 1002;
    private String mTaskNo;
    private String mTitleId;
    private SubjectEntry subjectEntry;
    private UpLoadFileEntry upLoadFileEntry;
    /**
     * Camera id given to the rotation helper in saveImage; nothing in this class changes it from
     * 0.
     */
    private int mCameraId = 0;
    private int compress = 100;
    private int binarization = 1000;
    String desimgs = "";
    private SQLManager sqlManager;
    private Intent intent;
    private String locationData;   //水印信息
    /**
     * Coordinates come from LocationCityManager at start; when both are 0, saveImage writes no GPS
     * EXIF tags.
     */
    private double latitude;
    private double longitude;
    private String shuiYin;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_workflow_activity_camera_papers);

        initData();
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on a separate thread after a 50 ms pause, once its permission is
        // granted (the user's answer resumes the screen again). cameraHasOpened then starts the
        // preview on mHolder, which initView set in onCreate.
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //0. need to check camera permission for android 6.0
                    if (ContextCompat.checkSelfPermission(TakeMorePhotoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(TakeMorePhotoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_OK);
                    } else {
                        CameraInterface.getInstance().doOpenCamera(TakeMorePhotoActivity.this.mHolder, TakeMorePhotoActivity.this);
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void initData() {
        sqlManager = new SQLManager(this);
        //获取水印信息
        LocationCityManager locationCityManager = new LocationCityManager(this);
        // This text becomes the watermark drawn on every photo. When it is null or empty, the
        // value saved in shared preferences under locationData is used instead, while latitude and
        // longitude keep whatever the manager returned.
        locationData = locationCityManager.initLocation();
        latitude = locationCityManager.getLatitude();
        longitude = locationCityManager.getLongitude();
        if (TextUtils.isEmpty(locationData)){
            //定位为空时使用已保存的定位信息
            locationData = SPUtils.getSharedString(this, "locationData", "");
        }

        // Both extras key the subject query below, the file name in saveImage, and every upload
        // record and result intent.
        mTitleId = getIntent().getStringExtra("titleId");
        mTaskNo = getIntent().getStringExtra("taskNo");

        //查询被检人信息
        subjectEntry = sqlManager.queryEntryListByTaskNoAndTitleId(mTaskNo, mTitleId).get(0);
        Log.i(TAG, "subjectEntry--->" + mTitleId + "," + mTaskNo);
    }

    /**
     * Must run after setContentView and before onResume, because the camera thread started there
     * reads mHolder.
     */
    public void initView() {
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_take = (Button) findViewById(R.id.btn_take);
        rl_bottom_sure = (RelativeLayout) findViewById(R.id.rl_bottom_sure);
        rl_bottom_takephoto = (RelativeLayout) findViewById(R.id.rl_bottom_takephoto);
        include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
        include_iv_right = (ImageView) findViewById(R.id.include_iv_right);

        btn_cancel.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_take.setOnClickListener(this);
        include_iv_left.setOnClickListener(this);
        include_iv_right.setOnClickListener(this);

        iv_preview = (ImageView) findViewById(R.id.iv_preview);
        mSurfaceView = (CameraSurfaceView) findViewById(R.id.sv_papers);
        mHolder = mSurfaceView.getSurfaceHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onClick(View v) {
        // The left icon closes without saving and the right icon toggles the flash; take hands
        // this activity to CameraInterface, so the picture bytes come back through onTackClick.
        switch (v.getId()) {
            case R.id.include_iv_left: {
                finish();
                break;
            }
            case R.id.include_iv_right: {
                CameraInterface.getInstance().switchFlash();
                break;
            }
            case R.id.btn_cancel: {
                onCancelClick();
                break;
            }
            case R.id.btn_sure: {
                onFinishedClick();
                break;
            }
            case R.id.btn_next: {
                onAddClick();
                break;
            }
            case R.id.btn_take: {
                CameraInterface.getInstance().takePhoto(this);
                break;
            }
            default:
                break;
        }
    }

    //将double格式化为度分秒格式
    public static String degressToString(double digitalDegree) {
        // Builds the EXIF rational triple degrees/1,minutes/1,seconds/10000, truncating each part.
        // For example, 10.515625 gives degree 10, tmp 30.9375 and minute 30, then second is
        // (int)(10000*0.9375*60) = 562500, so the result is 10/1,30/1,562500/10000, that is 56.25
        // seconds. The (int) casts truncate toward zero, so a negative input yields negative
        // parts.
        int degree = (int) digitalDegree;/*整数部分代表的是度*/
        double tmp = (digitalDegree - degree) * 60;/*乘以60*/
        int minute = (int) tmp;/*整数部分代表的是分*/
        int second = (int) (10000 * (tmp - minute) * 60);/*秒要乘以10000*/
        return degree + "/1," + minute + "/1," + second + "/10000";
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        try {
            super.onConfigurationChanged(config);
            //始终保持竖屏
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void cameraHasOpened() {
        // Starts the preview on the same holder the camera was opened with in onResume,
        // onCancelClick or onAddClick.
        CameraInterface.getInstance().doStartPreview(mHolder, this, this);
    }

    @Override
    public void postPreview(int width, int height) {

    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onTackClick(byte[] data) {
        // Stopping the camera freezes capture while the shot is reviewed; cancel and next later
        // reopen it with doOpenCamera.
        CameraInterface.getInstance().doStopCamera();
        saveImage(data);
        // Swaps the shutter bar for the bar holding cancel, next and sure.
        rl_bottom_takephoto.setVisibility(View.GONE);
        rl_bottom_sure.setVisibility(View.VISIBLE);
        Toast.makeText(this, "拍照成功", Toast.LENGTH_SHORT).show();
    }

    private void showSucceedToast() {
        String nodeTitle = "拍摄成功";
        Toast toast = Toast.makeText(getApplicationContext(), nodeTitle, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_view, null);
        TextView tvDesc = (TextView) layout.findViewById(R.id.tv_content);
        tvDesc.setText(nodeTitle);
        toast.setView(layout);
        toast.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private void saveImage(byte[] data) {
        // The bytes are decoded into one bitmap, rotated for mCameraId, and watermarked with
        // locationData before being written once as a JPEG.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        //按摄像头方向旋转图片
        Bitmap rotaingBitmap = CameraUtil.getInstance().setTakePicktrueOrientation(mCameraId, bitmap);
        //绘制水印文字
        BitmapDrawTextManager bitmapDrawTextManager = new BitmapDrawTextManager(this);
        Logger.i(TAG, "水印定位：" + locationData);
        shuiYin = locationData;
        Bitmap drawTextBitmap = bitmapDrawTextManager.drawTextToBitmap(rotaingBitmap, shuiYin);
        File2Utils file2Utils = File2Utils.getInstance();
        // The file base name is built from taskNo and titleId inside File2Utils.PAPERS_PATH; the
        // returned path is what later calls record and delete.
        imgPath = file2Utils.saveBitmapToFile(drawTextBitmap, File2Utils.PAPERS_PATH, ".jpg", mTaskNo + "-" + mTitleId);
        Logger.i(TAG, "保存原文件，不作二值化处理，也不作压缩---->" + new File(imgPath).getName() + "---->" + imgPath);
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // Both coordinates equal to 0 counts as no fix, so the GPS tags are skipped; a real
            // position at exactly 0,0 would be skipped as well.
            if (latitude != 0 || longitude != 0) {
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, degressToString(longitude) + "");
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, degressToString(latitude) + "");
            }
            // This colon-separated layout is the EXIF date format, filled with the device clock at
            // save time. Failures in this block are only printed, so the saved image and its
            // preview stand even without tags.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String time = sdf.format(curDate);
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, time);
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        iv_preview.setVisibility(View.VISIBLE);
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void onCancelClick() {
        // Deletes the files at imgPath and desImgPath before reopening the camera, so a rejected
        // shot leaves neither a file nor a database record.
        removeFile();
        iv_preview.setVisibility(View.GONE);
        CameraInterface.getInstance().doOpenCamera(mHolder, this);
        rl_bottom_sure.setVisibility(View.GONE);
        rl_bottom_takephoto.setVisibility(View.VISIBLE);
    }

    //删除该拍照文件
    private void removeFile() {
        //删除原文件
        File file = new File(imgPath);
        if (file.exists()) {
            file.delete();
            imgPath = "";
            Log.i(TAG, "删除成功");
        }
        File desfile = new File(desImgPath);
        if (desfile.exists()) {
            desfile.delete();
            desImgPath = "";
            Log.i("TAG", "删除成功");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void onAddClick() {
        // saveImages must build the record before saveImageToDB inserts it. The camera is reopened
        // afterwards whether or not the insert succeeded.
        saveImages();
        saveImageToDB(false);
        iv_preview.setVisibility(View.GONE);
        rl_bottom_takephoto.setVisibility(View.VISIBLE);
        rl_bottom_sure.setVisibility(View.GONE);
        //重新打开相机继续拍摄
        CameraInterface.getInstance().doOpenCamera(mHolder, this);
    }

    public void onFinishedClick() {
        // Builds and inserts the same record as onAddClick, but asks saveImageToDB to finish and
        // does not reopen the camera.
        saveImages();
        saveImageToDB(true);
    }

    //生成待上传的图片记录
    public void saveImages() {
        // A fresh entry is made on each call, so each confirmed shot gets its own record keyed by
        // task number, title id and the current imgPath.
        upLoadFileEntry = new UpLoadFileEntry();
        upLoadFileEntry.setTaskNo(mTaskNo);
        upLoadFileEntry.setTitleId(mTitleId);
        upLoadFileEntry.setFilePath(imgPath);
        Log.i(TAG, "imgPath---->" + imgPath);
    }

    public void saveImageToDB(boolean finishClick) {
        // On success the result intent is replaced each time, so the caller receives only the last
        // saved path. On failure a toast is shown and the activity stays open, even after sure.
        boolean flag = sqlManager.insertOrUpdateUpLoadFileEntry(upLoadFileEntry);
        if (flag) {
            intent = new Intent();
            intent.putExtra("imgPath", imgPath);
            intent.putExtra("taskNo", mTaskNo);
            intent.putExtra("titleId", mTitleId);
            setResult(RESULT_CODE, intent);
            Log.i(TAG, "图片保存保存成功！！！");
            if (finishClick) {
                finish();
            }
        } else {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
