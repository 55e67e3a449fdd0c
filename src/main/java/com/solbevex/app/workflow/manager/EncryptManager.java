/*
 * Encrypts files with AES into new files and decrypts them back into memory, a Bitmap or temporary
 * media files. aesEncrypt streams a source file through a CipherOutputStream into a file created
 * by File2Utils and then deletes the source. aesDecrypt reverses this into a byte array, which the
 * aesDecryptTo helpers turn into a Bitmap or write under File2Utils.TMP_PATH with a fixed
 * extension. Both directions build the key from the same AES_KEY bytes and the same "AES"
 * transformation, so a file only decrypts with an unchanged key.
 */
package com.solbevex.app.workflow.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.solbevex.app.utils.File2Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class EncryptManager {
    /**
     * Shared by encryption and decryption; its byte length must be a valid AES key size (16, 24 or
     * 32 bytes) or cipher.init throws, which both methods turn into their failure result.
     */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";//AES加密密码
    private static EncryptManager encryptManager = null;

    private EncryptManager() {

    }

    /**
     * Lazily creates the single instance; the class lock is taken on every call, not only the
     * first.
     */
    public static EncryptManager getInstance() {
        synchronized (EncryptManager.class) {
            if (encryptManager == null) {
                encryptManager = new EncryptManager();
            }
        }
        return encryptManager;
    }

    /**
     * AES加密
     *
     * @param srcFilePath 源文件路径
     * @param dirFile     创建文件的基路径
     * @param fileType    创建文件的后缀
     */
    public String aesEncrypt(String srcFilePath, String dirFile, String fileType) {
        String dirEncryptFile = "";
        try {
            FileInputStream fis = new FileInputStream(srcFilePath);//输入流【原文件路径】
            File2Utils file2Utils = File2Utils.getInstance();
            // Created before the cipher is set up; the method reports this path only if every
            // later step succeeds.
            dirEncryptFile = file2Utils.createFile(dirFile, fileType);//创建一个文件，获取路径
            FileOutputStream fos = new FileOutputStream(dirEncryptFile);
            SecretKeySpec sks = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            CipherOutputStream cos = new CipherOutputStream(fos, cipher);
            int len;
            // Copies in 1024-byte chunks, so the source is never held fully in memory.
            byte[] buf = new byte[1024];
            while ((len = fis.read(buf)) != -1) {
                cos.write(buf, 0, len);
            }
            cos.flush();
            // Closing the cipher stream finishes the cipher and writes the final block; without it
            // the encrypted output would be incomplete.
            cos.close();
            fis.close();
            //加密完成后删除源文件
            deleteFile(srcFilePath);
            Log.e("AES", "文件成功~！！");
            return dirEncryptFile;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AES", "文件加密异常了~！！");
            // Any failure, such as a missing source or an invalid key, yields an empty string
            // instead of an exception.
            return "";
        }
    }

    /**
     * AES解密
     *
     * @param dirFile 加密文件的存储路径
     */
    public byte[] aesDecrypt(String dirFile) {
        // Starts as an empty array so every failure path returns a non-null, zero-length result.
        byte[] decrypted = new byte[0];
        try {
            FileInputStream fis = new FileInputStream(dirFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            SecretKeySpec sks = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            CipherInputStream cis = new CipherInputStream(fis, cipher);
            byte[] buf = new byte[1024];
            int len;
            // The whole plaintext is collected in memory, so large files need a matching amount of
            // heap.
            while ((len = cis.read(buf)) != -1) {
                bos.write(buf, 0, len);

            }
            bos.flush();
            bos.close();
            cis.close();
            decrypted = bos.toByteArray();
            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
            return decrypted;
        }
    }

    public Bitmap aesDecryptToBitmap(String dirFile) {//解密转化为Bitmap
        byte[] bytes = aesDecrypt(dirFile);
        // decodeByteArray returns null when the bytes are not a decodable image, which includes
        // the empty array aesDecrypt returns on failure.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public String aesDecryptToBitmapFile(String dirFile) {//解密保存为jpg文件
        byte[] bytes = aesDecrypt(dirFile);
        File2Utils file2Utils = File2Utils.getInstance();
        // The decrypted bytes, even an empty array after a failure, are written to a new .jpg
        // under TMP_PATH, and the path comes from File2Utils.saveByteToFile.
        return file2Utils.saveByteToFile(bytes, File2Utils.TMP_PATH, ".jpg");
    }

    /**
     * Same as aesDecryptToBitmapFile with a different extension; the extension only names the file
     * and the bytes are written unchanged.
     */
    public String aesDecryptToMp4(String dirFile) {//解密转化为MP4格式
        byte[] bytes = aesDecrypt(dirFile);
        File2Utils file2Utils = File2Utils.getInstance();
        return file2Utils.saveByteToFile(bytes, File2Utils.TMP_PATH, ".mp4");
    }

    public String aesDecryptToMp3(String dirFile) {//解密转化为MP3格式
        byte[] bytes = aesDecrypt(dirFile);
        File2Utils file2Utils = File2Utils.getInstance();
        return file2Utils.saveByteToFile(bytes, File2Utils.TMP_PATH, ".mp3");
    }

    /**
     * 清除缓存的临时加密文件
     */
    public void deleteTmpDirFile() {
        //开启子线程
        Thread deleteTmpDirThread = new Thread(new Runnable() {
            @Override
            public void run() {
                File2Utils file2Utils = File2Utils.getInstance();
                file2Utils.deleteFolderFile(File2Utils.TMP_PATH, true);//删除原来的临时文件
            }
        });
        // Returns immediately; deletion runs on its own thread, so temporary files may still exist
        // when the caller continues.
        deleteTmpDirThread.start();
    }

    /**
     * 删除文件
     */
    public void deleteFile(String dirPath) {
        File2Utils file2Utils = File2Utils.getInstance();
        file2Utils.deleteFile(dirPath);
    }


}
