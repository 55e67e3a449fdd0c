package com.solbevex.app.newworkflow.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding of reduced copies of saved pictures.
 */
public class BitmapUtils {

    /**
     * Decodes the picture at path, sampled down by the largest power of two that keeps both
     * sides at least reqWidth x reqHeight pixels.
     */
    public static Bitmap decodeSampledBitmapFromFd(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
