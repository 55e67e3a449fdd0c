/*
 * Wraps one shared legacy android.hardware.Camera for taking photos: it opens the camera, fits
 * preview and picture sizes to the screen, shows the preview on a SurfaceHolder, captures JPEG
 * bytes, toggles the torch and releases the device. All methods share the singleton's mCamera,
 * mCameraId and safeToTakePicture state. The expected order is doOpenCamera (or doStartPreview,
 * which opens on demand), then doStartPreview, then takePhoto, with doStopCamera at the end. A
 * successful doStartPreview arms safeToTakePicture, and takePhoto disarms it, so each capture
 * needs a fresh preview start.
 */
package com.solbevex.app.newworkflow.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.solbevex.app.utils.camera.CameraUtil;

import java.util.Iterator;
import java.util.List;

public class CameraInterface {
    private static final String TAG = "CameraInterface";
    private Camera mCamera;
    private int mCameraId = 0;
    private boolean mIsPortrait;
    private static CameraInterface mCameraInterface;
    private boolean safeToTakePicture = false;
    private int screenWidth;
    private int screenHeight;

    private CameraInterface() {
    }

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each build one and
     * end up with separate camera state.
     */
    public static synchronized CameraInterface getInstance() {
        if (mCameraInterface == null) {
            mCameraInterface = new CameraInterface();
        }
        return mCameraInterface;
    }

    /**
     * 拍照
     */
    public void takePhoto(final CamOnTackClickCallback callback) {
        // Ignored unless a preview was started since the last shot, because calling takePicture
        // while a capture is in progress or without a running preview makes the Camera API throw.
        if (mCamera != null && safeToTakePicture) {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {  //调用相机拍照
                @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // Runs when the JPEG data is ready, after takePhoto has already returned; the
                    // raw and shutter callbacks are passed as null.
                    callback.onTackClick(data);
                }
            });
            // Cleared at once rather than in the callback, so a second tap before the picture
            // arrives is dropped; takePicture stops the preview, so only the next doStartPreview
            // sets this again.
            safeToTakePicture = false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void doOpenCamera(SurfaceHolder mHolder, CamOpenOverCallback callback) {
        //获取摄像头
        mCameraId = 0;
        // A camera that is already open is reused, so repeated calls never hit Camera.open on a
        // device this class still holds.
        if (mCamera == null) {
            Log.e("pagers", "mCamera == null");
            mCamera = getCamera(mCameraId);
            // If Camera.open failed (getCamera returned null) or no holder is given, the callback
            // is never invoked and the caller just sees no reaction.
            if (mCamera != null && mHolder != null) {
                Log.e("pagers", "mHolder != null");
                callback.cameraHasOpened();
            }
        } else {
            // Already open: the preview starts on it, without opening the camera a second time.
            callback.cameraHasOpened();
        }
    }

    /**
     * 开启预览
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void doStartPreview(SurfaceHolder mHolder, CamStartPreviewCallback callback, Activity activity) {
        //获取相机的宽、高
        Resources mResources = activity.getResources();
        final DisplayMetrics dm = mResources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Any other orientation value (undefined or square) keeps mIsPortrait from the previous
        // call, which starts as false.
        if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsPortrait = false;
        } else if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsPortrait = true;
        }
        // Steps must run in this order: parameters and the display surface are set before
        // startPreview, and only after startPreview succeeds is capture allowed.
        try {
            if (mCamera == null) {
                mCamera = getCamera(mCameraId); //获取Camera
            }
            //设置相机
            setupCamera(mCamera, mCameraId, screenWidth, screenHeight, mIsPortrait);
            mCamera.setPreviewDisplay(mHolder); //通过SurfaceView显示预览
            CameraUtil.getInstance().setCameraDisplayOrientation(activity, mCameraId, mCamera); // 图像预览方向调整
            mCamera.startPreview(); //开启预览
            safeToTakePicture = true;
        } catch (Exception e) {
            // Any failure in setup or preview recreates the activity, so its normal lifecycle can
            // reopen the camera and try again.
            Log.e("一般拍照","预览相机异常了~！");
            activity.recreate();
            e.printStackTrace();
        }

    }

    /**
     * 释放相机资源
     */
    public void doStopCamera() {
        if (mCamera != null) {
            // The preview callback is cleared before stopping, so no frame is delivered to a
            // callback on a camera that is about to be released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Nulling the field lets the next doOpenCamera or doStartPreview open the device again
            // instead of using a released object.
            mCamera = null;
        }
    }

