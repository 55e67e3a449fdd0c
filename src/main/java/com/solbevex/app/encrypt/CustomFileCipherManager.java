/*
 * Scrambles a file in place by XORing each byte with the low eight bits of its offset inside a 32
 * KiB block, then renames it with the .cipher suffix. The decrypt method applies the identical XOR
 * to a .cipher file, which restores the bytes because XOR with the same value twice cancels out.
 * Both methods walk the file through memory-mapped windows: full blocks first, then one mapping
 * for the tail, reporting per-byte progress to an optional listener. A shared instance comes from
 * getInstance.
 */
package com.solbevex.app.encrypt;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 自定义加密方式  并加入解密功能
 */
public class CustomFileCipherManager {

    /**
     * Appended by encrypt when renaming, and required in any letter case by decrypt; decrypt does
     * not strip it again.
     */
    private static final String CIPHER_TEXT_SUFFIX = ".cipher";
    /**
     * Created lazily by getInstance and returned by every later getInstance call.
     */
    private static CustomFileCipherManager customFileCipherManager = null;

    /****每次映射处理的块大小*/
    private static final int CIPHER_BUFFER_LENGHT = 32 * 1024;

    //静态工厂方法
    public static CustomFileCipherManager getInstance(){
        // The null check and the creation run under one class-level lock, so concurrent first
        // calls still produce a single instance.
        synchronized (CipherManager.class){
            if(customFileCipherManager == null){
                customFileCipherManager = new CustomFileCipherManager();
            }
        }
        return customFileCipherManager;
    }

    /**
     * 监听文件加解密进度
     */
    public interface CipherListener {
        /**
         * Called once per processed byte on the thread running encrypt or decrypt. Progress is the
         * zero-based file offset of that byte, so the last call reports total minus one, not
         * total.
         */
        void onProgress(long progress,long total);
    }



    /**
     * 自定义加密算法-MappedByteBuffer快速读取写入加解密数据
     * @param filePath 待加密文件路径
     * @return 加密后的文件路径，失败时为空串
     */
    public String encrypt(String filePath, CipherListener listener) {
        String result = "";
        String path;
        try {
            long startTime = System.currentTimeMillis();
            File sourceFile = new File(filePath);
            //读写操作
            RandomAccessFile raf = new RandomAccessFile(sourceFile, "rw");
            //文件的大小，last-First
            long totalLenght = raf.length();//总长度
            FileChannel channel = raf.getChannel();

            // Splits the length into whole blocks and a tail. For example, 70000 bytes gives
            // multiples 2 (65536 bytes) and remainder 4464. An empty file gives 0 and 0, so only
            // the zero-length tail mapping runs.
            long multiples = totalLenght / CIPHER_BUFFER_LENGHT;//块数/倍数
            long remainder = totalLenght % CIPHER_BUFFER_LENGHT;//余数
            for (int i = 0; i < multiples; i++) {
                // The offset is computed in long, so offsets past 2 GiB do not overflow int
                // arithmetic; each block gets its own mapping, keeping the mapped window to 32
                // KiB.
                MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE,  (long) CIPHER_BUFFER_LENGHT*i, CIPHER_BUFFER_LENGHT);
                for (int j = 0; j < CIPHER_BUFFER_LENGHT; j++) {
                    byte b = buffer.get(j);
                    //j是块内索引 异或加密
                    b ^= j;
                    // The compound ^= narrows the int result back to byte, so only j's low eight
                    // bits count: at j = 300 the key is 300 & 0xFF = 44, and the key pattern
                    // repeats every 256 bytes.
                    buffer.put(j, b);
                    if (listener != null) {
                        long progress =   (long) i * CIPHER_BUFFER_LENGHT + j;
                        listener.onProgress(progress, totalLenght);
                    }
                }
                // force writes the changed mapped bytes back to the file before the next block is
                // mapped.
                buffer.force();
                buffer.clear();
            }
            //映射剩余部分
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, CIPHER_BUFFER_LENGHT*multiples, remainder);//1.映射模式。2.映射区域的起始位置。3.映射区域的大小。
            // The tail uses the same in-block index j, so decrypt must split the file at the same
            // 32 KiB boundaries to restore it.
            for (int j = 0; j < remainder; j++) {
                byte b = buffer.get(j);
                b ^= j;
                buffer.put(j, b);
                if (listener != null) {
                    long progress = multiples * CIPHER_BUFFER_LENGHT + j;
                    listener.onProgress(progress, totalLenght);
                }
            }
            buffer.force();
            buffer.clear();

