/*
 * Cuts a file into numbered pieces written next to it as "<name without extension>_<index>.tmp".
 * getSplitFile works out the piece count and a nominal piece size, and calls getWrite once for
 * each piece but the last. It passes the offset that getWrite returns as the start of the
 * following piece, then writes the remainder up to the end of the file as the final piece.
 * getWrite leaves a piece file alone if it already exists.
 */
package com.solbevex.app.newworkflow.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DocumentManagement {
    //切割文件
    public static int getSplitFile(File getFile, long splitSize) {
        int num = 0;
        //得出要分割的文件数
        if (getFile.length() % splitSize == 0) {
            num = (int) (getFile.length() / splitSize);
        } else {
            num = (int) (getFile.length() / splitSize + 1);
        }
        RandomAccessFile randomAccessFile = null;
        //定义整个文件写到临时文件后的起始位置
        long offSet = 0;
        try {
            //使用RandomAccessFile访问记录文件
            randomAccessFile = new RandomAccessFile(getFile, "r");
            long fileLength = randomAccessFile.length();
            //从0开始
            long begin = 0;
            //用文件大小除以要切割的数得到每一个的大小
            // An empty file has no pieces, so nothing is divided by 0.
            long sumSize = num == 0 ? 0 : fileLength / num;
            //定义每一个文件结束的大小
            long end = 0;
            //切割
            for (int i = 0; i < num - 1; i++) {
                begin = offSet;
                end = (i + 1) * sumSize;
                offSet = getWrite(getFile.getAbsolutePath(), i, begin, end);
            }
            //最后一个文件写出来，写到文件最后
            if (fileLength - offSet > 0) {
                getWrite(getFile.getAbsolutePath(), num - 1, offSet, fileLength);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return num;
    }

    public static long getWrite(String getFilePath, int i, long begin, long end) {
        // Strips the extension, dot included, so "a/b.mp4" yields pieces like "a/b_0.tmp".
        String filePath = getFilePath.substring(0, getFilePath.length() - suffixName(new File(getFilePath)).length());
        int readlent = 0;
        byte[] readByte = new byte[1024];
        long readEnd = 0;
        try {
            RandomAccessFile getFileRW = new RandomAccessFile(new File(getFilePath), "r");
            File mFile = new File(filePath + "_" + i + ".tmp");
            if (!isFileExist(mFile)) {
                RandomAccessFile appendFileRW = new RandomAccessFile(mFile, "rw");
                //从begin位置开始读取
                getFileRW.seek(begin);
                //文件没有读到末尾，之后每次往后偏移readlent个字节
                while ((readlent = getFileRW.read(readByte)) != -1) {
                    if (getFileRW.getFilePointer() > end) break;
                    appendFileRW.write(readByte, 0, readlent);
                }
                //记录读取结束时的文件指针
                readEnd = getFileRW.getFilePointer();
                getFileRW.close();
                appendFileRW.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // The value returned is the read position minus one block length, and getSplitFile uses it
        // as the next piece's start.
        return readEnd - readByte.length;
    }

    //接收文件类，得到文件的扩展名
    public static String suffixName(File file) {
        String fileName = file.getName();
        // The returned extension includes the dot; a name without a dot has the extension "".
        return fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."), fileName.length());
    }

    //删除文件，返回是否删除成功
    public static boolean isDeleteFile(File file) {
        return file.delete();
    }

    //判断文件是否存在
    public static boolean isFileExist(File file) {
        return file.exists();
    }
}
