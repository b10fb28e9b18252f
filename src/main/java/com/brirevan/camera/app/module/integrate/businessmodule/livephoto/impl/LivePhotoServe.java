/*
 * Turns camera preview frames into short live-photo videos and tags the matching still photos,
 * through one eagerly created shared instance. Preview frames passed to handlerRealCameraData are
 * rotated 90 degrees, optionally mirrored, and queued into the encoder built by
 * initRealAvcEncoder. generateRealVideo asks that encoder to write a file and records success or
 * failure as a state on the bean stored in livePhotoStateMapping under the photo path.
 * compoundLivePhoto or cancelLivePhoto later act on that state, waiting when it is still pending,
 * and remove the entry. Releasing the encoder is deferred while the map holds entries and is
 * finished by the removal of the last one.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.livephoto.impl;

import android.graphics.BitmapFactory;
import android.support.media.ExifInterface;
import android.text.TextUtils;

import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.ExecutorTask;
import com.brirevan.log.Log;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 实况照片合成服务类
 */
public class LivePhotoServe {
    /**
     * Marker written to the EXIF user comment of a finished live photo; isLivePhotoFile compares
     * the stored comment against it.
     */
    private static final String LIVE_PHOTO_FILE_FALG = "livePhoto";
    private static final String TAG = "LivePhotoServe";
    private IAvcEncoderStrategy realAvcEncoder; //实时avc编码
    /**
     * Created at class load, so getInstance never returns null and every caller shares the
     * encoder, the task map and the pause flags.
     */
    private static LivePhotoServe mInstance = new LivePhotoServe();
    private LivePhotoReleaseListener mLivePhotoReleaseListener;
    /**
     * Source preview size in pixels. Frames must be NV21 of at least 360 * 320 * 3 / 2 = 172800
     * bytes, or the rotation reads out of bounds. After rotation a frame is 320 wide and 360 tall,
     * which is why the encoder and nv21frameMirror receive height before width.
     */
    int width = 360;
    int height = 320;
    /**
     * Passed, together with biterate, unchanged to the encoder constructor in initRealAvcEncoder.
     */
    int framerate = 20;
    int biterate = 1500000;

    /**
     * Set when releaseLivePhoto runs while tasks remain; removeLivePhotoStateMapping then finishes
     * the release once the map empties, and clears it.
     */
    private boolean isPreRelease;
    private boolean isInitativePause = false; // 是否主动进入了暂停
    /**
     * Only ever set to true in this class, by resetRecordLivePhoto; nothing here clears it.
     */
    private boolean isInitativeReset = false;  //是否主动重启了

    private LivePhotoServe() {
    }

    public static LivePhotoServe getInstance() {
        return mInstance;
    }

    /**
     * 创建实况模式视频生成器
     */
    public void initRealAvcEncoder() {
        // Builds an encoder only when none exists, so repeated calls keep the running one; the
        // task map is cleared only together with a fresh encoder.
        if (realAvcEncoder == null) {
            livePhotoStateMapping.clear();
            // The fields go in as height then width, matching the rotated 320-wide, 360-tall
            // frames that handlerRealCameraData queues.
            realAvcEncoder = new RealMediaCodecEncoderStrategy(height, width, framerate, biterate);
            realAvcEncoder.startEncoderThread();
        }

    }

    /**
     * 实时处理摄像头缓存数据
     */
    public synchronized void handlerRealCameraData(byte[] data, final boolean mirror) {
        if (realAvcEncoder == null) {
            return;
        }
        // Frames arriving while the encoder is writing a video file are dropped rather than
        // queued.
        if (realAvcEncoder.isGenerateVideo()) {
            return;
        }

        // Rotation writes into a new array, so the caller's buffer is never changed; mirroring
        // then works in place on that copy with the rotated dimensions.
        byte[] yuv = rotateYUV420Degree90(data, width, height);
        if (mirror) {
            nv21frameMirror(yuv, height, width);
        }
        realAvcEncoder.pollYuvQueue(yuv);
    }

