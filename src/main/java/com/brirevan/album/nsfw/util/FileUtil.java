/*
 * Computes a file's MD5 hex string by opening the file read-only and delegating to MD5Util. It
 * returns null if the file cannot be opened.
 */
package com.brirevan.album.nsfw.util;

import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil {

    private static final String TAG = "FileUtil";

    public static String getMd5(String filePath) {
        String md5 = null;
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "r");
            md5 = MD5Util.md5(randomAccessFile);
            randomAccessFile.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "getMd5: ", e);
        }
        return md5;
    }
}
