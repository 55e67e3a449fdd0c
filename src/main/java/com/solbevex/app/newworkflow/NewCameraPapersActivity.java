/*
 * Camera screen that photographs documents for one workflow node, which it reads from the local
 * database by the "nodeId" extra. onResume opens the camera once the camera permission is granted;
 * the open callback starts the preview, and each shot comes back through onTackClick. That
 * callback stops the camera, rotates and watermarks the picture, and writes a full-size file and a
 * downsampled copy. The user then discards the shot, adds it and shoots again, or finishes. Each
 * kept shot appends both of its paths to comma-joined strings on the node entry, and saveImageToDB
 * writes the entry and broadcasts those paths before the screen closes.
 */
package com.solbevex.app.newworkflow;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.solbevex.app.newworkflow.activity.NewFlowActivity;
import com.solbevex.app.newworkflow.camera.CameraSurfaceView;
import com.solbevex.app.newworkflow.db.NodeDataEntry;
import com.solbevex.app.newworkflow.utils.BitmapUtils;
import com.solbevex.app.newworkflow.utils.CameraInterface;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.utils.camera.CameraUtil;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 新拍摄页面
 */
public class NewCameraPapersActivity extends AppCompatActivity
        implements View.OnClickListener, CameraInterface.CamOpenOverCallback
        , CameraInterface.CamStartPreviewCallback,
        CameraInterface.CamOnTackClickCallback {

    /**
     * Created in saveImageToDB and registered for the same action that method broadcasts.
     */
    NewFlowActivity.FinishTakePhotoReceiver finishTakePhotoReceiver;
    /**
     * This screen's own: it is set when saveImageToDB registers the receiver and cleared in
     * onDestroy when it is unregistered.
     */
    public boolean finishTakePhotoBoradcastTag=false;
    /**
     * Request code sent with the permission request in onResume.
     */
    private final int CAMERA_OK = 1001;
    private ArrayList<Flow> flowList = new ArrayList<>();
    private ArrayList<FlowNodeAttribute> flowNodeAttributes;

    private Button btn_cancel;
    private Button btn_sure;
    private Button btn_next;
    private Button btn_take;
    private RelativeLayout rl_bottom_sure;
    private RelativeLayout rl_bottom_takephoto;
    private ImageView iv_preview;
    private SurfaceHolder mHolder;
    private ImageView include_iv_left;
    private ImageView include_iv_right;
    private CameraSurfaceView mSurfaceView;
    private boolean mIsPortrait;//是否竖直屏幕
    private final String TAG ="证件拍摄";
    /**
     * Coordinates from LocationCityManager. Only when both are exactly 0 does saveImage skip the
     * EXIF GPS tags.
     */
    private double latitude;
    private double longitude;
    private Intent intent;//发送广播的意图
    /**
     * Paths of the latest shot's full-size file and downsampled file. removeFile resets each one
     * after deleting its file.
     */
    private String imgPath = "";
    private String desImgPath = "";
    private String imge_binarization;
    /**
     * Kept shots in the order they were taken, starting with any paths already stored on the node.
     */
    private ArrayList<String> imgPaths = new ArrayList<>();
    private ArrayList<String> desImgPaths = new ArrayList<>();
    private SQLManager sqlManager;
    /**
     * Camera id passed to the rotation helper. It is not reassigned in this class.
     */
    private int mCameraId = 0;
    private NodeDataEntry nodeDataEntry;
    private String shuiYin;
    private String locationData;
    private String authCode;
    private String dealer;
    private String name;
    private String phone;
    private String uploadFilePath;
    /**
     * Node id from the intent; it is 0 when the extra is absent.
     */
    private Long id;
    private FlowNodeAttribute flowNodeAttribute;
    private int compress = 100;
    private int binarization = 1000;
    private int screenWidth;
    private int screenHeight;
    private int flowCnum = 0;
    /**
     * Number of shots on the node, counting stored ones. It rises by one on each add or finish,
     * and reaching 5 through add ends the screen.
     */
    private int count;
    /**
     * A value of 1 marks a retake: the next kept shot replaces the stored lists instead of
     * appending to them.
     */
    private int isAgain;
    private int currentPosition;
    /**
     * Comma-joined forms of imgPaths and desImgPaths, in the same form they are stored on the node
     * and broadcast.
     */
    String imgs = "";
    String desimgs = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_workflow_activity_camera_papers);
        // initData must run first, because initView reads nodeDataEntry to decide whether the next
        // button is shown.
        initData();
        initView();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    protected void onResume() {
        super.onResume();
        try {
            // The permission check and the camera open run on a new thread after a 50 ms sleep.
            // mHolder is already set by initView when this runs.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // requestPermissions does not wait for the user's answer, so the camera is
                    // opened only with the permission granted; the answer resumes the screen again.
                    if ((ContextCompat.checkSelfPermission(NewCameraPapersActivity.this, android.Manifest.permission.CAMERA))
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(NewCameraPapersActivity.this,
                                new String[]{android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                CAMERA_OK);
                    } else {
                        CameraInterface.getInstance().doOpenCamera(NewCameraPapersActivity.this.mHolder, NewCameraPapersActivity.this);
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
        LocationCityManager locationCityManager = new LocationCityManager(this);
        // Takes a fresh location text and coordinates; the coordinates are used later for EXIF GPS
        // tags.
        locationData = locationCityManager.initLocation();
        latitude = locationCityManager.getLatitude();
        longitude = locationCityManager.getLongitude();
        // Falls back to the saved location text when the fresh one is empty.
        if (TextUtils.isEmpty(locationData)) {
            locationData = SPUtils.getSharedString(this, "locationData", "");
        }
        authCode = SPUtils.getSharedString(this, "GET_CIPHER", "");
        id = getIntent().getLongExtra("nodeId", 0);
        nodeDataEntry = sqlManager.queryNodeDataEntryById(id);
        isAgain = getIntent().getIntExtra("isAgain", 0);
        // An empty stored path means no shots yet. Otherwise count is the number of stored paths,
        // for example "a.jpg,b.jpg" gives 2.
        if ("".equals(nodeDataEntry.getImgPath())) {
            count = 0;
        } else {
            count = nodeDataEntry.getImgPath().split(",").length;
            String[] tmpImgPaths = nodeDataEntry.getImgPath().split(",");
            String[] tmpDesImgPaths = nodeDataEntry.getDesImgPath().split(",");
            // Rejoins the pieces with commas while filling the list, so "a.jpg,b.jpg" gives imgs
            // "a.jpg,b.jpg" and imgPaths [a.jpg, b.jpg].
            for (int i = 0; i < tmpImgPaths.length; i++) {

                if (i == 0) {
                    imgs = tmpImgPaths[i];
                } else {
                    imgs = imgs + "," + tmpImgPaths[i];
                }
                imgPaths.add(tmpImgPaths[i]);
            }
            // Does the same for the downsampled paths. count is taken only from the full-size
            // list.
            for (int i = 0; i < tmpDesImgPaths.length; i++) {

                if (i == 0) {
                    desimgs = tmpDesImgPaths[i];
                } else {
                    desimgs = desimgs + "," + tmpDesImgPaths[i];
                }
                desImgPaths.add(tmpDesImgPaths[i]);
            }
        }
    }

    public void initView() {

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_next = (Button) findViewById(R.id.btn_next);
        // Only the node code REPEATEDLY_PHOTO shows the next button, which is the path for adding
        // more than one shot.
        if ("REPEATEDLY_PHOTO".equals(nodeDataEntry.getNodeCode())) {
            btn_next.setVisibility(View.VISIBLE);
        }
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

        // onResume, onCancelClick and onAddClick pass this holder to the camera helper, so it must
        // be set before any of them runs.
        mHolder = mSurfaceView.getSurfaceHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister only when this screen's flag records a registration.
        if (finishTakePhotoBoradcastTag) {
            finishTakePhotoBoradcastTag = false;
            unregisterReceiver(finishTakePhotoReceiver);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_iv_left:

                // Back saves and broadcasts only when imgs is non-empty, meaning the node already
                // had paths or a shot was added. A shot that was taken but not yet added or
                // finished is not saved.
                if (!"".equals(imgs)){
                    saveImageToDB();
                }
                finish();
                break;
            case R.id.include_iv_right:
                CameraInterface.getInstance().switchFlash();
                break;
            case R.id.btn_cancel:
                onCancelClick();
                break;
            case R.id.btn_sure:
                onFinishedClick();
                break;
            case R.id.btn_next:
                onAddClick();
                break;
            case R.id.btn_take:
                // The picture comes back later through onTackClick.
                CameraInterface.getInstance().takePhoto(NewCameraPapersActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * 转换经纬度格式
     */
    public static String degressToString(double digitalDegree
    ) {
        // Builds the EXIF rational text "degrees/1,minutes/1,seconds×10000/10000" by truncating
        // each part. For example, 10.015625 gives 10 degrees, 0.9375 minutes truncated to 0, and
        // 56.25 seconds, so "10/1,0/1,562500/10000". A negative input makes every part negative,
        // for example -10.5 gives "-10/1,-30/1,0/10000".
        int degree = 0;
        int minute = 0;
        int second = 0;
        double degreeTmp = digitalDegree;
        double minuteTmp = 0;

        // 获得度
        degree = (int) degreeTmp;

        // 获得分
        minuteTmp = (degreeTmp - degree) * 60;
        minute = (int) minuteTmp;

        // 获得秒（放大10000倍）
        second = (int) (10000 * (minuteTmp - minute) * 60);

        return degree + "/1," + minute + "/1," + second + "/10000";
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        try {
            super.onConfigurationChanged(config);
            // Both branches request portrait, so the screen stays in portrait whichever
            // orientation is reported. Exceptions are swallowed.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {   //横屏
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {    //竖屏
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception ex) {
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void cameraHasOpened() {
        // Starts the preview once the camera reports that it is open, with this activity receiving
        // the preview and shot callbacks.
        CameraInterface.getInstance().doStartPreview(mHolder, this, this);

    }

    @Override
    public void postPreview(int pvWidth, int pvHeight) {
    }


    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onTackClick(byte[] data) {
        // Stops the camera before saving; discard and add reopen it through doOpenCamera.
        CameraInterface.getInstance().doStopCamera();
        saveImage(data);
        // Swaps the shutter bar for the bar that keeps or discards this shot.
        rl_bottom_takephoto.setVisibility(View.GONE);
        rl_bottom_sure.setVisibility(View.VISIBLE);
    }




    private void showSucceedToast() {
        String nodeTitle = "拍摄成功";
        Toast toast = Toast.makeText(getApplicationContext(), nodeTitle, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_view, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_content);
        tv.setText(nodeTitle);
        toast.setView(layout);
        toast.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private void saveImage(byte[] data) {
        // Decodes the JPEG bytes, rotates them for mCameraId, and then draws the watermark before
        // anything is written.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        //设置Bitmap的方向
        Bitmap rotaingBitmap = CameraUtil.getInstance().setTakePicktrueOrientation(mCameraId, bitmap);
        BitmapDrawTextManager drawTextManager = new BitmapDrawTextManager(this);
        Logger.i(TAG, "水印定位：" + locationData);
        // The watermark is the location text alone unless all four of cipher, dealer, name and
        // phone are non-empty.
        if (TextUtils.isEmpty(authCode) || TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(dealer)) {
            shuiYin = locationData;
        } else {
            shuiYin = "验证码：" + authCode + "   经销商名称：" + dealer + ";监管员姓名：" + name + "  手机号：" + phone + ";" + locationData;
        }
        Bitmap drawTextBitmap = drawTextManager.drawTextToBitmap(rotaingBitmap, shuiYin);
        File2Utils file2Utils = File2Utils.getInstance();
        // The full-size watermarked file, stored under the node's order code; the EXIF tags below
        // are written into it.
        imgPath = file2Utils.saveBitmapToFile(drawTextBitmap, file2Utils.PAPERS_PATH, ".jpg", nodeDataEntry.getOrderCode());
        Logger.i(TAG, "保存原文件，不作二值化处理，也不作压缩");
        // A downsampled copy decoded from the file just saved, using the arguments 30 and 60, and
        // saved as a second file under the same order code.
        Bitmap desBitmap = BitmapUtils.decodeSampledBitmapFromFd(imgPath, 30, 60);
        desImgPath = file2Utils.saveBitmapToFile(desBitmap, file2Utils.PAPERS_PATH, ".jpg", nodeDataEntry.getOrderCode());

        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // GPS tags are written unless both coordinates are exactly 0, so a fix with only one
            // coordinate at 0 still gets both tags.
            if (latitude != 0 || longitude != 0) {
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                        "" + degressToString(longitude));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                        "" + degressToString(latitude));
            }
            // This pattern matches the EXIF date-time layout, which uses colons in the date part.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String time = simpleDateFormat.format(date);
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, time);
            // saveAttributes rewrites the file. If anything in this block fails, the error is
            // printed and the shot is kept without the tags.
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_preview.setVisibility(View.VISIBLE);

    }

    public void onCancelClick() {
        // Discards the shot that has not been kept by deleting both of its files, then reopens the
        // camera. The kept lists and count are untouched.
        removeFile();
        iv_preview.setVisibility(View.GONE);
        CameraInterface.getInstance().doOpenCamera(mHolder, this);
        rl_bottom_sure.setVisibility(View.GONE);
        rl_bottom_takephoto.setVisibility(View.VISIBLE);
    }

    private void removeFile() {

        // Each path is reset only when its file existed; otherwise the field keeps its value.
        File file = new File(imgPath);
        if (file.exists()) {//如果文件存在
            file.delete();//删除文件
            imgPath = "";
            Log.e("papers", "删除成功");
        }
        File desfile = new File(desImgPath);
        if (desfile.exists()) {//如果文件存在
            desfile.delete();//删除文件
            desImgPath = "";
            Log.e("papers", "删除成功");
        }
    }

    public void onAddClick() {
        // count includes this shot, so the 5th shot saves the node and finishes the screen. For
        // example, with 2 stored shots the third add makes count 5.
        count = count + 1;
        saveImages();
        if (count == 5) {
            saveImageToDB();
            finish();
        }
        iv_preview.setVisibility(View.GONE);
        rl_bottom_takephoto.setVisibility(View.VISIBLE);
        rl_bottom_sure.setVisibility(View.GONE);
        CameraInterface.getInstance().doOpenCamera(mHolder, this);

    }

    /**
     * 完成拍摄
     */
    public void onFinishedClick() {
        // Keeps the current shot, then saves the node, broadcasts, and closes the screen.
        count = count + 1;
        saveImages();
        saveImageToDB();
        finish();
    }

    public void saveImages() {
        // On a retake, the first kept shot drops the stored lists, so the node keeps only the
        // shots from this visit. Resetting isAgain makes later shots append.
        if (isAgain == 1) {
            imgPaths.clear();
            desImgPaths.clear();
            imgs = "";
            desimgs = "";
            isAgain = 0;
            // 重拍时当前这张计为第一张
            count = 1;
        }
        imgPaths.add(imgPath);
        // The first path becomes the whole string; each later one is appended from index count-1.
        // That index is the newest entry while count equals the list size: stored "a,b" plus an
        // add gives count 3, index 2 and imgs "a,b,c".
        if (imgPaths.size() <= 1) {
            imgs = imgPaths.get(0);
        } else {
            imgs = imgs + "," + imgPaths.get(count - 1);
        }
        // The same joined string becomes both the image path and the upload path, and the node is
        // marked finished.
        nodeDataEntry.setImgPath(imgs);
        nodeDataEntry.setUploadFilePath(imgs);
        nodeDataEntry.setIsFinished(true);

        // The downsampled list is built the same way with the same count-1 index, so it relies on
        // count matching this list's size too.
        desImgPaths.add(desImgPath);
        if (desImgPaths.size() <= 1) {
            desimgs = desImgPaths.get(0);
        } else {
            desimgs = desimgs + "," + desImgPaths.get(count - 1);
        }
        nodeDataEntry.setDesImgPath(desimgs);
    }

    /**
     * 保存节点数据到本地数据库并发送拍摄完成广播
     */
    public void saveImageToDB() {
        // On success, registers the receiver once per screen, then broadcasts the node id with
        // both comma-joined path lists. On failure only a toast is shown.
        boolean flag = sqlManager.updateNodeDataEntry(nodeDataEntry);
        // A failed database update shows only a toast; no broadcast is sent and the receiver is
        // not registered.
        if (flag) {
            if (!finishTakePhotoBoradcastTag) {
                finishTakePhotoReceiver = new NewFlowActivity.FinishTakePhotoReceiver();
                finishTakePhotoBoradcastTag = true;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.Finished");
                // The receiver is registered in this activity's context, so it also gets the
                // broadcast sent just below and any later ones until onDestroy.
                registerReceiver(finishTakePhotoReceiver, intentFilter);
            }
            intent = new Intent();
            intent.setAction("android.intent.action.Finished");
            // The extras carry the node id and both joined path strings, for example imgPath
            // "a.jpg,b.jpg".
            intent.putExtra("nodeId", id);
            intent.putExtra("imgPath",imgs);
            intent.putExtra("desImgPath",desimgs);
            sendBroadcast(intent);
        } else {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }


}