    /**
     * 生成视频文件
     *
     * @param photoPath
     * @param videoPath
     */
    public void generateRealVideo(final String photoPath, String videoPath, final LivePhotoGenerateVideoListener listener) {
        final long startTime = System.currentTimeMillis();
        if (realAvcEncoder == null) {
            LogUtil.w(TAG, "realAvcEncoder is null");
            return;
        }

        // The callback looks up the bean by photoPath when it fires, not now; if compoundLivePhoto
        // or cancelLivePhoto already removed the entry, the result is ignored and the listener is
        // not called.
        realAvcEncoder.generateVideoFile(videoPath, new IAvcEncoderStrategy.GenerateVideoListener() {
            @Override
            public void onGenerateVideoFinish(String videoPath) {
                LivePhotoStateBean livePhotoStateBean = livePhotoStateMapping.get(photoPath);
                if (livePhotoStateBean == null) {
                    return;
                }

                // Success requires the written path to equal the one stored on the bean; on a
                // mismatch the bean is marked failed and the error callback below runs, so the
                // listener hears of an error.
                if (!TextUtils.isEmpty(videoPath) && videoPath.equals(livePhotoStateBean.getVideoPath())) {
                    livePhotoStateBean.setCurrentState(1);
                    listener.onLivePhotoGenerateVideoFinish(livePhotoStateBean);
                    LogUtil.i(TAG, "生成完成！cost:" + (System.currentTimeMillis() - startTime) + " ms");
                } else {
                    LogUtil.w(TAG, "视频生成完成，但是与当前队列所需视频路径不一致，生成失败！");
                    livePhotoStateBean.setCurrentState(2);
                    onGenerateVideoError(videoPath);
                }

                // Reached for both matching and mismatched paths, but only after a bean was found.
                if (realAvcEncoder != null) {
                    realAvcEncoder.clearDataQueue();
                }

            }

            @Override
            public void onGenerateVideoError(String videoPath) {
                if (realAvcEncoder == null) {
                    LogUtil.w(TAG, "onGenerateVideoError realAvcEncoder is null");
                    return;
                }
                LogUtil.w(TAG, "实况照片，视频生成失败！");
                LivePhotoStateBean livePhotoState = livePhotoStateMapping.get(photoPath);
                if (livePhotoState == null) {
                    return;
                }
                // State 2 means failure; the mismatch path above has already set it, so this only
                // changes beans that were pending or marked successful.
                if (livePhotoState.getCurrentState() != 2) {
                    livePhotoState.setCurrentState(2);
                }
                listener.onLivePhotoGenerateVideoError();

                if (realAvcEncoder != null) {
                    realAvcEncoder.clearDataQueue();
                }
            }
        });

    }


    /**
     * 暂停实况照片处理
     */
    public void pauseRecordLivePhoto() {
        if (realAvcEncoder == null) {
            return;
        }
        realAvcEncoder.pauseRecord();
        isInitativePause = true;
    }

    /**
     * 重启实况照片处理
     */
    public void resetRecordLivePhoto() {
        if (realAvcEncoder == null) {
            return;
        }

        // Only a pause made through pauseRecordLivePhoto allows a restart; the restart clears the
        // pause flag, so a second reset without a new pause is ignored.
        if (!isInitativePause) {
            LogUtil.i(TAG, "当前不是主动暂停，不做重启动");
            return;
        }


        realAvcEncoder.resetRecord();
        isInitativeReset = true;
        isInitativePause = false;
    }

    /**
     * 用于队列存储当前需要视频合成的任务
     */
    private Map<String, LivePhotoStateBean> livePhotoStateMapping = Collections.synchronizedMap(new HashMap<>());

    /**
     * Returns the shared map itself, so entries callers add here are the tasks the callbacks and
     * compound/cancel look up. It is a synchronized map, so single calls are atomic, but iterating
     * over it requires holding its lock.
     */
    public Map<String, LivePhotoStateBean> getLivePhotoStateMapping() {
        return livePhotoStateMapping;
    }

