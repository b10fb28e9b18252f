package com.brirevan.camera.app.util;

import android.content.Context;
import android.media.ExifInterface;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 给相机产生的媒体文件写上来源信息：以 JSON 存在 EXIF 的 MakerNote 中，
 * 与 MediaUtils.getMediaExternalInfo 读取的格式相同
 */
public class MediaSourceUtils {
    private static final String TAG = "MediaSourceUtils";

    /**
     * 相机的来源类型
     */
    private static final int SOURCE_TYPE_CAMERA = 1;

    /**
     * @param resource 来源说明，为空时写"相机"
     */
    public static void saveMediaInfoByCamera(Context context, String filePath, String resource) {
        try {
            JSONObject json = new JSONObject();
            json.put("sourceType", SOURCE_TYPE_CAMERA);
            // Only null falls back to the default text; an empty string is stored as is.
            json.put("resource", resource != null ? resource
                    : context.getString(R.string.string_media_resource_form_camera));
            ExifInterface exif = new ExifInterface(filePath);
            // The keys sourceType and resource must stay in sync with the reader.
            exif.setAttribute(ExifInterface.TAG_MAKER_NOTE, json.toString());
            // Rewrites the file, so call this only after the image is fully written.
            exif.saveAttributes();
        } catch (IOException | JSONException | RuntimeException e) {
            // 不支持写 EXIF 的格式（如视频）不写来源信息
            LogUtil.w(TAG, "saveMediaInfoByCamera: " + filePath + ", " + e);
        }
    }
}
