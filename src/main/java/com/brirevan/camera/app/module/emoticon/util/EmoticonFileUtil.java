/*
 * Creates and checks the folders used by emoticons, and reads or writes photo metadata.
 * initEmoticonFile gets the resource and download folder paths from FolderManager and stores them
 * in EmoticonBaseConstant, each ending with a separator. isInitEmoticonFile reads those fields, so
 * it must run afterwards; it creates both folders and the album folder. The other helpers stand
 * alone: they turn a timestamp file name into time text, get or set the EXIF image description,
 * check a path's access, read image bounds without decoding pixels, and copy asset files to a
 * local folder.
 */
package com.brirevan.camera.app.module.emoticon.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.media.ExifInterface;
import android.text.TextUtils;

import com.brirevan.camera.app.cameragl.utils.FileUtil;
import com.brirevan.camera.app.module.emoticon.constant.EmoticonBaseConstant;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 表情的目录初始化类
 */
public class EmoticonFileUtil {

    private static final String TAG = "EmoticonFileInitUtil";

    public static final String EMPTY = "";

    public static final String NAME_EMOTICON_RES = "EmoticonRes";
    public static final String NAME_EMOTICON_ZIP = "EmoticonZip";


    /**
     * 初始化表情常量的文件路径
     */
    public static void initEmoticonFile() {
        String resEmoticon = FolderManager.getInstance().getFolderPath(NAME_EMOTICON_RES);
        // The trailing separator lets later code append a file name straight onto the stored path.
        EmoticonBaseConstant.emoticonResPath = resEmoticon + File.separator;
        String emoticonZip = FolderManager.getInstance().getFolderPath(NAME_EMOTICON_ZIP);
        EmoticonBaseConstant.emoticonDownloadPath = emoticonZip + File.separator;
        LogUtil.d(TAG, "EmoticonConstant.emoticonResPath: " + EmoticonBaseConstant.emoticonResPath +
                "EmoticonConstant.emoticonDownloadPath:" + EmoticonBaseConstant.emoticonDownloadPath);
    }

    /**
     * 初始化表情、模板相关的文件路径
     * @return true为初始化成功
     */
    public static boolean isInitEmoticonFile() {
        // Each directory is tried even if an earlier one fails, because every result is kept
        // separately; true comes back only when all three exist or were created.
        boolean resPathSuccess =  FileUtils.createOrExistsDir(EmoticonBaseConstant.emoticonResPath);
        boolean downloadPathSuccess = FileUtils.createOrExistsDir(EmoticonBaseConstant.emoticonDownloadPath);
        String albumPath = CameraFileManager.getAlbumPath();
        boolean cameraPathSuccess = FileUtils.createOrExistsDir(albumPath);
        LogUtil.d(TAG, "isInitEmoticonFile resPath:"+ resPathSuccess +
                ",downloadPath:" + downloadPathSuccess + ",cameraPath:" + cameraPathSuccess);
        return resPathSuccess && downloadPathSuccess && cameraPathSuccess;
    }

    /**
     * 时间戳 转换为时间String
     * @param time    时间戳
     * @return 转换之后的类型
     */
    public static String dateToString(long time) {
        Date date = new Date();
        date.setTime(time);
        // The text uses the device's default locale and the default time zone, so one timestamp
        // can give different text on different devices.
        String strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
        LogUtil.d(TAG, "strTime:" + strTime + " localeDefault:" + Locale.getDefault());
        return strTime;
    }

    /**
     * 获取图片的图片日期时间
     * @param filePath 图片的路径
     * @return 时间
     */
    public static String getPhotoDate(String filePath) {
        try {
            // The part of the file name before the last dot is read as epoch milliseconds; for
            // 1000.jpg the value 1000 goes to dateToString.
            String photoName = FileUtils.getFileName(filePath);
            long takenDate = -1;
            // With no dot, or a dot in first place, takenDate stays -1 and EMPTY is returned; a
            // prefix that is not a number, as in IMG_1.jpg, throws NumberFormatException, which is
            // caught and also gives EMPTY.
            int dot = photoName.lastIndexOf(".");
            if (dot > 0) {
                takenDate = Long.parseLong(photoName.substring(0, dot));
            }
            if (takenDate > 0) {
                String strTime = dateToString(takenDate);
                LogUtil.d(TAG,"getPhotoNoteData:"+strTime);
                return strTime;
            }
        } catch (Exception e) {
            LogUtil.e(TAG,"getPhotoNoteData IOException= ", e);
        }
        return EMPTY;
    }