    /**
     * 释放实况合成
     */
    public synchronized void releaseLivePhoto() {
        LogUtil.i(TAG, "releaseLivePhoto");
        if (realAvcEncoder == null) {
            return;
        }
        // With tasks pending, release only records intent; the encoder keeps running until
        // removeLivePhotoStateMapping empties the map.
        if (livePhotoStateMapping.size() > 0) {
            LogUtil.w(TAG, "don't releaseLivePhoto ,current livePhotoTask has runing");
            isPreRelease = true;
            return;
        }
        realAvcEncoder.stopEncoderThread();
        realAvcEncoder = null;

        // Called on both immediate and deferred release, after the encoder reference has been
        // cleared.
        if (mLivePhotoReleaseListener != null) {
            mLivePhotoReleaseListener.onLivePhotoRelease();
        }
    }

    public void setLivePhotoReleaseListener(LivePhotoReleaseListener livePhotoReleaseListener) {
        mLivePhotoReleaseListener = livePhotoReleaseListener;
    }

    /**
     * 合成实况照片
     *
     * @param photoPath
     */
    public void compoundLivePhoto(final String photoPath) {
        // Nothing happens for a path with no registered task, and a bean in any state other than
        // 1, 2 or -1 is left in the map.
        final LivePhotoStateBean currentBean = livePhotoStateMapping.get(photoPath);
        if (currentBean == null) {
            return;
        }
        currentBean.setPhotoPath(photoPath);
        // 状态：1 视频生成成功，2 生成失败，-1 生成中
        if (currentBean.getCurrentState() == 1) {
            LogUtil.i(TAG, "开始合成");
            //合成并且移除
            generateExifFlag(photoPath);
            removeLivePhotoStateMapping(photoPath);
        } else if (currentBean.getCurrentState() == 2) {
            LogUtil.i(TAG, "合成失败");
            removeLivePhotoStateMapping(photoPath);
        } else if (currentBean.getCurrentState() == -1) {
            LogUtil.i(TAG, "异步等待视频合成完成");
            // A pending state is polled on a background executor up to ten times, 500 ms apart,
            // giving about five seconds for the video callback to set state 1 or 2.
            ExecutorTask.executeIntoSingerExecutor(new Runnable() {
                @Override
                public void run() {
                    int count = 0;
                    while (count < 10) {
                        count++;
                        if (currentBean.getCurrentState() == 1) {
                            LogUtil.i(TAG, "开始合成");
                            //合成并且移除
                            generateExifFlag(photoPath);
                            removeLivePhotoStateMapping(photoPath);
                            break;
                        } else if (currentBean.getCurrentState() == 2) {
                            LogUtil.i(TAG, "合成失败");
                            removeLivePhotoStateMapping(photoPath);
                            break;
                        } else if (currentBean.getCurrentState() == -1) {
                            LogUtil.i(TAG, "等待合成完成 retryCount:" + count);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    if (count >= 10) {
                        LogUtil.i(TAG, "合成超时");
                    }
                    // Removal runs on every exit from the loop, including timeout, so a stalled
                    // task cannot keep a deferred release waiting forever; after a break the map
                    // removal is a no-op.
                    removeLivePhotoStateMapping(photoPath);
                }
            });

        }
    }

    /**
     * 取消实况合成
     *
     * @param photoPath
     */
    public void cancelLivePhoto(final String photoPath) {
        // Same flow as compoundLivePhoto, but a successful video is deleted instead of the photo
        // being tagged; the photo file itself is not touched here.
        final LivePhotoStateBean currentBean = livePhotoStateMapping.get(photoPath);
        if (currentBean == null) {
            return;
        }
        currentBean.setPhotoPath(photoPath);
        if (currentBean.getCurrentState() == 1) {
            LogUtil.i(TAG, "取消实况照片拍摄，删除视频");
            // Uses the video path stored on the bean, not one derived from the photo name.
            deleteFile(currentBean.getVideoPath());
            removeLivePhotoStateMapping(photoPath);
        } else if (currentBean.getCurrentState() == 2) {
            LogUtil.i(TAG, "取消实况照片拍摄，视频合成错误，不做处理");
            removeLivePhotoStateMapping(photoPath);
        } else if (currentBean.getCurrentState() == -1) {
            LogUtil.i(TAG, "异步等待视频合成完成");
            ExecutorTask.executeIntoSingerExecutor(new Runnable() {
                @Override
                public void run() {
                    int count = 0;
                    // Same ten polls at 500 ms as compoundLivePhoto, so a video finishing within
                    // about five seconds is still deleted.
                    while (count < 10) {
                        count++;
                        if (currentBean.getCurrentState() == 1) {
                            LogUtil.i(TAG, "取消实况照片拍摄，删除视频");
                            String videoPath = currentBean.getVideoPath();
                            deleteFile(videoPath);
                            removeLivePhotoStateMapping(photoPath);
                            break;
                        } else if (currentBean.getCurrentState() == 2) {
                            LogUtil.i(TAG, "取消实况照片拍摄，视频合成错误，不做处理");
                            removeLivePhotoStateMapping(photoPath);
                            break;
                        } else if (currentBean.getCurrentState() == -1) {
                            LogUtil.i(TAG, "等待合成完成进行删除 retryCount:" + count);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    if (count >= 10) {
                        LogUtil.i(TAG, "合成超时");
                    }
                    removeLivePhotoStateMapping(photoPath);
                }
            });

        }
    }

    /**
     * 移除队列并且检查是否销毁服务（在释放时）
     *
     * @param photoPath
     */
    private void removeLivePhotoStateMapping(String photoPath) {
        // Empty or null paths are ignored, so they never trigger the deferred release.
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        livePhotoStateMapping.remove(photoPath);
        if (isPreRelease) {
            int count = livePhotoStateMapping.size();
            LogUtil.i(TAG, "prepare release livephoto, check livePhotoState size:" + count);
            // The map is empty here, so releaseLivePhoto stops the encoder instead of deferring
            // again; the flag is cleared only afterwards.
            if (count == 0) {
                releaseLivePhoto();
                isPreRelease = false;
            }
        }
    }

    public boolean isInitativePause() {
        return isInitativePause;
    }

    public boolean isInitativeReset() {
        return isInitativeReset;
    }

    /**
     * 将实况标志添加到文件描述信息
     */
    private void generateExifFlag(String photoPath) {
        // The flag is written first, then checkPhotoIsCorrect verifies the result, since a .tmp
        // file left beside the photo is treated as an incomplete EXIF save.
        try {
            final android.support.media.ExifInterface ei;
            ei = new android.support.media.ExifInterface(photoPath);
            ei.setAttribute(android.support.media.ExifInterface.TAG_USER_COMMENT, LIVE_PHOTO_FILE_FALG);
            ei.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "generateExifFlag error", e);
        }

        // A bad photo is deleted; if its .tmp copy exists it is renamed back into place and
        // re-tagged, otherwise the photo's video is deleted too so no orphan video remains.
        if (!checkPhotoIsCorrect(photoPath)) {
            File file = new File(photoPath);
            file.delete();

            String tmpPath = photoPath + ".tmp";
            File tmpFile = new File(tmpPath);
            if (!tmpFile.exists()) {
                deleteLiveVideo(photoPath);
                return;
            }
            fixErrorLivePhoto(tmpFile, photoPath);

        }
        LogUtil.i(TAG, "生成实况照片成功 photoPath:" + photoPath);
    }

    /**
     * 若临时文件存在，则修复
     *
     * @param tmpFile
     */
    private void fixErrorLivePhoto(File tmpFile, String photoPath) {
        File file = new File(photoPath);
        // The damaged photo was deleted by the caller just before this rename.
        boolean renameLivePhoto = tmpFile.renameTo(file);
        if (!renameLivePhoto) {
            LogUtil.i(TAG, "重命名失败");
            tmpFile.delete();
            deleteLiveVideo(photoPath);
            return;
        }
        try {
            final android.support.media.ExifInterface ei;
            ei = new android.support.media.ExifInterface(photoPath);
            ei.setAttribute(android.support.media.ExifInterface.TAG_USER_COMMENT, LIVE_PHOTO_FILE_FALG);
            ei.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "generateExifFlag error", e);
        }

        // A second failed check, including another leftover .tmp file, deletes both the photo and
        // its video.
        if (!checkPhotoIsCorrect(photoPath)) {
            file.delete();
            deleteLiveVideo(photoPath);
            Log.i(TAG, "修复实况照片失败，删除实况照片，视频");
            return;

        }
        Log.i(TAG, "修复实况照片成功 photoPath:" + photoPath);

    }

    /**
     * 删除无用视频
     */
    private void deleteLiveVideo(String photoPath) {
        // Null when the photo name does not split into exactly two dot-separated parts or no video
        // exists, and then nothing is deleted.
        String videoFilePath = getVideoFilePath(photoPath);
        if (videoFilePath == null) {
            return;
        }
        File videoFile = new File(videoFilePath);
        if (videoFile.exists()) {
            videoFile.delete();
        }
    }

    /**
     * 检查照片是否完整
     *
     * @param photoPath
     * @return
     */
    private boolean checkPhotoIsCorrect(String photoPath) {
        String tmpPath = photoPath + ".tmp";
        File tmpFile = new File(tmpPath);
        // A .tmp copy next to the photo counts as a failed EXIF save regardless of the photo's own
        // contents.
        if (tmpFile.exists()) {
            LogUtil.i(TAG, "实况照片临时文件存在，设置exif属性失败 tmpFile： " + tmpFile.getPath());
            return false;
        } else {
            // 以防生成的图片损坏
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes only the header to read dimensions without allocating pixels; BitmapFactory
            // leaves outWidth and outHeight at -1 when decoding fails, which includes a missing
            // file.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, opts);

            if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
                LogUtil.i(TAG, "实况照片图片已损毁 photoPath： " + photoPath);
                return false;
            }
            return true;
        }
    }


    /**
     * 判断是否为实况文件
     *
     * @param photoPath
     * @return
     */
    public static boolean isLivePhotoFile(String photoPath) {
        // A file counts as live only when its EXIF user comment equals the marker and a matching
        // video exists; an unreadable file gives false.
        boolean isLivePhotoFile;
        try {
            android.support.media.ExifInterface ei;
            ei = new android.support.media.ExifInterface(photoPath);
            String userComment = ei.getAttribute(android.support.media.ExifInterface.TAG_USER_COMMENT);
            isLivePhotoFile = LIVE_PHOTO_FILE_FALG.equals(userComment);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (!isLivePhotoFile) {
            return false;
        }
        File livePhoto = new File(photoPath);
        String fileName = livePhoto.getName();
        return isExistVideoMapping(fileName);
    }

    public static boolean isExistVideoMapping(String photoFileName) {
        // Example: IMG_1.jpg maps to getLivePhotoPathVideo() + IMG_1 + MP4_FORMAT, while a.b.jpg
        // splits into three parts and returns false.
        String[] split = photoFileName.split("\\.");
        //1.判断生成的文件名是否正确
        if (split.length != 2) {
            return false;
        }

        String videoMapping = CameraFileManager.getLivePhotoPathVideo() + split[0] + CameraFileManager.MP4_FORMAT;
        File videoFile = new File(videoMapping);
        LogUtil.i(TAG, "isExistVideoMapping   fileName:" + photoFileName + "   videoMapping:" + videoMapping);
        return videoFile.exists() ? true : false;

    }

    /**
     * 通过实况照片路径找到对应视频文件路径
     *
     * @param photoPath
     * @return
     */
    public static String getVideoFilePath(String photoPath) {
        File photoFile = new File(photoPath);
        String[] split = photoFile.getName().split("\\.");
        //1.判断生成的文件名是否正确
        if (split.length != 2) {
            return null;
        }
        // Same naming rule as isExistVideoMapping, but returns the path only when that file
        // exists.
        String videoMapping = CameraFileManager.getLivePhotoPathVideo() + split[0] + CameraFileManager.MP4_FORMAT;
        File videoFile = new File(videoMapping);

        if (videoFile.exists()) {
            return videoFile.getPath();
        } else {
            return null;
        }
    }

    /**
     * 旋转摄像头预览流
     *
     * @param data
     * @param w
     * @param h
     * @return
     */
    private byte[] rotateYUV420Degree90(byte[] data, int w, int h) {
        // Rotates an NV21 frame 90 degrees clockwise, turning a w by h frame into h by w; w and h
        // must be even.
        int yIndex = 0;
        byte[] yuv = new byte[w * h * 3 / 2];
        // uv从输出数组末尾开始倒序写入
        int uvIndex = w * h * 3 / 2 - 1;

        //旋转Y分量
        for (int i = 0; i < w; i++) {
            // Output luma row i is source column i read bottom to top, so the source's left column
            // becomes the top row.
            for (int j = h - 1; j >= 0; j--) {
                yuv[yIndex++] = data[j * w + i];
            }
        }

        //旋转交替存放的uv分量
        for (int i = w - 1; i > 0; i -= 2) {
            // Example with w 4, h 2: the chroma row holds bytes 8 to 11; i 3 copies bytes 11 and
            // 10 to the same output positions, then i 1 copies 9 and 8, giving two output rows of
            // one pair each, row r from source pair column r as in the luma.
            for (int j = 0; j < h / 2; j++) {
                // Copying the second byte of a pair first while filling from the end keeps the
                // byte order inside each pair.
                yuv[uvIndex--] = data[w * h + j * w + i];
                yuv[uvIndex--] = data[w * h + j * w + i - 1];
            }
        }

        return yuv;
    }

    /**
     * nv21数据对称化处理
     *
     * @param rotateIndata
     * @param width
     * @param height
     */
    public void nv21frameMirror(byte[] rotateIndata, int width, int height) {
        // Flips an NV21 frame horizontally in place: luma rows are reversed byte by byte, chroma
        // rows pair by pair so each pair keeps its byte order. width and height are the frame's
        // current dimensions, which after rotation are the source's height and width.
        byte yByte, uvByte;

        for (int m = 0; m < height; m++) {
            int startIndex = m * width;
            int endIndex = ((m + 1) * width) - 1;
            while (startIndex < endIndex) {
                yByte = rotateIndata[startIndex];
                rotateIndata[startIndex] = rotateIndata[endIndex];
                rotateIndata[endIndex] = yByte;
                startIndex++;
                endIndex--;
            }
        }

        final int startPox = width * height;
        for (int m = 0; m < height / 2; m++) {
            int startIndex = m * width;
            // endIndex starts at the first byte of the last pair; for width 4 the pairs at offsets
            // 0 and 2 swap as bytes (0,2) and (1,3).
            int endIndex = ((m + 1) * width) - 2;
            while (startIndex < endIndex) {
                uvByte = rotateIndata[startPox + startIndex];
                rotateIndata[startPox + startIndex] = rotateIndata[startPox + endIndex];
                rotateIndata[startPox + endIndex] = uvByte;
                uvByte = rotateIndata[startPox + startIndex + 1];
                rotateIndata[startPox + startIndex + 1] = rotateIndata[startPox + endIndex + 1];
                rotateIndata[startPox + endIndex + 1] = uvByte;
                startIndex += 2;
                endIndex -= 2;
            }
        }

    }

    /**
     * new File(null) throws NullPointerException, so a bean without a video path is caught here
     * instead of stopping the caller or the worker.
     */
    private void deleteFile(String path) {
        try {
            File file = new File(path);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Notified once the encoder has been stopped, whether release happened immediately or after
     * the last task was removed.
     */
    public interface LivePhotoReleaseListener {
        void onLivePhotoRelease();
    }

    /**
     * Finish receives the bean already set to state 1; error is called after the bean is set to
     * state 2; neither runs when the task was already removed.
     */
    public interface LivePhotoGenerateVideoListener {
        void onLivePhotoGenerateVideoFinish(LivePhotoStateBean livePhotoStateBean);

        void onLivePhotoGenerateVideoError();
    }
}
