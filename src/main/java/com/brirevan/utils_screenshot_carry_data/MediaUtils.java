package com.brirevan.utils_screenshot_carry_data;

import android.media.ExifInterface;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.io.IOException;

/**
 * 读媒体文件携带的来源信息：以 JSON 存在 EXIF 的 MakerNote 中
 */
public class MediaUtils {
    private static final String TAG = "MediaUtils";

    /**
     * @return 文件不支持 EXIF、没有或无法解析来源信息时为 null
     */
    public static MediaExifBean getMediaExternalInfo(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            // The constructor throws IOException for an unreadable file. A missing MakerNote gives
            // null, which is then passed to fromJSON.
            String json = new ExifInterface(path).getAttribute(ExifInterface.TAG_MAKER_NOTE);
            return JSONUtil.fromJSON(json, MediaExifBean.class);
        } catch (IOException | RuntimeException e) {
            // Runtime failures are caught as well, so bad JSON returns null instead of reaching
            // the caller.
            LogUtil.w(TAG, "getMediaExternalInfo: " + path + ", " + e);
            return null;
        }
    }
}