            //释放相关
            channel.close();
            raf.close();

            //加后缀重命名
            path = sourceFile.getPath() + CIPHER_TEXT_SUFFIX;
            File renameFile = new File(path);
            // renameTo reports failure by returning false rather than throwing; the bytes are
            // already transformed by then, yet result stays the empty string.
            if (sourceFile.renameTo(renameFile)) {
                result = path;
            }
            Log.e("manager", "加密后的路径path=" + path);

            // Elapsed time in whole seconds, truncated by integer division.
            long time = (System.currentTimeMillis() - startTime) / 1000;
            Log.e("manager", "加密时间time=" + time);
        } catch (Exception e) {
            // Any exception, including a failed open or map, leaves result empty; blocks processed
            // before the failure are not reverted.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 自定义解密算法-MappedByteBuffer快速读取写入加解密数据
     * @param filePath 待解密文件路径，须以.cipher结尾
     * @return 空串
     */
    public String decrypt(String filePath, CipherListener listener) {
        try {
            long startTime = System.currentTimeMillis();
            File sourceFile = new File(filePath);

            // Only paths ending in .cipher, in any letter case, are processed; other paths are
            // only logged and the file is left untouched.
            if (sourceFile.getPath().toLowerCase().endsWith(CIPHER_TEXT_SUFFIX)){
                //读写操作
                RandomAccessFile raf = new RandomAccessFile(sourceFile, "rw");
                //文件的大小，last-First
                long totalLenght = raf.length();//总长度
                FileChannel channel = raf.getChannel();

                long multiples = totalLenght / CIPHER_BUFFER_LENGHT;//块数/倍数
                long remainder = totalLenght % CIPHER_BUFFER_LENGHT;//余数
                for (int i = 0; i < multiples; i++) {
                    MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, (long) CIPHER_BUFFER_LENGHT * i, CIPHER_BUFFER_LENGHT);
                    for (int j = 0; j < CIPHER_BUFFER_LENGHT; j++) {
                        byte b = buffer.get(j);
                        //j是块内索引 解密即再次异或
                        b ^= j;
                        buffer.put(j, b);
                        if (listener != null) {
                            long progress = (long) i * CIPHER_BUFFER_LENGHT + j;
                            listener.onProgress(progress, totalLenght);
                        }
                    }
                    buffer.force();
                    buffer.clear();
                }
                //映射剩余部分
                MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, CIPHER_BUFFER_LENGHT * multiples, remainder);//1.映射模式。2.映射区域的起始位置。3.映射区域的大小。
                for (int j = 0; j < remainder; j++) {
                    byte b = buffer.get(j);
                    b ^= j;
                    buffer.put(j, b);
                    if (listener != null) {
                        long progress = multiples * CIPHER_BUFFER_LENGHT + j;
                        listener.onProgress(progress, totalLenght);
                    }
                }
                buffer.force();
                buffer.clear();

                //释放相关
                channel.close();
                raf.close();

                // The file keeps its .cipher name after decryption, so the logged path is the one
                // passed in.
                Log.e("manager", "解密后的路径path=" + sourceFile.getPath());

                long time = (System.currentTimeMillis() - startTime) / 1000;
                Log.e("manager", "解密时间time=" + time);
            }else {
                Log.e("manager", "解密文件路径：" + sourceFile.getPath());
                Log.e("manager", "解密文件路径结尾：" + sourceFile.getPath().toLowerCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the empty string on every path, success or failure.
        return "";
    }

    /**
     * 读取文件全部字节
     * @param filePath 文件路径
     * @return 文件内容，失败时为null
     */
    private byte[] getBytes(String filePath){
        // Reads the whole file into memory through a 1 KiB chunk loop; any IOException is printed
        // and null is returned.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            // toByteArray still works after close, since closing a ByteArrayOutputStream has no
            // effect.
            buffer = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

}
