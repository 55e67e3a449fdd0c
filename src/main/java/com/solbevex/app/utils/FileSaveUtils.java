package com.solbevex.app.utils;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the workflow screens write their plain files before EncryptManager encrypts them.
 * <p>
 * The folders are the same as File2Utils's: Record2Activity makes File2Utils.SOUND_RECORDER_PATH
 * and then records into SOUND_RECORDER_PATH here. Both paths end with a separator.
 */
public class FileSaveUtils {
    /** ID card screenshots. */
    public static final String IDCARD = File2Utils.IDCARD;
    /** MP3 recordings. */
    public static final String SOUND_RECORDER_PATH = File2Utils.SOUND_RECORDER_PATH;

    /**
     * Saves bm as a full-quality JPEG at filePath, making the folder dirPath first if needed.
     */
    public static void saveFile2(Bitmap bm, String dirPath, String filePath) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }
}
