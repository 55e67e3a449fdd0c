package com.solbevex.app.utils;

import android.graphics.Bitmap;

import com.solbevex.app.MyApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's working folders and the file operations done on them: new timestamp-named files,
 * saving bitmaps and bytes, and deleting files and folders.
 * <p>
 * All folders lie under the app's external files directory (its internal files directory when no
 * external storage is mounted). Every folder path ends with a separator, so callers append a name
 * or a sub-folder directly, e.g. {@code PAPERS_PATH + orderCode + "/"}.
 */
public class File2Utils {
    private static final String ROOT = rootPath();

    /** Photos of the collection flows, one sub-folder per order or task. */
    public static final String PAPERS_PATH = ROOT + "papers/";
    /** Sound recordings (plain files, and the encrypted copies of the workflow records). */
    public static final String SOUND_RECORDER_PATH = ROOT + "soundRecorder/";
    /** Encrypted screenshots (auth code, H5 and questionnaire pages). */
    public static final String SCREENSHOT = ROOT + "screenshot/";
    /** ID card screenshots. */
    public static final String IDCARD = ROOT + "idcard/";
    /** Recorded videos. */
    public static final String VIDEO = ROOT + "video/";
    /** Decrypted temporary copies; cleared by EncryptManager.deleteTmpDirFile. */
    public static final String TMP_PATH = ROOT + "tmp/";

    private static File2Utils instance;

    private File2Utils() {
    }

    public static synchronized File2Utils getInstance() {
        if (instance == null) {
            instance = new File2Utils();
        }
        return instance;
    }

    private static String rootPath() {
        MyApplication app = MyApplication.getNewInstance();
        File dir = app.getExternalFilesDir(null);
        if (dir == null) {
            dir = app.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Creates a new empty file in dirFile (made if missing), named by the current time
     * (yyyyMMddHHmmssSSS) plus fileType, e.g. ".jpg". A name already taken gets "_1", "_2", ...
     * appended. A failure to create it is only printed; the path is returned anyway.
     *
     * @return the file's absolute path
     */
    public String createFile(String dirFile, String fileType) {
        File dir = new File(dirFile);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = newFile(dir, fileType);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Saves bitmap as a full-quality JPEG in dirFile + folder + "/", under a new timestamp name
     * ending in fileType.
     *
     * @return the saved file's path, or "" if it could not be written
     */
    public String saveBitmapToFile(Bitmap bitmap, String dirFile, String fileType, String folder) {
        String path = createFile(dirFile + folder + "/", fileType);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(bos);
        }
    }

    /**
     * Writes bytes to a new timestamp-named file in dirFile ending in fileType.
     *
     * @return the file's path, or "" if it could not be written
     */
    public String saveByteToFile(byte[] bytes, String dirFile, String fileType) {
        String path = createFile(dirFile, fileType);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path));
            bos.write(bytes);
            bos.flush();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(bos);
        }
    }

    /**
     * Deletes everything inside the folder at filePath, and the folder itself when deleteThisPath
     * is true. A plain file at filePath is deleted only when deleteThisPath is true.
     */
    public void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath && file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes the file at filePath if it exists.
     */
    public void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile()) {
            file.delete();
        }
    }

    private static File newFile(File dir, String fileType) {
        String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        File file = new File(dir, stamp + fileType);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, stamp + "_" + i + fileType);
        }
        return file;
    }

    private static void close(BufferedOutputStream bos) {
        if (bos != null) {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
