/*
 * Pulls a thumbnail frame from a video file with MediaMetadataRetriever. Both getVideoThumbnail
 * overloads check that the file exists, read the duration metadata, and let extractFrame scan for
 * the first decodable sync frame. The one-argument form returns the Bitmap or null. The
 * two-argument form passes whatever it got, possibly null, to CameraUtils.saveImageToGallery and
 * returns that call's result.
 */
package com.brirevan.camera.app.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import java.io.IOException;

public class VideoUtil {

    private static final String TAG = "VideoUtil";

    public static Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap;
        if (!FileUtils.isFileExists(filePath)) {
            LogUtil.e(TAG, "getVideoThumbnail but file not exist!");
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing or unparsable duration becomes 0, which makes extractFrame skip its loop
            // and return null.
            long duration = !TextUtils.isEmpty(durationStr) ? convertLong(durationStr, 0) : 0;
            bitmap = extractFrame(1, duration, retriever);
        } catch (Exception e) {
            LogUtil.e(TAG, "getVideoThumbnail failed: " + e.getMessage());
            return null;
        } finally {
            // Release sits in finally so the retriever is freed on success and on exception alike.
            try {
                retriever.release();
            } catch (IOException e) {
                LogUtil.w(TAG, "release retriever: " + e);
            }
        }
        return bitmap;
    }

    public static boolean getVideoThumbnail(String filePath, String fileName) {
        if (!FileUtils.isFileExists(filePath)) {
            LogUtil.e(TAG, "getVideoThumbnail but file not exist!");
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(filePath);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = !TextUtils.isEmpty(durationStr) ? convertLong(durationStr, 0) : 0;
            bitmap = extractFrame(1, duration, retriever);
        } catch (Exception e) {
            // Unlike the other overload, a failure here does not return early; bitmap stays null
            // and is still passed on.
            LogUtil.e(TAG, "getVideoThumbnail failed: ", e);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                LogUtil.w(TAG, "release retriever: " + e);
            }
        }
        return CameraUtils.saveImageToGallery(bitmap, fileName);
    }


    /**
     * Returns defaultValue on any parse failure, including null or non-numeric text.
     */
    private static long convertLong(String number, long defaultValue) {
        try {
            return Long.parseLong(number);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Times are milliseconds stepped by one second and multiplied by 1000 because getFrameAtTime
     * takes microseconds. For a 3,500 ms video it tries 1, 1,001, 2,001 and 3,001 ms and stops at
     * the first non-null frame. OPTION_CLOSEST_SYNC picks the nearest key frame rather than the
     * exact time.
     */
    private static Bitmap extractFrame(long fromTime, long maxTime, MediaMetadataRetriever retriever) {
        Bitmap bitmap = null;
        for (long i = fromTime; i < maxTime; i = i + 1000) {
            bitmap = retriever.getFrameAtTime(i * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (null != bitmap) {
                break;
            }
        }
        return bitmap;
    }
}
