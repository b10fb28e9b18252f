package com.brirevan.shareapi.share.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 视频工具
 */
public class VideoUtil {

    /**
     * Length of the video in milliseconds, 0 when the file cannot be read as a video.
     */
    public static long getVideoLength(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A bad or unreadable path throws here and ends up returning 0.
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Missing metadata gives 0; a value that is not a number throws NumberFormatException,
            // which is caught below.
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Runs on every path, so the retriever is freed even after a failure.
            try {
                retriever.release();
            } catch (IOException e) {
                // Nothing is left to free.
            }
        }
    }
}
