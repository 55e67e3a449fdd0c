package com.solbevex.app.workflow.wxcamera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.solbevex.app.workflow.wxcamera.I.IMediaRecorder;
import com.solbevex.app.workflow.wxcamera.utils.CameraParamUtil;

import java.util.List;

/**
 * Camera side of the small-video recorder: it owns the Camera and its preview on the given
 * SurfaceHolder; subclasses do the recording.
 * Use: setSurfaceHolder, prepare (hooks the holder), then startPreview / stopPreview from the
 * screen's onResume / onPause. The preview starts once the surface exists (startPreview before
 * that waits for it), and stopPreview releases the camera, so the next startPreview opens it
 * again. A camera that cannot be opened or previewed (no permission, in use) is reported through
 * OnErrorListener.onVideoError.
 */
public abstract class MediaRecorderBase implements IMediaRecorder, Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = "MediaRecorderBase";

    /** what of onVideoError when the camera cannot be opened or its preview started. */
    private static final int MEDIA_ERROR_CAMERA_PREVIEW = 101;

    protected Camera camera;
    protected Camera.Parameters mParameters;
    protected boolean mRecording;
    /** Screen height / width, the aspect ratio wanted for preview, picture and video sizes. */
    protected float screenProp;
    protected int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    protected SurfaceHolder mSurfaceHolder;
    protected OnEncodeListener mOnEncodeListener;
    protected OnErrorListener mOnErrorListener;

    private final Activity mActivity;
    /** Widest picture, in pixels, a photo may be taken at. */
    private final int mMaximumPicturePixel;
    private int mVideoWidth = 1280;
    private int mVideoHeight = 720;
    private boolean mSurfaceCreated;
    private boolean mStartPreview;

    /**
     * 录制完成回调
     */
    public interface OnEncodeListener {
        void onVideoSuccess(String path, long time);

        void onVideoError();
    }

    /**
     * 录制出错回调
     */
    public interface OnErrorListener {
        void onVideoError(int what, int extra);

        void onAudioError(int what, String message);
    }

    public MediaRecorderBase(Activity activity, int maximumPicturePixel) {
        mActivity = activity;
        mMaximumPicturePixel = maximumPicturePixel;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenProp = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels);
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    public void setOnEncodeListener(OnEncodeListener onEncodeListener) {
        mOnEncodeListener = onEncodeListener;
    }

    /**
     * The wanted video size; the preview is chosen at least this wide.
     */
    public void setVideoRecordedSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
    }

    /**
     * Hooks the holder, so the preview starts when its surface is created and stops when it is
     * destroyed.
     */
    public void prepare() {
        mSurfaceHolder.addCallback(this);
        mSurfaceCreated = mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid();
    }

    public int getCameraId() {
        return mCameraId;
    }

    /**
     * Opens the camera if needed and starts the preview on the holder's surface. Does nothing
     * while the preview runs or before the surface exists.
     */
    public void startPreview() {
        if (mStartPreview || mSurfaceHolder == null || !mSurfaceCreated) {
            return;
        }
        try {
            if (camera == null) {
                camera = Camera.open(mCameraId);
            }
            mParameters = camera.getParameters();
            CameraParamUtil paramUtil = CameraParamUtil.getInstance();

            Camera.Size previewSize = paramUtil.getPictureSize(mParameters.getSupportedPreviewSizes(),
                    Math.max(mVideoWidth, mVideoHeight), screenProp);
            mParameters.setPreviewSize(previewSize.width, previewSize.height);

            Camera.Size pictureSize = getLargestPictureSize(mParameters.getSupportedPictureSizes());
            mParameters.setPictureSize(pictureSize.width, pictureSize.height);

            List<String> focusModes = mParameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mParameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(mParameters);

            camera.setDisplayOrientation(getDisplayOrientation());
            camera.setPreviewDisplay(mSurfaceHolder);
            // One reusable frame buffer; onPreviewFrame hands it back after each frame.
            int bufferSize = previewSize.width * previewSize.height
                    * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            mStartPreview = true;
            onStartPreviewSuccess();
        } catch (Exception e) {
            Log.e(TAG, "startPreview", e);
            releaseCamera();
            if (mOnErrorListener != null) {
                mOnErrorListener.onVideoError(MEDIA_ERROR_CAMERA_PREVIEW, 0);
            }
        }
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void stopPreview() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                Log.e(TAG, "stopPreview", e);
            }
        }
        releaseCamera();
    }

    /**
     * Switches between the back and the front camera, if the device has both.
     */
    public void switchCamera() {
        int facing = mCameraId == getCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cameraId = getCameraIdByFacing(facing);
        if (cameraId == -1 || cameraId == mCameraId) {
            return;
        }
        stopPreview();
        mCameraId = cameraId;
        startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Returns the buffer to the camera for the next frame.
        camera.addCallbackBuffer(data);
    }

    /**
     * Called once the preview runs.
     */
    protected abstract void onStartPreviewSuccess();

    @Override
    public void onAudioError(int what, String message) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onAudioError(what, message);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        mSurfaceCreated = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreated = false;
        stopPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        mStartPreview = false;
    }

    /**
     * The widest size no wider than mMaximumPicturePixel whose ratio is screenProp (within 0.1);
     * without one, the size CameraParamUtil picks for the ratio.
     */
    private Camera.Size getLargestPictureSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            float rate = (float) size.width / size.height;
            if (size.width <= mMaximumPicturePixel && Math.abs(rate - screenProp) <= 0.1f
                    && (best == null || size.width > best.width)) {
                best = size;
            }
        }
        if (best == null) {
            best = CameraParamUtil.getInstance().getPictureSize(sizes, 0, screenProp);
        }
        return best;
    }

    /**
     * Degrees to rotate the preview so it is upright on the current display.
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees;
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private int getCameraIdByFacing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
