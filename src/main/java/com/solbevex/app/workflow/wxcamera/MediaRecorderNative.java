/*
 * Records camera video with the platform MediaRecorder into a timestamped file and reports the
 * outcome to listeners held by the base class. startRecord unlocks the camera, then configures and
 * starts a recorder. stopRecord releases it through mediaRecorderRelease, stops the preview and
 * hands the file path and elapsed time to the encode listener. mediaRecorder, mRecording and
 * mStartRecordingTime are the state these calls share, and getRecordingTime reads them while
 * recording runs.
 */
package com.solbevex.app.workflow.wxcamera;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;

import com.solbevex.app.workflow.wxcamera.utils.CameraParamUtil;

import java.io.File;

public class MediaRecorderNative extends MediaRecorderBase implements MediaRecorder.OnErrorListener {


    /**
     * stopRecord uses null here to choose between reporting success and reporting an error.
     */
    private MediaRecorder mediaRecorder;
    private static final String VIDEO_SUFFIX = ".ts";
    private String mVideoPath;
    /**
     * Wall-clock millis at start; stopRecord puts it back to 0.
     */
    private long mStartRecordingTime;

    public MediaRecorderNative(Activity activity, int maximumPicturePixel) {
        super(activity, maximumPicturePixel);
    }

    public void takePicture(Camera.PictureCallback pictureCallback) {
        camera.takePicture(null, null, null, pictureCallback);
    }

    /**
     * 录像
     */
    @Override
    public void startRecord() {
        // A recorder that is already running is stopped and released before a new session is set
        // up.
        if (mRecording) {
            try {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no camera there is nothing to record; stopRecord reports onVideoError when no
        // recorder is left.
        if (camera == null) {
            stopRecord();
        } else {
            // The camera must be unlocked before MediaRecorder.setCamera can use it; the failure
            // path below locks it again.
            camera.unlock();
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }
            mediaRecorder.reset();
            mediaRecorder.setCamera(camera);

            // 设置声音和图像的来源
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);//视频源  
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//录音源为麦克风  
            // 设置录像完成后视频的封装格式
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// MP4格式
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);//视频编码H264
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//音频编码  
            if (mParameters == null) {
                mParameters = camera.getParameters();
            }

            // The size is picked from the sizes the camera reports for video, using the screen
            // proportion held by the base class.
            Camera.Size videoSize = CameraParamUtil.getInstance().getPictureSize(mParameters.getSupportedVideoSizes(), 1000, screenProp);
            mediaRecorder.setVideoSize(videoSize.width, videoSize.height);
            // Id 1 matches CAMERA_FACING_FRONT, which gets a 270-degree hint; other cameras get 90
            // degrees.
            if (mCameraId == 1) {
                //手机预览倒立的处理  
                mediaRecorder.setOrientationHint(270);
            } else {
                mediaRecorder.setOrientationHint(90);
            }

            // 设置视频停录像时长  
            mediaRecorder.setMaxDuration(10 * 1000);
            // 比特率  
            mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
            //指定使用SurfaceView来预览视频  
            mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

            // The name embeds the current millis, so 12345 gives video_12345.mp4.
            String videoFileName = "video_" + System.currentTimeMillis() + ".mp4";
            //设置录像的保存位置  
            String saveVideoPath = SCamera.VIDEO_TEMP_PATH;
            // SCamera.init must have run first; otherwise VIDEO_TEMP_PATH is null and the path
            // begins with "null".
            mVideoPath = saveVideoPath + File.separator + videoFileName;
            mediaRecorder.setOutputFile(mVideoPath);
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
                // mRecording is set only once start has returned.
                mRecording = true;
                // The start time is the moment recording begins.
                mStartRecordingTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing records: the recorder is released, the camera taken back and the error
                // reported; stopRecord then finds no recorder.
                mediaRecorderRelease();
                // lock hands the camera back to the app after the unlock above.
                camera.lock();
                if (mOnErrorListener != null) {
                    mOnErrorListener.onVideoError(MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
                }
            }

        }
    }

    /**
     * Example: started at 1000 ms and read at 4500 ms gives 3500 ms.
     */
    public long getRecordingTime() {
        // Returns 0 when not recording.
        return (mRecording && mStartRecordingTime != 0) ? System.currentTimeMillis() - mStartRecordingTime : 0;
    }

    @Override
    public void stopRecord() {
        if (mediaRecorder != null) {
            mediaRecorderRelease();
            stopPreview();
            // Elapsed time is taken after release, so it includes the time release needed.
            mOnEncodeListener.onVideoSuccess(mVideoPath, System.currentTimeMillis() - mStartRecordingTime);
            // With 0 here, getRecordingTime returns 0 until the next start.
            mStartRecordingTime = 0;

        } else {
            // Without a recorder, as after a missing camera or a failed start, only an error is
            // reported.
            mOnEncodeListener.onVideoError();
        }
    }

    /**
     * Listeners and the preview surface are detached before stop; release and the null reset run
     * even if stop throws.
     */
    public void mediaRecorderRelease() {
        // 正确的顺序 
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            // stop can throw when too little was recorded; mRecording is cleared only when stop
            // returns normally.
            try {
                mediaRecorder.stop();
                mRecording = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mRecording) {

        }
        super.onPreviewFrame(data, camera);
    }

    @Override
    protected void onStartPreviewSuccess() {
        if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {

        }
    }

    @Override
    public void receiveAudioData(byte[] sampleBuffer, int len) {
        if (mRecording && len > 0) {

        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Exceptions from reset are only logged, so the platform's what and extra codes still
        // reach mOnErrorListener.
        if (mr != null) {
            try {
                mr.reset();
            } catch (IllegalStateException e) {
                Log.w("MediaRecorderNative", "stopRecord", e);
            } catch (Exception e) {
                Log.w("MediaRecorderNative", "stopRecord", e);
            }
        }
        if (mOnErrorListener != null) {
            mOnErrorListener.onVideoError(what, extra);
        }

    }

}
