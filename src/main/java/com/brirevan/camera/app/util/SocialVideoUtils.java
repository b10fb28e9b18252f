/*
 * Joins clips into one social video and manages the files in the social video directory.
 * socialVideoCompose uses the Qiniu short-video composer to produce, in order: a 40 ms still cover
 * taken from the second clip, the first clip, then the second clip. The output uses the second
 * clip's size and rotation and the higher of the two bitrates, and results are reported through
 * the save listener. The lookup and delete methods filter the directory by a head or share-video
 * name prefix plus the ".mp4" suffix. isVideo checks for a video track with
 * MediaMetadataRetriever.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.qiniu.pili.droid.shortvideo.PLComposeItem;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoComposer;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 社交视频工具类
 */
public class SocialVideoUtils {

    public static final String TAG = "SocialVideoUtils";

    /**
     * 视频拼接
     *
     * @param context        上下文
     * @param videoPaths     视频集合
     * @param outputDestPath 拼接视频输出路径
     * @param saveListener   监听器
     * @return 工具类
     */
    public static PLShortVideoComposer socialVideoCompose(final Context context,
            final List<String> videoPaths, final String outputDestPath,
            PLVideoSaveListener saveListener) {
        // Only the first two paths are used and any further paths are ignored. Fewer than two
        // gives null before anything is created.
        if (videoPaths.size() < 2) {
            LogUtil.w(TAG, "最少需要两个视频才能拼接");
            return null;
        }
        PLMediaFile mediaFile0 = new PLMediaFile(videoPaths.get(0));
        PLMediaFile mediaFile1 = new PLMediaFile(videoPaths.get(1));
        PLShortVideoComposer mShortVideoComposer = new PLShortVideoComposer(context);
        PLVideoEncodeSetting setting = new PLVideoEncodeSetting(context);
        // The second clip decides the output rotation and encoding size.
        int rotation = mediaFile1.getVideoRotation();
        String coverPath = null;
        setting.setRotationInMetadata(rotation);
        // Width and height swap for portrait rotations. For example, a 1280x720 clip with rotation
        // 90 encodes at 720x1280, and its cover is saved at 720x1280.
        if (rotation == 90 || rotation == 270) {
            // 旋转90或270度时宽高互换
            setting.setPreferredEncodingSize(mediaFile1.getVideoHeight(), mediaFile1.getVideoWidth());
            coverPath = ChatVideoUtil.saveThumnailOrigin(false, videoPaths.get(1), "cover",
                    mediaFile1.getVideoHeight(), mediaFile1.getVideoWidth());
        } else {
            setting.setPreferredEncodingSize(mediaFile1.getVideoWidth(), mediaFile1.getVideoHeight());
            coverPath = ChatVideoUtil.saveThumnailOrigin(false, videoPaths.get(1), "cover",
                    mediaFile1.getVideoWidth(), mediaFile1.getVideoHeight());
        }
        // The higher bitrate wins. For example, 2,000,000 and 3,500,000 give 3,500,000, so neither
        // clip is encoded below its source rate.
        int bitrate = mediaFile0.getVideoBitrate();
        if (mediaFile1.getVideoBitrate() > bitrate) {
            bitrate = mediaFile1.getVideoBitrate();
        }
        // 统一比特率
        setting.setEncodingBitrate(bitrate);
        // Without a cover image nothing is composed, and null is returned.
        if (coverPath == null) {
            return null;
        }
        PLComposeItem item0 = new PLComposeItem(coverPath);
        item0.setItemType(PLComposeItem.ItemType.IMAGE);
        // The cover shows for 40 ms with no transition. Together with the zero transitions below,
        // the three items play back to back.
        item0.setDurationMs(40);
        item0.setTransitionTimeMs(0);

        PLComposeItem item1 = new PLComposeItem(videoPaths.get(0));
        item1.setItemType(PLComposeItem.ItemType.VIDEO);
        item1.setTransitionTimeMs(0);

        List<PLComposeItem> list = new ArrayList<>();
        PLComposeItem item2 = new PLComposeItem(videoPaths.get(1));
        item2.setItemType(PLComposeItem.ItemType.VIDEO);
        item2.setTransitionTimeMs(0);
        // The order is fixed: cover image, first clip, second clip.
        list.add(item0);
        list.add(item1);
        list.add(item2);

        mShortVideoComposer.composeItems(list, outputDestPath, setting, saveListener);

        return mShortVideoComposer;
    }

