package com.solbevex.app.workflow.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.manager.NextStepManager;
import com.solbevex.app.manager.RemarkDialogManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.camera.CameraUtil;
import com.solbevex.app.weight.AutoScrollTextView;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.SQLFlowManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 证件/资料拍摄节点（CARDPHOTO、A4PHOTO、COMMONPHOTO、REPEATEDLY_PHOTO）
 * <p>
 * Takes the node's photo with the back camera (android.hardware.Camera), shows it for
 * confirmation, then saves it like the other node screens: remark (flow.isremark), AES encryption
 * into File2Utils.PAPERS_PATH, an UploadEntry through SQLFlowManager, then NextStepManager, or
 * FileUploadActivity when a "filePath" extra was given (retake from the upload screen: the row of
 * that path is updated).
 * <p>
 * The node attribute (nodeAttribute[currentPosition], else flowNodeAttribute, else the flow's
 * own) sets the shot: PIXEL0 the widest picture width, COMPRESS the JPEG quality (a number 1-100,
 * or "true" for {@link #COMPRESS_QUALITY}), IMGE_BINARIZATION a black-and-white threshold (a
 * number 0-255, or "true" for 128), TAKE_REPEATEDLY "true" (or a REPEATEDLY_PHOTO node) allows
 * several shots, each saved as its own row.
 * <p>
 * Intent: flowList (ArrayList&lt;Flow&gt;), currentPosition (int), nodeAttribute
 * (ArrayList&lt;FlowNodeAttribute&gt;) or flowNodeAttribute, flowId, filePath.
 */
public class CameraPapersActivity extends AppCompatActivity implements View.OnClickListener,
        SurfaceHolder.Callback {

    private static final String TAG = "CameraPapersActivity";
    private static final int REQUEST_CAMERA = 1001;
    /** JPEG quality used when COMPRESS is "true". */
    private static final int COMPRESS_QUALITY = 60;
    /** Threshold used when IMGE_BINARIZATION is "true". */
    private static final int DEFAULT_BINARIZATION = 128;

    private ArrayList<Flow> flowList;
    private int currentPosition;
    private ArrayList<FlowNodeAttribute> flowNodeAttributes;
    private Flow flow;
    //待上传文件的路径（从文件上传页面重拍时传入）
    private String uploadFilePath;

    /** Widest picture width allowed; 0 = the camera's largest. */
    private int maxPixel;
    private int quality = 100;
    /** Black-and-white threshold, or -1 to keep the colours. */
    private int binarization = -1;
    private boolean takeRepeatedly;

    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady;
    private Camera camera;
    private int cameraId = -1;
    private boolean previewing;
    private boolean taking;

    private AutoScrollTextView autoScrollTextView;
    private ImageView iv_photo;
    private LinearLayout ll_take;
    private LinearLayout ll_confirm;
    private TextView tv_done;
    private TextView tv_count;

    /** The plain JPEG of the shot on screen, until it is confirmed (encrypted) or retaken. */
    private String photoPath = "";
    /** Shots saved on this screen (several only when takeRepeatedly). */
    private int savedCount;
    /** The remark given for this node; asked once, reused for further shots. */
    private String remarkDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_camera);
        // initIntent before initView: the view shows the flow's name and barrage.
        initIntent();
        initView();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /**
     * The camera to use: {@link Camera.CameraInfo#CAMERA_FACING_BACK} here; the head photo asks
     * for the front one.
     */
    protected int getCameraFacing() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * The line shown under the title.
     */
    protected String getPhotoHint() {
        return getString(R.string.wf_papers_hint);
    }

    private void initIntent() {
        Intent intent = getIntent();
        flowList = intent.getParcelableArrayListExtra("flowList");
        currentPosition = intent.getIntExtra("currentPosition", 0);
        flowNodeAttributes = intent.getParcelableArrayListExtra("nodeAttribute");
        uploadFilePath = intent.getStringExtra("filePath");
        flow = flowList.get(currentPosition);

        FlowNodeAttribute attribute = null;
        if (flowNodeAttributes != null && currentPosition < flowNodeAttributes.size()) {
            attribute = flowNodeAttributes.get(currentPosition);
        }
        if (attribute == null) {
            attribute = intent.getParcelableExtra("flowNodeAttribute");
        }
        if (attribute == null) {
            attribute = flow.nodeAttribute;
        }
        if (attribute != null) {
            maxPixel = parseInt(attribute.PIXEL0, 0);
            if ("true".equalsIgnoreCase(attribute.COMPRESS)) {
                quality = COMPRESS_QUALITY;
            } else {
                int compress = parseInt(attribute.COMPRESS, 100);
                quality = compress >= 1 && compress <= 100 ? compress : 100;
            }
            if ("true".equalsIgnoreCase(attribute.IMGE_BINARIZATION)) {
                binarization = DEFAULT_BINARIZATION;
            } else {
                int threshold = parseInt(attribute.IMGE_BINARIZATION, -1);
                binarization = threshold >= 0 && threshold <= 255 ? threshold : -1;
            }
            takeRepeatedly = "true".equalsIgnoreCase(attribute.TAKE_REPEATEDLY);
        }
        if ("REPEATEDLY_PHOTO".equals(flow.nodeCode)) {
            takeRepeatedly = true;
        }
        // A retake from the upload screen replaces that one row only.
        if (!TextUtils.isEmpty(uploadFilePath)) {
            takeRepeatedly = false;
        }
        Log.e(TAG, flow.nodeCode + " maxPixel=" + maxPixel + ";quality=" + quality
                + ";binarization=" + binarization + ";takeRepeatedly=" + takeRepeatedly
                + ";uploadFilePath=" + uploadFilePath);
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_flow_camera_title);
        tv_title.setText(flow.name);
        autoScrollTextView = (AutoScrollTextView) findViewById(R.id.flow_camera_auto_scroll_tv);
        autoScrollTextView.setText(flow.barrage);
        autoScrollTextView.init(getWindowManager());
        autoScrollTextView.startScroll();
        TextView tv_hint = (TextView) findViewById(R.id.tv_flow_camera_hint);
        tv_hint.setText(getPhotoHint());

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_flow_camera);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        iv_photo = (ImageView) findViewById(R.id.iv_flow_photo);
        ll_take = (LinearLayout) findViewById(R.id.ll_flow_take);
        ll_confirm = (LinearLayout) findViewById(R.id.ll_flow_confirm);
        tv_done = (TextView) findViewById(R.id.tv_flow_done);
        tv_count = (TextView) findViewById(R.id.tv_flow_photo_count);
        TextView tv_take_again = (TextView) findViewById(R.id.tv_flow_take_again);
        tv_take_again.setVisibility(takeRepeatedly ? View.VISIBLE : View.GONE);

        findViewById(R.id.tv_flow_take).setOnClickListener(this);
        tv_done.setOnClickListener(this);
        findViewById(R.id.tv_flow_retake).setOnClickListener(this);
        tv_take_again.setOnClickListener(this);
        findViewById(R.id.tv_flow_ok).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No shot waiting for confirmation: back to the live preview.
        if (TextUtils.isEmpty(photoPath)) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        autoScrollTextView.stopScroll();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An unconfirmed shot is not kept.
        deletePhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (TextUtils.isEmpty(photoPath)) {
                    openCamera();
                }
            } else {
                Toast.makeText(this, "请授权相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ---------------------------------------------------------------- camera

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceReady = true;
        if (camera != null && !previewing && TextUtils.isEmpty(photoPath)) {
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Opens the camera of {@link #getCameraFacing()} (camera 0 when there is none facing that
     * way) and starts the preview once the surface exists.
     */
    private void openCamera() {
        if (camera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        cameraId = findCamera(getCameraFacing());
        if (cameraId < 0) {
            Toast.makeText(this, "未检测到相机", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "相机打开失败：" + e);
            camera = null;
            Toast.makeText(this, "相机打开失败，请检查相机权限", Toast.LENGTH_SHORT).show();
            return;
        }
        setupCamera();
        CameraUtil.getInstance().setCameraDisplayOrientation(this, cameraId, camera);
        startPreview();
    }

    private int findCamera(int facing) {
        int number = Camera.getNumberOfCameras();
        if (number == 0) {
            return -1;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < number; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Picture size: the widest not wider than PIXEL0 (the widest of all without it); preview
     * size: the widest with the picture's aspect ratio (else the first offered); continuous
     * focus when offered.
     */
    private void setupCamera() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size pictureSize = null;
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            if (pictureSizes != null) {
                for (Camera.Size size : pictureSizes) {
                    if (maxPixel > 0 && size.width > maxPixel) {
                        continue;
                    }
                    if (pictureSize == null || size.width > pictureSize.width) {
                        pictureSize = size;
                    }
                }
                if (pictureSize == null && !pictureSizes.isEmpty()) {
                    // Every size is wider than PIXEL0: take the narrowest.
                    pictureSize = pictureSizes.get(0);
                    for (Camera.Size size : pictureSizes) {
                        if (size.width < pictureSize.width) {
                            pictureSize = size;
                        }
                    }
                }
            }
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                if (previewSizes != null && !previewSizes.isEmpty()) {
                    float ratio = (float) pictureSize.width / pictureSize.height;
                    Camera.Size previewSize = null;
                    for (Camera.Size size : previewSizes) {
                        if (Math.abs((float) size.width / size.height - ratio) <= 0.05f
                                && (previewSize == null || size.width > previewSize.width)) {
                            previewSize = size;
                        }
                    }
                    if (previewSize == null) {
                        previewSize = previewSizes.get(0);
                    }
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                }
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // The camera's own defaults stay.
            Log.e(TAG, "相机参数设置失败：" + e);
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "预览相机异常：" + e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        previewing = false;
        taking = false;
    }

    // ---------------------------------------------------------------- shots

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_flow_take:
                takePhoto();
                break;
            case R.id.tv_flow_retake:
                retake();
                break;
            case R.id.tv_flow_take_again:
                confirm(true);
                break;
            case R.id.tv_flow_ok:
                confirm(false);
                break;
            case R.id.tv_flow_done:
                //已保存至少一张，进入下一步
                enterActivity();
                break;
            default:
                break;
        }
    }

    private void takePhoto() {
        if (camera == null) {
            Toast.makeText(this, "相机未打开", Toast.LENGTH_SHORT).show();
            openCamera();
            return;
        }
        if (taking) {
            return;
        }
        taking = true;
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    taking = false;
                    // The camera stops its preview after a picture.
                    previewing = false;
                    onPhotoTaken(data);
                }
            });
        } catch (RuntimeException e) {
            taking = false;
            Log.e(TAG, "拍照失败：" + e);
            Toast.makeText(this, "拍照失败，请重新拍摄", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the JPEG upright, applies the node's black-and-white threshold, writes it with the
     * node's quality and shows it for confirmation.
     */
    private void onPhotoTaken(byte[] data) {
        Bitmap bitmap = null;
        if (data != null && data.length > 0) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        if (bitmap == null) {
            Toast.makeText(this, "拍照失败，请重新拍摄", Toast.LENGTH_SHORT).show();
            startPreview();
            return;
        }
        bitmap = CameraUtil.getInstance().setTakePicktrueOrientation(cameraId, bitmap);
        if (binarization >= 0) {
            bitmap = binarize(bitmap, binarization);
        }
        photoPath = savePhoto(bitmap);
        if (TextUtils.isEmpty(photoPath)) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            startPreview();
            return;
        }
        iv_photo.setImageBitmap(bitmap);
        iv_photo.setVisibility(View.VISIBLE);
        ll_take.setVisibility(View.GONE);
        ll_confirm.setVisibility(View.VISIBLE);
    }

    private static Bitmap binarize(Bitmap source, int threshold) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int gray = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            pixels[i] = gray >= threshold ? Color.WHITE : Color.BLACK;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Writes the plain JPEG into File2Utils.PAPERS_PATH (its encrypted copy goes there too, and
     * encrypting deletes this one).
     *
     * @return its path, or "" when it could not be written
     */
    private String savePhoto(Bitmap bitmap) {
        String path = File2Utils.getInstance().createFile(File2Utils.PAPERS_PATH, ".jpg");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            new File(path).delete();
            return "";
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void deletePhoto() {
        if (!TextUtils.isEmpty(photoPath)) {
            new File(photoPath).delete();
            photoPath = "";
        }
    }

    /**
     * Drops the shot on screen and goes back to the live preview.
     */
    private void retake() {
        deletePhoto();
        showTakeBar();
        if (camera == null) {
            openCamera();
        } else {
            startPreview();
        }
    }

    private void showTakeBar() {
        iv_photo.setImageBitmap(null);
        iv_photo.setVisibility(View.GONE);
        ll_confirm.setVisibility(View.GONE);
        ll_take.setVisibility(View.VISIBLE);
        // In repeat mode the node can be left once something is saved.
        tv_done.setVisibility(takeRepeatedly && savedCount > 0 ? View.VISIBLE : View.GONE);
        if (savedCount > 0) {
            tv_count.setText("已保存" + savedCount + "张");
            tv_count.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the shot on screen, asking for the remark first when the flow wants one.
     *
     * @param takeAnother true (repeat mode): stay for another shot; false: go on
     */
    private void confirm(final boolean takeAnother) {
        if (TextUtils.isEmpty(photoPath)) {
            Toast.makeText(this, "请先拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        if (flow.isremark && remarkDesc == null) {
            RemarkDialogManager remarkDialogManager = new RemarkDialogManager(this);
            remarkDialogManager.showRemarkDialog();
            remarkDialogManager.setOnDialogClickListener(new RemarkDialogManager.OnDialogClickListener() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onOkClick(String content) {
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(CameraPapersActivity.this, "备注不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        remarkDesc = content;
                        saveAndGoOn(takeAnother);
                    }
                }
            });
        } else {
            saveAndGoOn(takeAnother);
        }
    }

    private void saveAndGoOn(boolean takeAnother) {
        boolean isSuccess = saveFlowToSQL(remarkDesc == null ? "" : remarkDesc);
        if (!isSuccess) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        savedCount++;
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        if (takeAnother) {
            showTakeBar();
            if (camera == null) {
                openCamera();
            } else {
                startPreview();
            }
        } else {
            enterActivity();
        }
    }

    /**
     * 加密照片并保存流信息进数据库
     */
    private boolean saveFlowToSQL(String remark) {
        EncryptManager encryptManager = EncryptManager.getInstance();
        // aesEncrypt deletes the plain file once the encrypted copy is written.
        String imgPath = encryptManager.aesEncrypt(photoPath, File2Utils.PAPERS_PATH, ".jpg");
        if (TextUtils.isEmpty(imgPath)) {
            return false;
        }
        photoPath = "";
        SQLFlowManager sqlFlowManager = new SQLFlowManager(this);
        // Without an upload path a new row is inserted; with one, that row gets the new file.
        return TextUtils.isEmpty(uploadFilePath) ? sqlFlowManager.saveFlowToSql(flow, remark, imgPath)
                : sqlFlowManager.updateFlowToSql(flow, remark, uploadFilePath, imgPath);
    }

    /**
     * 跳转至下一步窗口或上传界面
     */
    private void enterActivity() {
        if (TextUtils.isEmpty(uploadFilePath)) {
            NextStepManager nextStepManager = new NextStepManager(this, flowList, currentPosition, flowNodeAttributes);
            nextStepManager.nextStep();
        } else {
            Intent intent = new Intent(this, FileUploadActivity.class);
            intent.putParcelableArrayListExtra("flowList", flowList);
            startActivity(intent);
            finish();
        }
    }

    private static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
