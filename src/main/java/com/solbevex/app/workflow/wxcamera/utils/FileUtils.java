package com.solbevex.app.workflow.wxcamera.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the small-video recorder. Relative folders live under the external storage
 * root.
 */
public class FileUtils {

    private static final String TAG = "wxcamera.FileUtils";

    /**
     * Creates, if needed, the folder relDir under the external storage root and returns its
     * absolute path (without a trailing separator).
     */
    public static String initPath(String relDir) {
        File dir = new File(Environment.getExternalStorageDirectory(), relDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Creates, if needed, the folder dir (a full path) and returns it ending with a separator,
     * ready for a file name to be appended.
     */
    public static String initPath2(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = file.getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /**
     * Saves the bitmap as a JPEG named by the current time in the folder dirName (relative to the
     * external storage root).
     *
     * @return the file's path, or "" when it could not be written
     */
    public static String saveBitmap(String dirName, Bitmap bitmap) {
        String path = initPath(dirName) + File.separator + System.currentTimeMillis() + ".jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return path;
        } catch (IOException e) {
            Log.e(TAG, "保存图片失败：" + path, e);
            return "";
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Asks the media scanner to add the file to the gallery.
     */
    public static void sendBroadcastMediaScannerScanFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Copies the file from to the path to, replacing it.
     *
     * @return true when the whole file was copied
     */
    public static boolean fileCopy(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "复制文件失败：" + from + " -> " + to, e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Deletes the folder (or file) at path with everything in it.
     *
     * @return true when nothing is left at path
     */
    public static boolean deleteDir(String path) {
        return com.solbevex.app.utils.FileUtils.deleteDir(path);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