    /**
     * 获取本地保存的片头视频
     *
     * @param version 文件名需包含的版本，为空时不限制
     * @return 视频片头的地址，找不到时返回null
     */
    public static String getLocalVideoHeadPath(final String version) {
        String socialVideoPath = CameraFileManager.getSocialVideoPath();
        File cacheFile = new File(socialVideoPath);
        if (cacheFile.isDirectory()) {
            File[] files = cacheFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // A null or empty version accepts any head file. Otherwise the name must also
                    // contain the version text anywhere.
                    if (TextUtils.isEmpty(version)) {
                        return pathname.getName().startsWith(CameraFileManager.SOCIAL_VIDEO_HEAD_PREFIX)
                                && pathname.getName().endsWith(".mp4");
                    }
                    return pathname.getName().contains(version)
                            && pathname.getName().startsWith(CameraFileManager.SOCIAL_VIDEO_HEAD_PREFIX)
                            && pathname.getName().endsWith(".mp4");
                }
            });

            if (files.length > 0) {
                // The first match is taken in listFiles order, which File does not sort, so with
                // several heads the choice is not fixed.
                return files[0].getPath();
            }
        }
        LogUtil.w(TAG, "没有找到本地片头");
        return null;
    }

    public static void deleteAllVideoHead() {
        LogUtil.d(TAG, "deleteAllVideoHead: ");
        String socialVideoPath = CameraFileManager.getSocialVideoPath();
        if (FileUtils.isFileExists(socialVideoPath)) {
            // Deletes the whole social video directory through FileUtils.deleteDir instead of
            // filtering by the head prefix.
            boolean result = FileUtils.deleteDir(socialVideoPath);
            LogUtil.d(TAG, "deleteAllVideoHead: result: " + result);
        }
    }

    /**
     * 保留指定文件名称的片头，其余的片头都会被删除
     */
    public static void deleteOtherVideoHead(final String specified) {
        // A null name returns before any file is touched, so no head is deleted.
        if (specified == null) {
            LogUtil.w(TAG, "指定文件名为空");
            return;
        }
        String socialVideoPath = CameraFileManager.getSocialVideoPath();
        File cacheFile = new File(socialVideoPath);
        if (cacheFile.isDirectory()) {
            File[] files = cacheFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // specified is compared with the bare file name, not a full path. Only heads
                    // with a different name are selected.
                    return !specified.equals(pathname.getName())
                            && pathname.getName().startsWith(CameraFileManager.SOCIAL_VIDEO_HEAD_PREFIX)
                            && pathname.getName().endsWith(".mp4");
                }
            });
            if (files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            } else {
                LogUtil.d(TAG, "没有需要删除的片头");
            }
        }
    }

    public static void deleteSocialVideo() {
        String pathname = CameraFileManager.getSocialVideoPath();
        File cacheFile = new File(pathname);
        if (cacheFile.isDirectory()) {
            File[] files = cacheFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Only share-video files are selected. Head files, which use a different
                    // prefix, are kept.
                    return pathname.getName().startsWith(CameraFileManager.SOCIAL_SHARE_VIDEO_PREFIX)
                            && pathname.getName().endsWith(".mp4");
                }
            });
            if (files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            } else {
                LogUtil.d(TAG, "没有需要删除的视频文件");
            }
        }

    }

    /**
     * 判断是否是视频文件。
     */
    public static boolean isVideo(String path) {
        // A missing file returns false without opening a retriever.
        if (!FileUtils.isFileExists(path))  return false;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            LogUtil.d(TAG, "isVideo: hasVideo: " + hasVideo);
            // The retriever reports "yes" only when a video track exists, so audio-only files
            // return false. A failure in setDataSource is logged, and the method returns false.
            return "yes".equals(hasVideo);
        } catch (Exception e) {
            LogUtil.e(TAG, "isVideo: ", e);
        }
        return false;
    }

}
