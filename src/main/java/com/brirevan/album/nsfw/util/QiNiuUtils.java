/*
 * Builds QiNiuTokenParam request values for an album item. The server key joins the item's data
 * name, a position, the device bind number, the data type and the task timestamp, separated by
 * underscores. One overload covers a whole file and takes its extension from the name; the other
 * covers a numbered image and is always ".jpg" with type 1.
 */
package com.brirevan.album.nsfw.util;

import android.text.TextUtils;

import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.net.QiNiuTokenParam;
import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;

public class QiNiuUtils {

    /**
     * log tag
     */
    private static final String TAG = "AlbumNsfw_QiNiuUtils";

    /**
     * 服务器key各字段的分隔符
     */
    private static final String SERVER_SPLIT_REGEX = "_";
    /**
     * The bind number is cached across calls once it has been read as a non-empty value.
     */
    private static String mBindNumber;

    public static QiNiuTokenParam generateQiNiuTokenParam(AlbumNsfwRecognizeBean video){
        // 根据文件名取扩展名
        int index = video.getDataName().indexOf(".");
        String fop = video.getDataName().substring(index);
        // A whole-file request always uses position 0 in its key.
        int position = 0;
        String key = getUniqueKeyForServer(video, position);
        LogUtil.d(TAG, "nsfwServer: key: " + key);
        // The match is case-sensitive: ".mp4" gives type 2, and every other name, including
        // ".MP4", gives 1.
        int fileType = video.getDataName().endsWith(".mp4") ? 2 : 1;
        return new QiNiuTokenParam(key, fop, fileType);
    }

    /**
     * Here position tells apart several image requests made for the same item.
     */
    public static QiNiuTokenParam generateQiNiuTokenParam(AlbumNsfwRecognizeBean video, int position) {
        String key = getUniqueKeyForServer(video, position);
        LogUtil.d(TAG, "nsfwServer: key: " + key);
        String fop = ".jpg";
        int fileType = 1;
        return new QiNiuTokenParam(key, fop, fileType);
    }

    /**
     * 服务器数据处理的唯一key
     */
    private static String getUniqueKeyForServer(AlbumNsfwRecognizeBean video, int position) {
        // Example: name "v.mp4", position 3, bind number "B", type 2 and timestamp 100 give
        // "v.mp4_3_B_2_100".
        return video.getDataName() + SERVER_SPLIT_REGEX +
                position + SERVER_SPLIT_REGEX +
                getBindNumber() + SERVER_SPLIT_REGEX +
                video.getDataType() + SERVER_SPLIT_REGEX +
                video.getTaskTimeStamp();
    }

    /**
     * 获取手表绑定号码
     */
    private static String getBindNumber() {
        // An empty property result is not cached, so the property is read again on the next call.
        if (TextUtils.isEmpty(mBindNumber)) {
            mBindNumber = SystemProperties.get("ro.boot.bindnumber", "");
        }
        return mBindNumber;
    }
}
