package com.brirevan.utils.storage;

import android.os.Environment;

import java.io.File;

/**
 * 应用目录管理：根目录为外部存储 xtc 目录下的 rootName，应用目录为根目录下的 appName
 * （与 StickerFileInitUtils、EmoticonConstants 写明的 xtc/ibwatch/camera 一致）
 */
public class FolderManager {

    private static volatile FolderManager sInstance;

    private String mRootPath;
    private String mAppPath;
    private String mAppName;

    private FolderManager() {
    }

    public static FolderManager getInstance() {
        if (sInstance == null) {
            synchronized (FolderManager.class) {
                if (sInstance == null) {
                    sInstance = new FolderManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param rootName 外部存储下的根目录名
     * @param appName  根目录下本应用的目录名
     */
    public void init(String rootName, String appName) {
        mAppName = appName;
        // The root path always ends with a separator, so later paths are built by plain
        // concatenation. For example, rootName "ibwatch" and appName "camera" give
        // ".../xtc/ibwatch/" and ".../xtc/ibwatch/camera/".
        mRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "xtc" + File.separator + rootName + File.separator;
        mAppPath = mRootPath + appName + File.separator;
        FileUtils.createOrExistsDir(mAppPath);
    }

    /**
     * 根目录，以分隔符结尾
     */
    public String getRootPath() {
        checkInit();
        return mRootPath;
    }

    /**
     * 应用目录下的 folderName 目录（不存在则创建），不追加分隔符
     */
    public String getFolderPath(String folderName) {
        checkInit();
        // mAppPath already ends with a separator, so this gives ".../camera/" plus folderName,
        // with no separator at the end.
        String path = mAppPath + folderName;
        FileUtils.createOrExistsDir(path);
        return path;
    }

    /**
     * 普通应用的配置文件：根目录下 config 目录中以应用目录名命名的文件
     */
    public String getConfigFilePathForNormalApp() {
        checkInit();
        return mRootPath + "config" + File.separator + mAppName + ".json";
    }

    private void checkInit() {
        // Only mRootPath is checked; init sets it in the same call as mAppPath and mAppName, so a
        // non-null root means all three are set.
        if (mRootPath == null) {
            throw new IllegalStateException("FolderManager is not initialized, call init first");
        }
    }
}
