/*
 * Builds the local directory strings for AI models by chaining static helpers: a parent root, then
 * an "ai_model_" folder for the type, then a "model" or "cache" subfolder, then the model name,
 * and for versioned paths a "v" plus the version. Every helper except the versioned ones returns a
 * path ending in File.separator, so each level can be appended directly to the one above it.
 */
package com.brirevan.model.common.filemanager;

import android.os.Environment;

import com.brirevan.utils.storage.FileUtils;

import java.io.File;

/** 文件管理 */
public class ModelFileManager {

    private static final String TAG = "ModelFileManager";

    /**
     * Read once when the class loads, so every path built here shares the same external storage
     * root.
     */
    private static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();

    private static final String FOLDER_IB_WATCH = "ibwatch";

    private static final String COMPANY = "xtc";

    /**
     * 按名字版本取本地目录
     * 
     * @param modelName 模型名字
     * @param aiModelType 模型类型
     * @param version 版本
     * @return 模型本地目录
     */
    public static String getModelPath(String modelName, String aiModelType, String version) {
        // For name "asr", type "kws" and version "2" this yields
        // <parent>ai_model_kws/model/asr/v2; no separator follows the version, so a file name
        // added to it needs its own.
        return getModelPath(modelName, aiModelType) + "v" + version;
    }

    /**
     * 按名字取本地目录
     * 
     * @param modelName 模型名字
     * @param aiModelType 模型类型
     * @return 模型本地目录
     */
    public static String getModelPath(String modelName, String aiModelType) {
        return getModelRootPath(aiModelType) + modelName + File.separator;
    }

    public static String getModelRootPath(String aiModelType) {
        return getAiModelRootDirPath(aiModelType) + "model" + File.separator;
    }

    public static String getModelCachePath(String modelName, String aiModelType, String version) {
        return getModelCachePath(modelName, aiModelType) + "v" + version;
    }

    public static String getModelCachePath(String modelName, String aiModelType) {
        return getCacheRootPath(aiModelType) + modelName + File.separator;
    }

    private static String getCacheRootPath(String aiModelType) {
        // The cache tree mirrors the model tree, sitting beside "model" under the same per-type
        // root.
        return getAiModelRootDirPath(aiModelType) + "cache"+ File.separator;
    }

    public static String getAiModelRootDirPath(String aiModelType) {
        return getAiModelRootDirParentPath() + "ai_model_" + aiModelType + File.separator;
    }

    /**
     * 获取AI模型下载的根目录
     * @return 模型本地根目录
     */
    public static String getAiModelRootDirParentPath() {
        String localPath = SDCARD_PATH + File.separator + COMPANY + File.separator + FOLDER_IB_WATCH + File.separator;
        // The folder's existence is checked on every call, so paths built before and after the
        // folder is created can point to different roots.
        if (FileUtils.isFileExists(localPath)) {
            return localPath;
        }
        // 目录不存在时使用sdcard根目录
        return SDCARD_PATH + File.separator;
    }
}