    /**
     * 切换闪光灯
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public void switchFlash() {
        if (mCamera != null) {
            Camera.Parameters _Parameters = mCamera.getParameters();
            try {
                // When the camera has no flash, getFlashMode returns null; the resulting exception
                // is caught below, so the call changes nothing.
                if (_Parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    _Parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                } else {
                    _Parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
                mCamera.setParameters(_Parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //监听
    public interface CamOpenOverCallback {
        void cameraHasOpened();
    }

    public interface CamStartPreviewCallback {
        void postPreview(int width,int height);
    }

    public interface CamOnTackClickCallback {
        void onTackClick(byte[] data);
    }

    /**
     * 获取相机
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public Camera getCamera(int cameraId) {
        Camera _Camera = null;
        try {
            // Camera.open throws when the id does not exist or the camera is held by another app;
            // that case is logged and null is returned.
            _Camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _Camera;
    }

    /**
     * 设置相机
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void setupCamera(Camera camera, int cameraId, int width, int height, boolean isPortrait) {
        if (camera == null) {
            camera = getCamera(cameraId);
        }
        //包含支持相机的信息，格式、分辨率、对焦模式、曝光补偿、是否支持智能设置等等
        Camera.Parameters _Parameters = camera.getParameters();
        // Continuous picture focus is set only when listed as supported, because setParameters
        // rejects unsupported values.
        if (_Parameters.getSupportedFocusModes().contains(  //设置对焦模式（图片模式）
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            _Parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        //返回当前相机支持的预览分辨率
        List<Camera.Size> _SupportedPreviewSizes = _Parameters.getSupportedPreviewSizes();
        //从支持的预览分辨率中获取合适的分辨率
        Camera.Size _PreviewSize = getCloselyPreSize(width, height, _SupportedPreviewSizes, isPortrait);
        _Parameters.setPreviewSize(_PreviewSize.width, _PreviewSize.height); //设置预览尺寸

        //返回当前相机支持的照片分辨率
        List<Camera.Size> _SupportedPictureSizes = _Parameters.getSupportedPictureSizes();
        // The picture size is chosen with the same screen dimensions as the preview, so captured
        // images have the same aspect ratio as what the user sees.
        Camera.Size _PictureSize = getCloselyPreSize(width, height, _SupportedPictureSizes, isPortrait);
        _Parameters.setPictureSize(_PictureSize.width, _PictureSize.height); //设置生成图片的尺寸

        camera.setParameters(_Parameters); //将修改后的_Parameters传给Camera
    }

    /**
     * 根据容器的分辨率从支持的分辨率中获取最适合容器的分辨率
     */
    protected Camera.Size getCloselyPreSize(int surfaceWidth, int surfaceHeight,
                                            List<Camera.Size> preSizeList, boolean isPortrait) {
        int ReqTmpWidth;
        int ReqTmpHeight;
        // 当屏幕为垂直的时候需要把宽高值进行调换，保证宽大于高
        if (isPortrait) {
            ReqTmpWidth = surfaceHeight;
            ReqTmpHeight = surfaceWidth;
        } else {
            ReqTmpWidth = surfaceWidth;
            ReqTmpHeight = surfaceHeight;
        }
        //先查找preview中是否存在与surfaceview相同宽高的尺寸
        for (Camera.Size size : preSizeList) {
            if ((size.width == ReqTmpWidth) && (size.height == ReqTmpHeight)) {
                return size;
            }
        }
        //得到与传入的宽高比最接近的size
        float reqRatio = ((float) ReqTmpWidth) / ReqTmpHeight;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE; //无穷大
        Camera.Size retSize = null;
        for (Camera.Size size : preSizeList) {
            curRatio = ((float) size.width) / size.height;
            deltaRatio = Math.abs(reqRatio - curRatio);
            // The comparison is strict, so among sizes with equal ratio the first one in the list
            // is kept; an empty list returns null.
            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio;
                retSize = size;
            }
        }
        return retSize;
    }

}
