/*
 * Static helpers for model files. They read a JSON verification list, copy a model directory
 * recursively while skipping its done.json marker, and compute a file's MD5 as uppercase hex. They
 * also check whether external storage would still keep a chip-dependent reserve after a file of a
 * given size is written.
 */
package com.brirevan.model.common.util;

import android.os.Environment;

import com.brirevan.model.common.bean.FileVerifyBean;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.WatchModelUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** 模型文件工具类 */
public class ModelFileUtil {

    /**
     * Reserve kept free when WatchModelUtil.isZhanxun() is true; the 50 MiB value below applies to
     * every other device.
     */
    private static final long SPRD_SYSTEM_UNUSEABLE_SPACE = 18 * 1024 * 1024;

    private static final long QUA_SYSTEM_UNUSEABLE_SPACE = 50 * 1024 * 1024;

    private static final char[] HEX_DIGITS =
            new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                    'F'};

    private static final String TAG = "ModelFileUtil";

    /**
     * Reads the whole file into a string and parses it as a JSON array of FileVerifyBean; the raw
     * cast leaves the element type unchecked by the compiler.
     */
    public static List<FileVerifyBean> getFileVerifyBeans(String jsonPath) {
        String json =
                FileUtils.readFile2String(jsonPath, "");
        return (List) JSONUtil.toCollection(json, ArrayList.class, FileVerifyBean.class);
    }

    /**
     * 将字符串srsPath映射的模型文件夹拷贝至字符串destPath映射的模型文件夹
     * 
     * @param srsPath
     *             原模文件路径
     * @param destPath
     *             目标模型文件路径
     * @return
     *             true为拷贝成功，否则为拷贝失败
     */
    public static boolean copyModelFiles(String srsPath, String destPath) {
        File srsFile = FileUtils.getFileByPath(srsPath);
        File destFile = FileUtils.getFileByPath(destPath);
        return copyModelFiles(srsFile, destFile);
    }

    /**
     * 将原文件夹srsDir的模型文件拷贝至destDir (注意，如果destDir是srsDir的子目录，将拷贝失败)
     * 比如:srsDir为「/sdcard/ai」，那么destDir为「/sdcard/ai/model/abc」就是非法的
     *
     * @return
     *             true为拷贝成功，否则为拷贝失败
     */
    public static boolean copyModelFiles(File srsDir, File destDir) {
        // 如果srsDir或destDir为空，那么直接返回false
        if (srsDir == null || destDir == null) {
            return false;
        }
        // The trailing separators stop "/sdcard/ai2/" from matching "/sdcard/ai/". Copying a
        // directory onto itself also returns false, because the two paths are equal.
        String srsDirPath = srsDir.getPath() + File.separator;
        String destDirPath = destDir.getPath() + File.separator;

        // 如果destDir是srsDir的子目录，那么直接返回false
        if (destDirPath.contains(srsDirPath)) {
            return false;
        }

        // 如果源目录不存在或者源目录不是一个文件夹（即不是目录），那么直接返回false
        if (!srsDir.exists() || !srsDir.isDirectory()) {
            return false;
        }

        // 创建目标目录失败，那么直接返回false
        if (!FileUtils.createOrExistsDir(destDir)) {
            return false;
        }

        // Files are handled in whatever order listFiles returns them, and the copy stops at the
        // first failure. Files already copied stay in destDir.
        for (File srsFile : srsDir.listFiles()) {
            // srsFile实际对应在destDir下的文件
            File destFile = new File(destDirPath + srsFile.getName());

            // 模型文件的拷贝完成标记不进行拷贝
            if ("done.json".equals(srsFile.getName())) {
                ModelLogUtil.i(TAG, "copyModelFiles: ignore done flag file.");
                continue;
            }

            // 如果srsFile是文件，那么直接拷贝
            if (srsFile.isFile()) {
                if (!FileUtils.copyFile(srsFile, destFile)) {
                    return false;
                }
            } else if (srsFile.isDirectory()) {// 如果srsFile是文件夹，那么递归拷贝
                if (!copyModelFiles(srsFile, destFile)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null when the file cannot be opened or read, and "" when hashing itself fails inside
     * md5. On success it returns a 32-character uppercase hex string.
     */
    public static String getMd5(String filePath) {
        String fileMd5 = null;
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "r");
            fileMd5 = md5(randomAccessFile);
            randomAccessFile.close();
        } catch (IOException e) {
            ModelLogUtil.e(TAG, "getMd5: ", e);
        }

        return fileMd5;
    }

    /**
     * 返回系统空间是否足够
     * 如果当前剩余 - 文件尺寸 > 系统非可用空间，那么返回true (即这个文件大小不会导致系统空间不足)，否则返回false (即这个文件大小会导致系统空间不足)
     * 
     * @param fileSize 文件尺寸
     */
    public static boolean isSystemSpaceEnough(long fileSize) {
        long usableSpace = getUsableSize();
        // The comparison is strict. For example, with 100 MiB usable, a 60 MiB file and a 50 MiB
        // reserve, 40 > 50 is false, so the space is reported as not enough.
        boolean isSystemSpaceEnough =  (usableSpace - fileSize) > getSystemUnusableSpace();
        ModelLogUtil.i(TAG, "isSystemSpaceEnough: usableSize = "  + usableSpace + " bytes, fileSize: " + fileSize
                + " bytes, isSystemSpaceEnough: " + isSystemSpaceEnough);
        return isSystemSpaceEnough;
    }

    /**
     * 返回可用大小
     *
     * @return UsableSize 系统可用大小
     */

    public static long getUsableSize() {
        // Measures the same external storage that the model paths are built on.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    private static long getSystemUnusableSpace() {
        if (WatchModelUtil.isZhanxun()) {
            return SPRD_SYSTEM_UNUSEABLE_SPACE;
        } else {
            return QUA_SYSTEM_UNUSEABLE_SPACE;
        }
    }

    private static String md5(RandomAccessFile file) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            int readLen;
            byte[] buffer = new byte[1024];

            while ( (readLen = file.read(buffer)) != -1) {
                md.update(buffer, 0, readLen);
            }
            // Rewinds the file so the same handle can be read again; getMd5 closes it afterwards.
            file.seek(0);
            result = toHexString(md.digest());
        } catch (Exception e) {
            ModelLogUtil.e(TAG, "md5: ", e);
        }
        return result;
    }

    private static String toHexString(byte[] bs) {
        char[] c = new char[bs.length * 2];
        int k = 0;
        for (int i=0; i<bs.length; i++) {
            byte byte0 = bs[i];
            // Shifting a byte promotes it to int with sign extension, so the mask keeps only the
            // high nibble. For example, byte 0xA3 (-93) gives 'A' and then '3'.
            c[k++] = HEX_DIGITS[byte0 >>> 4 & 0x0F];
            c[k++] = HEX_DIGITS[byte0 & 0x0F];
        }
        return new String(c);
    }

}
