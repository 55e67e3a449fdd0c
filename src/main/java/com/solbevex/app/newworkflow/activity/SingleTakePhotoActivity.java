/*
 * Runs a single photo capture and upload. onResume checks the camera permission on a worker thread
 * and opens the camera through the shared CameraInterface singleton. Its open callback starts the
 * preview on the surface holder taken in initView. A tap on take returns JPEG bytes to
 * onTackClick, which stops the camera and saves an image with the location text and EXIF tags. The
 * bottom bars then switch from take mode to confirm mode: cancel deletes the file and reopens the
 * camera, and upload posts the form fields and the file, then finishes with result 2 on a
 * successful HTTP status. imgPath is the state shared by save, upload and delete.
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
import com.solbevex.app.newworkflow.camera.CameraSurfaceView;
import com.solbevex.app.newworkflow.network.ApiService;
import com.solbevex.app.newworkflow.utils.CameraInterface;
import com.solbevex.app.newworkflow.utils.RxPartMapUtils;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.NetWorkUtil;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.utils.camera.CameraUtil;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen camera screen that takes one photo, stamps the location text on it, lets the user
 * retake or upload it, and finishes with result code 2 once the server accepts the upload.
 */
public class SingleTakePhotoActivity extends AppCompatActivity implements View.OnClickListener,
        CameraInterface.CamOpenOverCallback,
        CameraInterface.CamStartPreviewCallback, CameraInterface.CamOnTackClickCallback {
    private static final String TAG = "SingleTakePhotoActivity";

    /**
     * Request code passed with the camera and storage permission request in onResume.
     */
    private final int CAMERA_OK = 1001;
    private Button btn_cancel, btn_up_load, btn_next, btn_take;
    private CameraSurfaceView mSurfaceView;
    private ImageView include_iv_left, include_iv_right, iv_preview;
    private TextView include_tv_title;
    private SurfaceHolder mHolder;
    private RelativeLayout rl_bottom_takephoto, rl_bottom_sure;

    /**
     * Holds the path returned by saveImage and read by the upload and by removeFile; removeFile
     * sets it back to empty only after it deletes an existing file.
     */
    private String imgPath = "", authCode;
    /**
     * Camera id handed to CameraUtil with each captured bitmap; nothing in this class changes it
     * from 0.
     */
    private int mCameraId = 0;

    private String mOrderCode, mPhone, mTitleId, mTitleName, mModId, mItemId, mModType, mOrderNo, mTitleType;
    private int mSn;
    private RxDialogLoading rxDialogLoading;
    private String locationData;
    /**
     * latitude and longitude come from LocationCityManager; when both are exactly 0, saveImage
     * writes no GPS tags.
     */
    private double latitude;
    private double longitude;
    private String mShuiYin;
    private Bitmap mDrawTextBitmap;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_take_photo);
        initData();
        initView();
    }

    /**
     * Gathers location first and then the launch intent's extras, which later become the upload's
     * text parts; a missing "sn" extra gives 0.
     */
    private void initData() {
        LocationCityManager locationCityManager = new LocationCityManager(this);
        locationData = locationCityManager.initLocation();
        latitude = locationCityManager.getLatitude();
        longitude = locationCityManager.getLongitude();

        // When the location lookup gives no text, the last value stored under "locationData" is
        // used, so the watermark may show an older place.
        if (TextUtils.isEmpty(locationData)) {
            locationData = SPUtils.getSharedString(this, "locationData", "");
        }
        Intent intent = getIntent();
        mOrderCode = intent.getStringExtra("orderCode");//进件单号
        mPhone = intent.getStringExtra("phone");
        mTitleId = intent.getStringExtra("titleId");
        mSn = intent.getIntExtra("sn", 0);
        mTitleName = intent.getStringExtra("titleName");
        mModId = intent.getStringExtra("modId");
        mItemId = intent.getStringExtra("itemId");
        mModType = intent.getStringExtra("modType");
        mOrderNo = intent.getStringExtra("orderNo");
        mTitleType = intent.getStringExtra("titleType");

        authCode = SPUtils.getSharedString(this, "GET_CIPHER", "");
    }

    private void initView() {
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_up_load = findViewById(R.id.btn_sure);
        btn_next = findViewById(R.id.btn_next);
        btn_take = findViewById(R.id.btn_take);
        rl_bottom_sure = findViewById(R.id.rl_bottom_sure);
        rl_bottom_takephoto = findViewById(R.id.rl_bottom_takephoto);
        include_tv_title = findViewById(R.id.include_tv_title);
        include_iv_left = findViewById(R.id.include_iv_left);
        include_iv_right = findViewById(R.id.include_iv_right);

        // Only the take bar and confirm bar are used here, so the title and next button are
        // hidden.
        include_tv_title.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);

        btn_cancel.setOnClickListener(this);
        btn_up_load.setOnClickListener(this);
        btn_take.setOnClickListener(this);
        include_iv_left.setOnClickListener(this);
        include_iv_right.setOnClickListener(this);

        iv_preview = findViewById(R.id.iv_preview);

        mSurfaceView = findViewById(R.id.sv_papers);
        // This holder is reused for every doOpenCamera and doStartPreview call, including
        // reopening after a cancel.
        mHolder = mSurfaceView.getSurfaceHolder();
    }


    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public void onClick(View v) {
        // Clicks go by view id; the flash toggle and take button call straight into the camera
        // singleton, while cancel and upload go through the methods below.
        switch (v.getId()) {
            case R.id.include_iv_left:
                finish();
                break;
            case R.id.include_iv_right:
                CameraInterface.getInstance().switchFlash();
                break;

            case R.id.btn_cancel:
                onCancelClick();
                break;
            case R.id.btn_sure:
                onUpLoadClick();
                break;
            case R.id.btn_take:
                // Passes this as the capture callback, so the image bytes arrive in onTackClick.
                CameraInterface.getInstance().takePhoto(this);
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void cameraHasOpened() {
        // Preview can start only after the camera reports it is open, which is why it is started
        // from this callback and not from onResume.
        CameraInterface.getInstance().doStartPreview(mHolder, this, this);
    }

    @Override
    public void postPreview(int preWidth, int preHeight) {
    }


    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onTackClick(final byte[] data) {
        // The camera is stopped before saving so the preview freezes. saveImage then sets imgPath,
        // and the UI moves to the confirm bar with the flash button hidden.
        CameraInterface.getInstance().doStopCamera();
        saveImage(data);
        btn_up_load.setText("上传");
        Toast.makeText(this, "拍照成功", Toast.LENGTH_SHORT).show();
        include_iv_right.setVisibility(View.GONE);
        rl_bottom_takephoto.setVisibility(View.GONE);
        rl_bottom_sure.setVisibility(View.VISIBLE);

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onCancelClick() {
        // Deletes the saved photo and opens the camera again; that leads back to cameraHasOpened
        // and a new preview, with the take bar restored.
        removeFile();
        CameraInterface.getInstance().doOpenCamera(mHolder, this);
        iv_preview.setVisibility(View.GONE);
        include_iv_right.setVisibility(View.VISIBLE);
        rl_bottom_sure.setVisibility(View.GONE);
        rl_bottom_takephoto.setVisibility(View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onUpLoadClick() {
        boolean haveConnect = NetWorkUtil.isNetworkConnected(this);
        boolean haveWifi = NetWorkUtil.isWifi(this);

        // Upload goes ahead when either check reports a connection; otherwise the user gets a
        // toast and nothing is sent.
        if (haveConnect || haveWifi) {
            uploadFile();
        } else {
            Toast.makeText(this, "移动网络和Wifi不可用，请到网络稳定的环境下上传", Toast.LENGTH_SHORT).show();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void uploadFile() {
        Log.i(TAG, "上传弹框");
        // Each upload makes a new non-cancelable dialog, and both Retrofit callbacks dismiss it,
        // so it closes however the request ends.
        rxDialogLoading = new RxDialogLoading(this);
        rxDialogLoading.setCancelable(false);//加载层不消失
        rxDialogLoading.setLoadingText("正在进行网络请求，时间可能长达1-3分钟，请不要退出...");
        rxDialogLoading.show();

        requestFileUploadData();
    }


    //上传（普通表单、文件）
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void requestFileUploadData() {
        //普通表单
        RequestBody orderCode = RxPartMapUtils.toRequestBodyOfText(mOrderCode);
        RequestBody mPhonel = RxPartMapUtils.toRequestBodyOfText(mPhone);
        RequestBody mTitleIdl = RxPartMapUtils.toRequestBodyOfText(mTitleId);
        RequestBody mTitleNamel = RxPartMapUtils.toRequestBodyOfText(mTitleName);
        RequestBody modIdl = RxPartMapUtils.toRequestBodyOfText(mModId);
        RequestBody itemIdl = RxPartMapUtils.toRequestBodyOfText(mItemId);
        RequestBody modTypel = RxPartMapUtils.toRequestBodyOfText(mModType);
        // Concatenation turns the int into text, for example 3 becomes "3".
        RequestBody mSnl = RxPartMapUtils.toRequestBodyOfText("" + mSn);
        RequestBody addInfo = RxPartMapUtils.toRequestBodyOfText("备注");
        RequestBody orderNol = RxPartMapUtils.toRequestBodyOfText(mOrderNo);
        RequestBody mTitleTypel = RxPartMapUtils.toRequestBodyOfText(mTitleType);

        //文件
        Map<String, RequestBody> palin = new HashMap<>();
        // Retrofit writes a part-map key into the header as form-data; name="key", so the embedded
        // quote and filename turn it into a file part. For example, phone 138, order A1 and file
        // x.jpg give name="138A1"; filename="x.jpg".
        palin.put(mPhone + mOrderCode + "\"; filename=\"" + new File(imgPath).getName(), RxPartMapUtils.toRequestBodyOfImage(new File(imgPath)));

        Log.i(TAG, "单图上传taskNo--->" + orderNol + "----->" + mTitleType + "----->" + mOrderNo + "----->" + mModType);

        ApiService.getInstance()
                .fileUpload(mPhonel, orderCode, mTitleIdl, modIdl, itemIdl, modTypel, addInfo,
                        orderNol, mTitleTypel, palin, new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (rxDialogLoading != null) {
                                    rxDialogLoading.dismiss();
                                }
                                // Retrofit calls onResponse for any HTTP reply, including error
                                // status codes. An error status is shown like a failure and keeps
                                // the screen; any other reply ends it with result 2.
                                if (!response.isSuccessful()) {
                                    Toast.makeText(SingleTakePhotoActivity.this, "上传失败：" + response.message(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent intent = new Intent();
                                // Result code 2 with an empty intent signals the caller that the
                                // photo was accepted; finishing here closes the camera screen.
                                setResult(2, intent);
                                SingleTakePhotoActivity.this.finish();

                                Log.i(TAG, "上传成功--------");
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                if (rxDialogLoading != null) {
                                    rxDialogLoading.dismiss();
                                }
                                // On a transport failure the screen stays in confirm mode with the
                                // file kept, so upload can be tapped again.
                                Toast.makeText(SingleTakePhotoActivity.this, "上传失败：" + t.toString(), Toast.LENGTH_SHORT).show();
                                Log.i(TAG, "上传失败:" + t.getMessage());
                            }
                        });

    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private void saveImage(byte[] data) {
        // 将byte数组转成Bitmap
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // The decoded bitmap goes through CameraUtil with mCameraId before any text is drawn on
        // it.
        Bitmap rotaingBitmap = CameraUtil.getInstance().setTakePicktrueOrientation
                (mCameraId, bitmap);

        BitmapDrawTextManager bitmapDrawTextManager = new BitmapDrawTextManager(this);
        //地址水印
        mShuiYin = locationData;
        mDrawTextBitmap = bitmapDrawTextManager.drawTextToBitmap(rotaingBitmap, mShuiYin);

        File2Utils file2Utils = File2Utils.getInstance();
        // Saves the stamped bitmap as a .jpg under PAPERS_PATH, passing the order code along, and
        // keeps the returned path for upload and deletion.
        imgPath = file2Utils.saveBitmapToFile(mDrawTextBitmap, File2Utils.PAPERS_PATH, ".jpg", mOrderCode);
        try {
            // EXIF data is written into the file already on disk, after the bitmap has been saved.
            ExifInterface exif = new ExifInterface(imgPath);
            //纬度和经度
            if (latitude != 0 || longitude != 0) {
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, degressToString(longitude) + "" + "");
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, degressToString(latitude) + "" + "");
            }
            //拍摄时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String time = formatter.format(curDate);
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, time);
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "水印定位：" + locationData);
        Logger.i(TAG, "path：" + imgPath);
        iv_preview.setVisibility(View.VISIBLE);
    }


    //删除图片
    private void removeFile() {
        //根据存放图片的路径进行删除
        File file = new File(imgPath);
        // When the file is gone, imgPath keeps its old value.
        if (file.exists()) {
            file.delete();
            imgPath = "";
            Log.e(TAG, "删除成功");
        } else {
            Log.e(TAG, "file does not exist");
        }
    }


    /**
     * 将经度或者纬度信息转换为度分秒格式
     *
     * @param digitalDegree
     * @return
     */
    public static String degressToString(double digitalDegree) {
        // Builds an EXIF rational degrees/minutes/seconds string with seconds scaled by 10000. For
        // example, 30.5078125 gives 30 degrees, minutes 0.5078125×60=30.46875 truncated to 30,
        // then seconds 0.46875×60=28.125, or 281250, so the result is "30/1,30/1,281250/10000".
        int digree = (int) digitalDegree;
        double dm = (digitalDegree - (double) digree) * 60;

        // The int casts truncate toward zero, so a negative input puts its sign on every nonzero
        // part; for example, -30.5 gives "-30/1,-30/1,0/10000".
        int minute = (int) dm;
        double ds = (dm - (double) minute) * 60;

        int second = (int) (ds * 10000);
        return digree + "/1," + minute + "/1," + second + "/10000";
    }


    //方向检测
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Both branches request portrait, so a turn to landscape is pushed back to portrait;
            // any exception while doing so is ignored.
            if (this.getResources().getConfiguration().orientation == Configuration
                    .ORIENTATION_LANDSCAPE) {
                //横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (this.getResources().getConfiguration().orientation == Configuration
                    .ORIENTATION_PORTRAIT) {
                //竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
        }
    }


    /**
     * 检查相机权限并打开相机
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on a worker thread after a 50 ms pause. The camera is opened only with the
            // permission granted; the user's answer to the request resumes the screen again.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // An interrupted sleep is only printed, and the permission check still
                        // runs.
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Only CAMERA is checked, but if it is missing the request also asks for
                    // external storage write access.
                    int permissionRes = ContextCompat.checkSelfPermission(SingleTakePhotoActivity.this
                            , Manifest.permission.CAMERA);
                    if (permissionRes != PackageManager.PERMISSION_GRANTED) {
                        //判断用户是否拥有摄像头权限
                        ActivityCompat.requestPermissions(SingleTakePhotoActivity.this, new
                                        String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                CAMERA_OK);
                    } else {
                        // Opening here from the worker thread triggers cameraHasOpened, which
                        // starts the preview.
                        CameraInterface.getInstance().doOpenCamera(mHolder,
                                SingleTakePhotoActivity.this);
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取指定路径上文件名
    public String getFileName(String pathandname) {
        // Returns the name between the last slash and the last dot, for example "/a/b/photo.jpg"
        // gives "photo". It returns null if either one is missing, and it throws if the last dot
        // comes before the last slash.
        String fileName = null;
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            fileName = pathandname.substring(start + 1, end);
        }

        return fileName;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
