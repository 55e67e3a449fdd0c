package com.solbevex.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solbevex.app.R;
import com.solbevex.app.plugin.CfsPlugin;
import com.solbevex.app.plugin.ZxingPlugin;
import com.solbevex.app.utils.camera.CameraUtil;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：从相机预览帧中识别二维码。
 * <p>
 * The back camera's preview frames (NV21) are decoded one at a time on a worker thread; a frame
 * without a QR code asks for the next one. The first code found is handed on by the extra
 * "action" the screen was started with, then the screen finishes:
 * <ul>
 * <li>"openZxingAction" (CfsPlugin): the text is a task number, {@link CfsPlugin#returnScanResult}.</li>
 * <li>"getpayVoucher" (CfsPlugin): the text is a payment code, {@link CfsPlugin#returnPayVoucher}.</li>
 * <li>no action (ZxingPlugin): that plugin takes no result back; its JS callback
 * {@link ZxingPlugin#runJS()} is run.</li>
 * </ul>
 */
public class ScanActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, View.OnClickListener {
    private static final String TAG = "ScanActivity";

    /**
     * Request code of the camera permission request.
     */
    private static final int CAMERA_OK = 1001;

    private static final String ACTION_SCAN_TASK = "openZxingAction";
    private static final String ACTION_PAY_VOUCHER = "getpayVoucher";

    private SurfaceHolder mHolder;
    private boolean hasSurface = false;
    private Camera mCamera;
    private final int mCameraId = 0;

    /**
     * The extra "action", or null when started by ZxingPlugin.
     */
    private String action;
    /**
     * Set once a code has been found, so later frames are ignored.
     */
    private boolean scanned = false;

    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        action = getIntent().getStringExtra("action");

        // 只识别二维码
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        multiFormatReader.setHints(hints);

        Button btnBack = findViewById(R.id.btn_scan_back);
        btnBack.setOnClickListener(this);
        SurfaceView svScan = findViewById(R.id.sv_scan);
        mHolder = svScan.getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_OK);
        } else {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_OK) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "没有相机权限，无法扫描", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scan_back) {
            finish();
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
        closeCamera();
    }

    /**
     * Opens the back camera and starts the preview on the surface, once both the surface and the
     * camera permission are there.
     */
    private void openCamera() {
        if (mCamera != null || !hasSurface || scanned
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
            try {
                CameraUtil.getInstance().setCameraDisplayOrientation(this, mCameraId, mCamera);
            } catch (RuntimeException e) {
                Log.e(TAG, "预览方向设置失败：" + e);
            }
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            requestFrame();
        } catch (Exception e) {
            Log.e(TAG, "打开相机失败：" + e);
            Toast.makeText(this, "打开相机失败", Toast.LENGTH_SHORT).show();
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Asks the camera for the next preview frame.
     */
    private void requestFrame() {
        if (mCamera != null && !scanned) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (data == null || decodeHandler == null || scanned) {
            requestFrame();
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            onScanResult(text);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes one NV21 preview frame (its Y plane is the luminance).
     *
     * @return the QR code's text, or null when the frame holds none
     */
    private String decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result result = multiFormatReader.decodeWithState(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "预览帧无法识别：" + e);
            return null;
        } finally {
            multiFormatReader.reset();
        }
    }

    /**
     * Hands the scanned text on by the screen's action and closes the screen.
     */
    private void onScanResult(String text) {
        if (scanned) {
            return;
        }
        scanned = true;
        closeCamera();
        Log.i(TAG, "扫描结果：" + text + "，action：" + action);
        if (ACTION_SCAN_TASK.equals(action)) {
            CfsPlugin.returnScanResult(text);
        } else if (ACTION_PAY_VOUCHER.equals(action)) {
            CfsPlugin.returnPayVoucher(text);
        } else {
            ZxingPlugin.runJS();
        }
        finish();
    }
}
