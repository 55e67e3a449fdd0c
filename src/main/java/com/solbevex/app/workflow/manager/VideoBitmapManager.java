package com.solbevex.app.workflow.manager;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * Takes a preview frame out of a (decrypted) video file.
 */
public class VideoBitmapManager {

    private static final String TAG = "VideoBitmapManager";

    /**
     * @return a frame near the start of the video, or null when the file has none
     */
    public Bitmap getBitmap(String mp4Path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mp4Path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            Log.e(TAG, "获取视频帧失败：" + mp4Path + "，" + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e(TAG, "释放失败：" + e);
            }
        }
    }

    /**
     * @return the frame of getBitmap as JPEG bytes, or null when there is none
     */
    public byte[] getBytes(String mp4Path) {
        Bitmap bitmap = getBitmap(mp4Path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bitmap.recycle();
        return bos.toByteArray();
    }
}