    /**
     * 保存新Photo的Description字段
     * @param filePath 图片的路径
     * @param value  需要存储的value值
     */
    public static void setPhotoDescData(String filePath, String value) {
        LogUtil.d(TAG, "mImageFilePath=" + filePath + " value=" + value);
        try {
            // An IOException from opening or saving is logged, and the description is not stored.
            ExifInterface fileAttr = new ExifInterface(filePath);
            fileAttr.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, value);
            fileAttr.saveAttributes();
        } catch (IOException e) {
            LogUtil.e(TAG,"setPhotoDescData IOException= ", e);
        }
    }

    /**
     * 获取对应图片的Description数据
     * @param filePath 图片路径
     * @return
     */
    public static String getPhotoDescData(String filePath) {
        try {
            ExifInterface fileAttr = new ExifInterface(filePath);
            // getAttribute gives null when the image has no description tag, so callers can get
            // null as well as EMPTY, which comes only when reading throws.
            return fileAttr.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
        } catch (Exception e) {
            LogUtil.e(TAG, "getPhotoDescData IOException= ", e);
        }
        return EMPTY;
    }

    /**
     * 校验文件路径是否合法
     * @param filePath  文件路径
     * @return
     */
    public static boolean isFilePathValid(String filePath) {
        // The checks run in the order empty path, existence, write access, then read access, and
        // the first failure is logged and returns false.
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.i(TAG, "isFilePathValid, filePath is null");
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtil.i(TAG, " filePath not exists " + filePath);
            return false;
        }
        if (!file.canWrite()) {
            LogUtil.i(TAG, " filePath not canWrite " + filePath);
            return false;
        }
        if (!file.canRead()) {
            LogUtil.i(TAG, " filePath not canRead " + filePath);
            return false;
        }
        return true;
    }

    /**
     * 获取文件的属性
     * @param filePath 文件路径
     * @return
     */
    public static BitmapFactory.Options getFileOption(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no bitmap and only fills the size and
        // type fields of options, which is why options is returned rather than the decode result.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options;
    }

    /**
     * 复制assets文件到指定目录
     * @param context  上下文
     * @param assetsPath assets的地址
     * @param localPath 本地地址
     */
    public static boolean copyFileFromAssets(Context context, String assetsPath,
            String localPath) {
        long startTime = System.currentTimeMillis();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            String[] files = context.getAssets().list(assetsPath);
            if (files == null) {
                return false;
            }

            for (String fileName : files) {
                // The target is localPath + fileName with no separator between them, so localPath
                // must already end with one; an existing target is skipped, never overwritten.
                if (TextUtils.isEmpty(fileName) || FileUtil.isFileExist(localPath + fileName)) {
                    LogUtil.i(TAG, fileName + "已存在");
                } else {
                    LogUtil.i(TAG, fileName + "：fileName不存在====" + localPath + ":localPath不存在");
                    inputStream = context.getAssets().open(assetsPath + File.separator + fileName);
                    outputStream = new FileOutputStream(localPath + fileName);
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, byteCount);
                    }
                    outputStream.flush();
                    inputStream.close();
                    // Nulling each stream after closing means the finally block closes only the
                    // streams left open when an IOException stops a copy.
                    inputStream = null;
                    outputStream.close();
                    outputStream = null;
                }
            }
            LogUtil.i(TAG, "复制" + assetsPath + "文件完成，耗时:"
                    + (System.currentTimeMillis() - startTime));
        } catch (IOException e) {
            LogUtil.i(TAG, "复制" + assetsPath + "文件失败:", e);
            // An IOException from listing or from any one file ends the loop and returns false;
            // files copied before it remain.
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
        // Also true when the asset list is empty or every file already existed.
        return true;
    }

}
