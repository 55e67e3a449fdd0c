package com.solbevex.app.utils;

import java.io.File;

/**
 * Deleting files and folders by path.
 */
public class FileUtils {

    /**
     * Deletes the file at filePath if it exists.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes everything inside the folder at path; the folder itself stays.
     */
    public static void delAllFile(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteDir(file.getAbsolutePath());
        }
    }

    /**
     * Deletes the folder at path with all it holds (or the file at path).
     *
     * @return whether path no longer exists
     */
    public static boolean deleteDir(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            delAllFile(path);
        }
        return file.delete() || !file.exists();
    }
}
