/*
 * Hashes a whole file with MD5Util, giving 32 uppercase hex characters, null if the file cannot be
 * opened or closed, or "" if reading fails inside MD5Util.
 */
package com.brirevan.camera.common.util;

import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil {

    private static final String TAG = "FileUtil";

    public static String getMd5(String filePath){
        try {
            RandomAccessFile raf = new RandomAccessFile(filePath, "r");
            String m = MD5Util.md5(raf);
            raf.close();
            return m;
        } catch (IOException e) {
            LogUtil.e(TAG, "getMd5: ", e);
            return null;
        }
    }
}
