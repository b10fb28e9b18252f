/*
 * Builds and stores video thumbnails and reads video metadata. Local files are decoded with
 * MediaMetadataRetriever (getVideoThumbnail, then extractFrame). Frames are then scaled through
 * ImageUtils.compressByScale and written as WEBP by the private saveThumnail, which recycles the
 * bitmap. The Context-based saveThumnail and saveThunmailAsync load through Glide instead.
 * Thumbnail files go into CameraFileManager directories, chosen by whether the call came from
 * another app. Every call blocks the calling thread. There are also window keep-screen-on toggles
 * and a lenient string-to-long parser.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.ui.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.functions.Func1;

public class ChatVideoUtil {
    private static final String TAG               = "ChatVideoUtil";

    public static String testUrl = "http://video.example/oceans.m3u8";
    public static String MODULE_CAMERA = "com.brirevan.camera";
    public static int recordWidth = 320;
    public static int recordHeight = 360;

    /**
     * 通过Glide获取指定大小的缩略图
     */
    public static Bitmap getThumnailBitmap(Context context, String path, int reqWidth, int reqHeight) {

        FutureTarget<Bitmap> future = null;
        Bitmap thumbnailBitmap = null;
        try {
            RequestOptions options = new RequestOptions().centerCrop();

            // The request is center-cropped to exactly reqWidth by reqHeight. future.get blocks
            // until Glide finishes; either caught failure returns null.
            future = Glide.with(context).asBitmap().load(path).apply(options).into(reqWidth, reqHeight);
            thumbnailBitmap = future.get();
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "getThumnailBitmap failed! InterruptedException:" + e.getMessage());
        } catch (ExecutionException e) {
            LogUtil.e(TAG, "getThumnailBitmap failed! ExecutionException:" + e.getMessage());
        }
        return thumbnailBitmap;

    }
    public static Bitmap getVideoThumbnail(String filePath) {

        // A missing file returns null before any retriever is created.
        if (!FileUtils.isFileExists(filePath)) {
            LogUtil.e(TAG, "getVideoThumbnail but file not exist!");
            return null;
        }
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Duration stays 0 when the metadata is absent or cannot be parsed. extractFrame's loop
        // then never runs, so the result is null.
        long duration = 0;
        try {
            retriever.setDataSource(filePath);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(durationStr)) {
                duration = convertLong(durationStr, 0);
            }
            long startTime = 1;
            bitmap = extractFrame(startTime, duration, retriever);
        } catch (Exception ex) {
            LogUtil.e(TAG, "getVideoThumbnail failed: " + ex.getMessage());
        } finally {
            // Release runs on success and on failure, so the native retriever is freed even when
            // setDataSource throws.
            try {
                retriever.release();
            } catch (IOException e) {
                LogUtil.w(TAG, "release retriever: " + e);
            }
        }

        return bitmap;
    }
    public static Bitmap extractFrame(long startTime,long duration, MediaMetadataRetriever retriever) {
        Bitmap bitmap = null;
        // The loop counts in milliseconds, stepping by one second, while getFrameAtTime takes
        // microseconds, hence i*1000. For a 3500 ms video it tries 1, 1001, 2001 and 3001 ms,
        // stopping at the first non-null nearest sync frame.
        for (long i=startTime; i<duration; i+=1000) {
            bitmap = retriever.getFrameAtTime(i*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap != null) {
                break;
            }
        }
        return bitmap;
    }

    /**
     * Returns 0 when the source cannot be opened or reports no duration; the retriever is released
     * on every path.
     */
    public static long getVideoLength(String filePath) {
        MediaMetadataRetriever retriever = null;
        long duration = 0;
        try {
             retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(durationStr)) {
                duration = convertLong(durationStr, 0);
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "getVideoLength: ",ex);
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    LogUtil.w(TAG, "release retriever: " + e);
                }
            }
        }
        return duration;
    }
    /**
     * The bitmap is recycled after the save attempt whether or not it succeeded, so callers must
     * not touch it afterwards.
     */
    private static boolean saveThumnail(Bitmap thumnailBitmap, String savePath, Bitmap.CompressFormat format) {
        boolean ret = ImageUtils.save(thumnailBitmap, savePath, format);
        if (!thumnailBitmap.isRecycled()) {
            thumnailBitmap.recycle();
        }

        return ret;
    }

    public static String saveThumnailOrigin(boolean isJumpFromOtherApp,String path, String fileName, int reqWidth, int reqHeight) {

        if (TextUtils.isEmpty(path)) {
            LogUtil.w(TAG, "saveThumnailOrigin but path is empty!");
            return null;
        }
        // The frame is decoded at full size, then scaled to reqWidth by reqHeight; a null result
        // aborts with null before any directory is chosen.
        Bitmap thumnailBitmap = getVideoThumbnail(path);
        thumnailBitmap = ImageUtils.compressByScale(thumnailBitmap, reqWidth, reqHeight);
        if (thumnailBitmap == null) {
            LogUtil.e(TAG, "getThumnailBitmap failed! path:" + path);
            return null;
        }
        String baseDir;
        if(isJumpFromOtherApp){
            baseDir = CameraFileManager.getThirdVideoThumnailPath();
        }else {
            baseDir = CameraFileManager.getVideoThumnailDir();
        }
        // The path is plain string concatenation, so it lands inside baseDir only if that
        // directory string ends with a separator.
        String savePath = baseDir   + fileName + ".webp";
        // The save result is only logged; savePath is returned even when writing failed.
        if (!saveThumnail(thumnailBitmap, savePath, Bitmap.CompressFormat.WEBP)) {
            LogUtil.e(TAG, "save ThumnailBitmap failed! savePath:" + savePath);
        }
        return savePath;
    }

    public static String saveThumnail(boolean isJumpFromOtherApp,Context context, String path, int reqWidth, int reqHeight) {

        String savePath = null;
        Bitmap thumnailBitmap = getThumnailBitmap(context, path, reqWidth, reqHeight);
        if (thumnailBitmap == null) {
            LogUtil.e(TAG, "getThumnailBitmap failed! path:" + path);
            return null;
        }
        String baseDir;
        if(isJumpFromOtherApp){
            baseDir = CameraFileManager.getThirdVideoThumnailPath();
        }else {
            baseDir = CameraFileManager.getVideoThumnailDir();
        }
        // A fresh UUID name is used, so every call writes a new file rather than reusing an
        // earlier thumbnail.
        savePath = baseDir  + UUIDUtil.getUUID() + ".webp";
        if (!saveThumnail(thumnailBitmap, savePath, Bitmap.CompressFormat.WEBP)) {
            LogUtil.e(TAG, "save ThumnailBitmap failed! savePath:" + savePath);
        }
        return savePath;
    }

    public static Observable<String> saveThunmailAsync(final boolean isJumpFromOtherApp, final Context context,
                                                       String path, final int reqWidth,
                                                       final int reqHeigth
                                           ) {
        // Nothing runs until the Observable is subscribed. The Glide load and file write then run
        // on the subscribing thread unless the caller adds a scheduler.
        return
                Observable.just(path).
                        map(new Func1<String, String>() {
                            @Override
                            public String call(String path) {
                                return saveThumnail(isJumpFromOtherApp, context, path, reqWidth, reqHeigth);
                            }
                        });
    }

    /**
     * 字符串 转 Long , 错误返回默认值
     *
     * @param s
     * @param defaultTime
     * @return
     */
    public static long convertLong(String s, long defaultTime) {

        // Any parse failure, including null or "12a", yields the default; "3000" yields 3000.
        long ret = defaultTime;
        try {
            ret = Long.parseLong(s);
        }catch (Exception ex){

        }
        return ret;
    }
    public static void keepScreenOn(Window window){
        // A null window is ignored.
        if(window == null){
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    public static void cancelKeepScreenOn(Window window){
        // A null window is ignored, as in keepScreenOn.
        if(window == null){
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static String getVideoName(String videoPath) {
        File file = new File(videoPath);
        String fileName = file.getName();
        // The name is cut at the first occurrence of CameraFileManager.MP4_FORMAT; if that string
        // is ".mp4", "clip.mp4" gives "clip".
        int lastDot = fileName.indexOf(CameraFileManager.MP4_FORMAT);
        if (lastDot < 0)
            lastDot = fileName.length() - 1;
        return fileName.substring(0, lastDot);
    }
    /**
     * 根据视频url获取一张视频缩略图
     */
    public static Bitmap getVideoThumbnailBitmap(String videoPath,int maxPixSize) {
        Bitmap thumbnailBitmap  = getVideoThumbnail(videoPath);
        if (thumbnailBitmap == null) {
            return null;
        }

        //对比读取的缩略图大小，默认图不用宽高对调
        int width = thumbnailBitmap.getWidth();
        int height = thumbnailBitmap.getHeight();
        LogUtil.d(TAG, "getThumbnailPath: width: "+ width + ", height: " + height);
        int finalWidth;
        int finalHeight;
        // The longer side becomes maxPixSize and the other side is scaled with integer division.
        // With maxPixSize 360, 1280x720 gives 360x202 and 720x1280 gives 202x360; a square goes to
        // the else branch and gives 360x360.
        if (width > height) {
            finalWidth = maxPixSize;
            finalHeight = height * finalWidth / width;
        } else {
            finalWidth = width * maxPixSize / height;
            finalHeight = maxPixSize;
        }
        return  ImageUtils.compressByScale(thumbnailBitmap, finalWidth, finalHeight);
    }

    public static Bitmap getVideoThumbnailBitmap(String videoPath) {
        Bitmap thumbnailBitmap  = getVideoThumbnail(videoPath);
        // Same as the overload above, with the longer side fixed at 360.
        int maxPixSize = 360;
        if (thumbnailBitmap == null) {
            return null;
        }

        //对比读取的缩略图大小，默认图不用宽高对调
        int width = thumbnailBitmap.getWidth();
        int height = thumbnailBitmap.getHeight();
        LogUtil.d(TAG, "getThumbnailPath: width: "+ width + ", height: " + height);
        int finalWidth;
        int finalHeight;
        if (width > height) {
            finalWidth = maxPixSize;
            finalHeight = height * finalWidth / width;
        } else {
            finalWidth = width * maxPixSize / height;
            finalHeight = maxPixSize;
        }
        return ImageUtils.compressByScale(thumbnailBitmap, finalWidth, finalHeight);
    }

    /**
     * 根据视频url获取一张视频缩略图的绝对路径
     */
    public static String getThumbnailPath(String videoPath) {
        String videoName = getVideoName(videoPath);
        String filePath = CameraFileManager.getVideoThumnailDir() + videoName + ".webp";
        LogUtil.d(TAG, "getThumbnailPath: path: " + filePath);
        // An existing file is returned without decoding anything. The lookup and the save both use
        // the in-app thumbnail directory, never the third-party one.
        if (FileUtils.isFileExists(filePath)) {
            LogUtil.d(TAG, "getThumbnailPath: isFileExists");
            return filePath;
        }

        Bitmap thumbnailBitmap  = getVideoThumbnail(videoPath);
        if (thumbnailBitmap == null) {
            return null;
        }
        int imageSize = 360;
        //对比读取的缩略图大小，默认图不用宽高对调
        int width = thumbnailBitmap.getWidth();
        int height = thumbnailBitmap.getHeight();
        LogUtil.d(TAG, "getThumbnailPath: width: "+ width + ", height: " + height);
        int finalWidth;
        int finalHeight;
        if (width > height) {
            finalWidth = imageSize;
            finalHeight = height * finalWidth / width;
        } else {
            finalWidth = width * imageSize / height;
            finalHeight = imageSize;
        }
        thumbnailBitmap = ImageUtils.compressByScale(thumbnailBitmap, finalWidth, finalHeight);
        // Unlike the two saveThumnail callers, a failed save here returns null; the bitmap is
        // recycled either way.
        if (!saveThumnail(thumbnailBitmap, filePath, Bitmap.CompressFormat.WEBP)) {
            return null;
        }
        return filePath;
    }

}
