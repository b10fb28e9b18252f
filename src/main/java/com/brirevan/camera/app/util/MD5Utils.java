package com.brirevan.camera.app.util;

import com.brirevan.log.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public class MD5Utils {
    private static final String TAG = "MD5Utils";

    /**
     * 计算文件的 MD5，小写十六进制；读取失败返回 null
     */
    public static String generateMd5ByFilePath(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks so large files are never held in memory at once.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits per byte give a fixed 32-character result.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "generateMd5ByFilePath: " + filePath, e);
            return null;
        }
    }
}
