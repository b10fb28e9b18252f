/*
 * Saves each task's source frames as JPEG files under an imageCache folder of the given root, with
 * one subfolder per task tag and one file per frame named only by its timestamp. prepareProduce
 * has to run first so that cacheImage has a task folder to write into. loadCacheImage turns those
 * file names back into timestamps, doneTask deletes one task's folder and release deletes the
 * whole cache.
 */
package com.brirevan.emoticon.produce.sdk;

import android.graphics.Bitmap;

import com.brirevan.emoticon.produce.sdk.bean.cache.EmoticonImageCache;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonSourceBitmapBean;
import com.brirevan.emoticon.produce.sdk.interfaces.IEmoticonImageCacheClient;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.ui.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：图片缓存客户端
 *
 */
class EmoticonImageCacheClient implements IEmoticonImageCacheClient {
    private static final String TAG = "EmoticonImageCacheClient";
    private final String mRootPath;

    public EmoticonImageCacheClient(String cacheRootPath) {
        // cacheRootPath is joined with no separator, so it must end with one: "/cache/" gives
        // "/cache/imageCache/".
        mRootPath = cacheRootPath + "imageCache"+File.separator;
    }

    @Override
    public void prepareProduce(String taskTag) {
        FileUtils.createOrExistsDir(mRootPath);
        // The task folder is created inside the log message, so the call runs whenever this line
        // runs; moving it out of the log must keep the call.
        LogUtil.d(TAG,"prepareProduce: taskTag = ["+taskTag+"]," + "createResult: "+FileUtils.createOrExistsDir(getTaskCachePath(taskTag)));
        LogUtil.i(TAG, "TAG_PREPARE_PRODUCE_IMAGE_CACHE_CLIENT_FINISH");
    }

    @Override
    public void doneTask(String taskTag) {
        LogUtil.d(TAG,"cancelTask: taskTag = ["+taskTag+"]," +"deleteResult:"+FileUtils.deleteDir(getTaskCachePath(taskTag)));
    }

    @Override
    public void release() {
        FileUtils.deleteDir(mRootPath);
    }

    @Override
    public void initClient() {
    }

    @Override
    public boolean cacheImage(EmoticonSourceBitmapBean bean) {
        // No extension is added, so the name stays a bare number that loadCacheImage can parse
        // back with Long.parseLong.
        String cachePath = getTaskCachePath(bean.getTaskTag()) + bean.getTimeStamp();
        return ImageUtils.save(bean.getBitmap(), cachePath, Bitmap.CompressFormat.JPEG);
    }

    @Override
    public List<EmoticonImageCache> loadCacheImage(String taskTag) {
        String imageCachePath = getTaskCachePath(taskTag);
        File imageCacheDir = new File(imageCachePath);
        // listFiles returns null when the folder is missing, which yields an empty list; its order
        // is unspecified, so the result is not sorted by timestamp.
        File[] imageFiles = imageCacheDir.listFiles();
        List<EmoticonImageCache> imageCaches = new ArrayList<EmoticonImageCache>();
        if(imageFiles != null){
            for (File image : imageFiles) {
                // A file whose name is not a plain long makes parseLong throw
                // NumberFormatException.
                imageCaches.add(new EmoticonImageCache(Long.parseLong(image.getName()),image.getAbsolutePath()));
            }
        }

        LogUtil.i(TAG, "loadCacheImage: taskTag: " + taskTag + ", imageFiles.size: " + imageCaches.size());
        return imageCaches;
    }

    private String getTaskCachePath(String taskTag) {
        return mRootPath + taskTag + File.separator;
    }
}
