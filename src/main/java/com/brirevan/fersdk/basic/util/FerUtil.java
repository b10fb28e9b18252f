/*
 * Locates and reads a model folder's config.json and model.tflite, where the folder is either an
 * asset path starting with "assets:/" or a plain disk path. loadFerConfig picks the asset reader
 * or the disk reader by that prefix. Both readers check that the file exists first and return null
 * when it does not. The JSON text is then parsed into a FerConfig, and getModelSupportTypes takes
 * the supported types from that result.
 */
package com.brirevan.fersdk.basic.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.brirevan.fersdk.basic.bean.FerConfig;
import com.brirevan.fersdk.util.FerLogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * 表情识别通用方法工具类
 */
public class FerUtil {
    private static final String TAG = "FerUtil";

    /**
     * Returns null when loadFerConfig yields null, for example for an empty folder path, so
     * callers must handle null rather than an empty set.
     */
    public static Set<Integer> getModelSupportTypes(Context context, String modelFolderPath) {
        FerConfig ferConfig = loadFerConfig(context, modelFolderPath);
        return ferConfig != null ? ferConfig.getSupportTypes() : null;
    }

    public static String generateModelPath(String modelFolderPath) {
        return modelFolderPath + File.separator + "model.tflite";
    }

    public static FerConfig loadFerConfig(Context context, String modelFolderPath) {
        if (TextUtils.isEmpty(modelFolderPath)) {
            return null;
        }

        String path = modelFolderPath + File.separator + "config.json";
        // For example "assets:/fer" gives "assets:/fer/config.json", which is read from asset
        // "fer/config.json"; any path without the prefix is read from the file system.
        String json = path.startsWith("assets:/")
                ? readStringFromAssets(context, path) : readStringFromDisk(path);
        // json is null when the file was missing; what fromJSON returns for that is up to
        // JSONUtil.
        return JSONUtil.fromJSON(json, FerConfig.class);
    }

    /**
     * 判断资产文件是否存在
     *
     * @param context  上下文
     * @param filePath 文件路径 assets:/...
     * @return 是否存在
     */
    public static boolean isAssetFileExists(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        String fileName = FileUtils.getFileName(filePath);
        // "assets:/" 前缀长度为 8
        String parentFolder = fileName.length() + 8 == filePath.length()
                ? "" : filePath.substring(8, filePath.lastIndexOf(File.separator));
        try {
            //获取assets指定目录
            String[] list = assetManager.list(parentFolder);
            for (String name : list) {
                //判断文件名存在与否
                if (name.equals(fileName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            FerLogUtil.e(TAG, "isAssetFileExists: ", e);
        }
        return false;
    }

    private static String readStringFromAssets(Context context, String assetPath) {
        if (!isAssetFileExists(context, assetPath)) {
            FerLogUtil.d(TAG, "readStringFromAssets: file is not exist. File path: " + assetPath);
            return null;
        }
        // The prefix is removed because AssetManager paths are relative to the asset root.
        return FileUtils.readStringFromAssets(context, assetPath.replace("assets:/", ""));
    }

    private static String readStringFromDisk(String path) {
        if (!FileUtils.isFileExists(path)) {
            FerLogUtil.d(TAG, "readStringFromDisk: file is not exist. File path: " + path);
            return null;
        }
        return FileUtils.readFile2String(path, "");
    }
}
