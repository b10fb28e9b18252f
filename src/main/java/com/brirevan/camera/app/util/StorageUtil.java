/*
 * Reads free space on external storage, sums folder sizes recursively, formats byte counts as
 * text, and decides whether enough space remains. Sizes are in bytes throughout. getUsableSize and
 * getTotalFreeSize both start from the external storage directory, while getStorageSize and
 * getTotalFreeSize take the ROM size from DeviceInfo.
 */
package com.brirevan.camera.app.util;

import android.os.Environment;
import android.os.StatFs;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.WatchModelUtil;

import java.io.File;
import java.util.Locale;

/**
 * 手表内存空间工具类，单位为字节，提供字节转换的文本工具方法<br/>
 */
public class StorageUtil {

    private static String TAG = "StorageUtil";

    // 即无效值
    public static final int UN_USABLE_SIZE = -1;

    private static final int BYTE = 1;
    private static final int KB = 1024 * BYTE;
    private static final int MB = KB * KB;
    /**
     * 1024 cubed, which is 1073741824, still fits in an int, as do all the products below, such as
     * 700 * MB.
     */
    private static final int GB = MB * KB;

    /***
     * Photo目录能使用的最大空间
     */
    public final static long PHOTO_FOLDER_MAX_SPACE = 100 * MB;

    /**
     * 摄像模块最大可使用空间
     */
    public final static long CAMERA_MAX_USE_SPACE = 300 * MB;

    /**
     * 高通系统的可用空间，少于50M默认为空间不足了
     */
    private static final long QUA_SYSTEM_UNUSEABLE_SPACE = 50 * MB;

    /**
     * 展讯系统的可用空间，少于18M默认为空间不足了
     */
    private static final long SPRD_SYSTEM_UNUSEABLE_SPACE = 18 * MB;

    /**
     * 系统可用空间警戒值（700M）
     */
    public final static long STSTEM_WRNING_USEABLE_SPACE = 700 * MB;

    // 系统日志文件的地址
    private final static String SYSTEM_LOG_DIR_PATH = "/data/slog";

    /**
     * 获得系统的可用空间
     */
    public static long getUsableSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /**
     * 获取指定目录下所有文件大小(递归,获得所有子目录的文件大小, 子目录下的子目录)
     *
     * @param filePath 目录路径
     * @return 目录大小
     */
    public static long getFolderSize(String filePath) {
        // Directories recurse and files add their length. If filePath is a plain file, listFiles
        // gives null, the exception is caught and 0 is returned. A failure partway through returns
        // the sum gathered so far.
        long size = 0L;
        File folder = new File(filePath);
        if (!folder.exists()) {
            return 0L;
        }

        try {
            File[] fileList = folder.listFiles();

            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i].getAbsolutePath());
                } else {
                    size = size + fileList[i].length();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 判断系统存储空间是否足够
     *
     * @return true 为空间足够（超过空间警戒线）
     */
    public static boolean isSystemSpaceEnough() {
        long usableSpace = getUsableSize();
        // The test is strictly greater, so exactly 50 MB free counts as not enough, because
        // getSystemUnuseableSpace returns the 50 MB threshold.
        boolean isEnough = (usableSpace > getSystemUnuseableSpace());
        LogUtil.i(TAG, "isSystemSpaceEnough: usableSize = "+(float)usableSpace * 1.0f /1024/1024 + "MB");
        if (!isEnough) {
            LogUtil.e(TAG, "System Space not Enough, usableSize:"
                    + (float)usableSpace * 1.0f /1024/1024 + "MB");
        }
        return isEnough;
    }

    private static long getSystemUnuseableSpace() {
        return QUA_SYSTEM_UNUSEABLE_SPACE;
    }


    /***
     * 删除系统日志等
     */
    public static boolean deleteLogsCollector() {
        return FileUtils.deleteDir(SYSTEM_LOG_DIR_PATH);
    }

    /**
     * 将字节数转换为合适单位（B、KB、MB、GB）的文本
     */
    public static String byte2FitSize(long byteNum) {
        // Each branch divides by the largest unit not above the value, using the default locale's
        // decimal mark; for example, 1536 gives 1.50KB and 5 * MB gives 5.00MB. Zero is reported
        // as 0MB rather than 0.00B.
        if (byteNum < 0) {
            return "shouldn't be less than zero!";
        } else if (byteNum == 0) {
            return "0MB";
        } else if (byteNum < KB) {
            return String.format(Locale.getDefault(), "%.2fB", (double) byteNum);
        } else if (byteNum < MB) {
            return String.format(Locale.getDefault(), "%.2fKB", (double) byteNum / KB);
        } else if (byteNum < GB) {
            return String.format(Locale.getDefault(), "%.2fMB", (double) byteNum / MB);
        } else {
            return String.format(Locale.getDefault(), "%.2fGB", (double) byteNum / GB);
        }
    }

    public static long getTotalFreeSize() {
        StatFs internalStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long romSize = DeviceInfo.getInstance().getRomSize();
        // Free bytes available to the app: free blocks times block size.
        long availableSize = internalStatFs.getAvailableBlocksLong() * internalStatFs.getBlockSizeLong();
        // Starting value for the reduction below; for example, 10 GB free with a 4 GB ROM becomes
        // 6 GB, then 2 GB, and ends no larger than romSize.
        long totalSize = availableSize;
        // 将可用空间折算到不超过 ROM 大小
        while(romSize < totalSize) {
            totalSize -= romSize;
        }
        // Model I18 skips the reduction and reports the raw free bytes.
        if(WatchModelUtil.isModel("I18")) {
            return availableSize;
        } else {
            return totalSize;
        }
    }

    public static long getStorageSize() {
        return DeviceInfo.getInstance().getRomSize();
    }

}
