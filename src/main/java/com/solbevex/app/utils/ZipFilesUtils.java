/*
 * Both public methods turn their input into a list of File objects and pass it to the private zip
 * method. That method writes a new archive at zipFile, with one entry per file in list order. Each
 * entry is named by the file's own name only, so directory paths are dropped.
 */
package com.solbevex.app.utils;

import com.solbevex.app.db.PanKuPhotoEntry;
import com.solbevex.app.workflow.bean.UploadFileList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a zip archive, each file as one entry named by its file name.
 */
public class ZipFilesUtils {

    /**
     * Zips the files of a workflow node (UploadFileList.getImgfile()) into zipFile.
     */
    public static void zipFiles(List<UploadFileList> files, File zipFile) throws IOException {
        List<File> list = new ArrayList<>();
        for (UploadFileList file : files) {
            list.add(file.getImgfile());
        }
        zip(list, zipFile);
    }

    /**
     * Zips files into zipFile. The list holds either paths (String) or stocktaking photos
     * (PanKuPhotoEntry, by getImagePath()).
     */
    public static void zipFilesExtension(List<?> files, File zipFile) throws IOException {
        // Elements are checked one by one, and any other type, including null, throws before zip
        // is called, so zipFile is not touched.
        List<File> list = new ArrayList<>();
        for (Object item : files) {
            if (item instanceof PanKuPhotoEntry) {
                list.add(new File(((PanKuPhotoEntry) item).getImagePath()));
            } else if (item instanceof String) {
                list.add(new File((String) item));
            } else {
                throw new IllegalArgumentException("Cannot zip " + item);
            }
        }
        zip(list, zipFile);
    }

    private static void zip(List<File> files, File zipFile) throws IOException {
        // FileOutputStream creates zipFile or truncates an existing one. Two files with the same
        // name give a duplicate entry, which ZipOutputStream rejects with a ZipException.
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            // One 8 KB buffer is reused for every file; only the first len bytes of each read are
            // written.
            byte[] buffer = new byte[8192];
            for (File file : files) {
                zos.putNextEntry(new ZipEntry(file.getName()));
                // A missing or unreadable file throws here after its entry was opened. The outer
                // finally still closes the archive, which then holds only the entries written
                // before the failure.
                InputStream in = new BufferedInputStream(new FileInputStream(file));
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        zos.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
        } finally {
            zos.close();
        }
    }
}
