/*
 * Builds the album list by scanning storage directories on a background thread and hands one
 * date-sorted list to the Loader framework. Constructor flags choose which scanners run. Each
 * scanner lists one directory, filters its files and wraps each kept file in a PhotoData. When
 * containSensitive is set, a second set of scanners reads the parallel sensitive directories and
 * passes true as the final PhotoData constructor argument. loadInBackground joins all the lists
 * and sorts them newest first, and the lifecycle overrides let a result reach the client only
 * between start and reset.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * desc: 从相册目录加载照片、视频、动态照片和全景照片
 */

public class PhotoDataLoader extends AsyncTaskLoader<List<PhotoData>> {

    /**
     * Re-delivered by onStartLoading when non-null and set back to null by onReset. While it is
     * null, every start forces a fresh load.
     */
    private List<PhotoData> cached;
    private boolean loadPanorama = false;
    private boolean loadPhoto = false;
    private boolean loadVideo = false;
    /**
     * The constructor never sets this, so live photo directories are scanned whatever flags the
     * caller passes.
     */
    private boolean loadLivePhoto = true;
    private boolean containSensitive = false;
    private static final String TAG = "PhotoDataLoader";

    public PhotoDataLoader(Context context, boolean loadPhoto, boolean loadVideo,boolean containSensitive) {
        super(context);
        this.loadPhoto = loadPhoto;
        this.loadVideo = loadVideo;
        // Panoramas follow the photo flag: a loader built with loadPhoto true also scans the
        // panorama directories, and one built with loadPhoto false skips them.
        this.loadPanorama = loadPhoto;
        this.containSensitive = containSensitive;

    }

    /**
     * Both the cached list from onStartLoading and each background result pass through these
     * checks before the base class delivers them.
     */
    @Override
    public void deliverResult(List<PhotoData> data) {
        // 如果已经reset，则不传递数据。也不传递加载完毕的数据。
        if(isReset()){

            return;
        }

        // 如果未启动，则不传递。
        if(!isStarted()){

            return;
        }

        super.deliverResult(data);
    }

    /**
     * The cached list is delivered first so the client has data at once, and the reload decision
     * comes after it. takeContentChanged is evaluated first and clears the changed flag, so one
     * content change triggers at most one reload.
     */
    @Override
    protected void onStartLoading() {
        // 如果有缓存，先传递上一次的缓存数据
        if(cached != null){
            deliverResult(cached);
        }

        // 如果文件更新了，加载最新的数据
        // 如果之前没有数据，则加载一份儿新的
        if(takeContentChanged() || cached == null){
            forceLoad();
        }
    }

    /**
     * Cancels a pending or running background load when the client stops the loader. onReset
     * reuses this.
     */
    @Override
    protected void onStopLoading() {
        // 停止加载
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // The base reset runs first, then the load is cancelled, then the cache is dropped, so the
        // next start finds cached null and loads afresh.
        super.onReset();

        // 停止加载
        onStopLoading();

        // 数据都重置了。旧数据就不必要了
        cached = null;
    }

    @Override
    protected void onAbandon() {
        super.onAbandon();
    }

    /**
     * 执行真正的加载数据的。
     * @return
     */
    @Override
    public List<PhotoData> loadInBackground() {
        // Each scanner returns an empty list, never null, when its flag is off or its directory
        // cannot be read, so the addAll calls below need no null checks.
        List<PhotoData> photoList = loadPhotos();
        List<PhotoData> videoList = loadVideos();
        List<PhotoData> livePhotoList = loadLivePhotos();
        List<PhotoData> panoramaList = loadPanoramas();
        List<PhotoData> mAlbumList = new ArrayList<>();
        mAlbumList.addAll(photoList);
        mAlbumList.addAll(videoList);
        mAlbumList.addAll(livePhotoList);
        mAlbumList.addAll(panoramaList);
        // Sensitive entries are appended after the normal ones; the sort below interleaves them by
        // date.
        if(containSensitive) {
            List<PhotoData> photoDataWithSensitiveList = loadSensitivePhotos();
            List<PhotoData> videoDataWithSensitiveList = loadSensitiveVideos();
            List<PhotoData> livePhotoWithSensitiveList = loadSensitiveLivePhotos();
            List<PhotoData> panoramaWithSensitiveList = loadSensitivePanoramas();
            mAlbumList.addAll(photoDataWithSensitiveList);
            mAlbumList.addAll(videoDataWithSensitiveList);
            mAlbumList.addAll(livePhotoWithSensitiveList);
            mAlbumList.addAll(panoramaWithSensitiveList);
        }

        // 先按照时间重新排序下。

        Collections.sort(mAlbumList, new Comparator<PhotoData>() {
            @Override
            public int compare(PhotoData lhs, PhotoData rhs) {
                // Comparing rhs with lhs sorts newest first: for entries dated 100 and 200, 200
                // compared with 100 is positive, so the 200 entry comes first. Collections.sort is
                // stable, so entries with equal dates keep their concatenation order.
                return Long.valueOf(rhs.getDateTaken()).compareTo(lhs.getDateTaken());
            }
        });

        return mAlbumList;
    }

    /**
     * Scans the album directory for plain photos, with type 0 and final argument false. An
     * exception while building the path is logged and leaves dir null. A missing directory, or a
     * null listing, which File.listFiles returns when the path is not a readable directory, yields
     * an empty list.
     */
    private List<PhotoData> loadPhotos() {
        List<PhotoData> photoDatas = new ArrayList<>();
        if (!loadPhoto) {
            return photoDatas;
        }

        File dir = null;
        try {
            dir = new File(CameraFileManager.getAlbumPath());
        }catch (Exception e){
            LogUtil.e(TAG,"loadPhotos: ",e);
        }

        if (dir == null){
            return photoDatas;
        }
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null){
                return photoDatas;
            }
            // 循环所有图片文件
            for (int j = 0; j < files.length; j++) {
                File file = files[j];
                // Files failing either AlbumUtil check are skipped without logging.
                if (AlbumUtil.checkIsPicture(file) && AlbumUtil.checkIsFileValid(file)) {
                    PhotoData photoData = new PhotoData(file.getName(), file.getAbsolutePath(), file.lastModified(),0,false);
                    photoDatas.add(photoData);
                }

            }

        }
        return photoDatas;
    }

    /**
     * Same scan as loadPhotos over the sensitive album directory, gated by the same loadPhoto
     * flag, with true as the final PhotoData argument.
     */
    private List<PhotoData> loadSensitivePhotos() {
        List<PhotoData> photoDatas = new ArrayList<>();
        if (!loadPhoto) {
            return photoDatas;
        }
        File dir = null;
        try {
            dir = new File(CameraFileManager.getSensitiveAlbumPath());
        }catch (Exception e){
            LogUtil.e(TAG,"loadSensitivePhotos: ",e);
        }

        if (dir == null){
            return photoDatas;
        }
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null){
                return photoDatas;
            }
            // 循环所有图片文件
            for (int j = 0; j < files.length; j++) {
                File file = files[j];
                if (AlbumUtil.checkIsPicture(file) && AlbumUtil.checkIsFileValid(file)) {
                    PhotoData photoData;
                    photoData = new PhotoData(file.getName(), file.getAbsolutePath(), file.lastModified(), 0,true);
                    photoDatas.add(photoData);
                }

            }

        }
        return photoDatas;
    }

    /**
     * Panoramas are read from the origin directory as type 3 and carry a separate thumbnail path,
     * so this uses the PhotoData constructor with the extra path argument.
     */
    private List<PhotoData> loadPanoramas() {
        List<PhotoData> photoDatas = new ArrayList<>();

        if (!loadPanorama) {
            return photoDatas;
        }
        File dir = null;
        try {
            dir = new File(CameraFileManager.getPanoramaOriginPath());
        }catch (Exception e){
            LogUtil.e(TAG,"loadPanoramas: ",e);
        }
        if (dir == null){
            return photoDatas;
        }
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null){
                return photoDatas;
            }
            for (File file : files) {
                if (AlbumUtil.checkIsPicture(file) && AlbumUtil.checkIsFileValid(file)) {
                   // String.replace swaps every occurrence of origin in the absolute path, so
                   // .../origin/p1.jpg becomes .../thumbnail/p1.jpg; an occurrence elsewhere in
                   // the path or file name is replaced as well.
                   String thumbnailPath = file.getAbsolutePath().replace("origin", "thumbnail") ;
                    File thumbnail = new File(thumbnailPath);
                    // The thumbnail is checked before use, so a missing thumbnail falls back to
                    // the original image path.
                    if(!thumbnail.exists()){
                        // 没有缩略图，那么直接加载origin.
                        thumbnailPath = file.getAbsolutePath();
                    }
                    PhotoData photoData = new PhotoData(file.getName(), file.getAbsolutePath(), thumbnailPath, file.lastModified(), 3,false);
                    photoDatas.add(photoData);
                }

            }

        }
        return photoDatas;
    }

    /**
     * Sensitive counterpart of loadPanoramas, with true as the final argument. Its error log
     * reuses the loadPanoramas label.
     */
    private List<PhotoData> loadSensitivePanoramas() {
        List<PhotoData> photoDatas = new ArrayList<>();
        if (!loadPanorama) {
            return photoDatas;
        }
        File dir = null;
        try {
            dir = new File(CameraFileManager.getSensitivePanoramaOriginPath());
        }catch (Exception e){
            LogUtil.e(TAG,"loadPanoramas: ",e);
        }
        if (dir == null){
            return photoDatas;
        }
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null){
                return photoDatas;
            }
            for (File file : files) {
                if (AlbumUtil.checkIsPicture(file) && AlbumUtil.checkIsFileValid(file)) {
                    String thumbnailPath = file.getAbsolutePath().replace("origin", "thumbnail");
                    File thumbnail = new File(thumbnailPath);
                    if(!thumbnail.exists()){
                        // 没有缩略图，那么直接加载origin.
                        thumbnailPath = file.getAbsolutePath();
                    }
                    PhotoData photoData;
                    photoData = new PhotoData(file.getName(), file.getAbsolutePath(), thumbnailPath, file.lastModified(), 3, true);
                    photoDatas.add(photoData);
                }

            }

        }

        return photoDatas;
    }


    /**
     * Scans the video directory as type 1 entries. There is no checkIsPicture filter here, so
     * every file passing checkIsFileValid is kept.
     */
    private List<PhotoData> loadVideos() {
        List<PhotoData> photoDatas = new ArrayList<>();

        if (!loadVideo) {
            return photoDatas;
        }
        try {
            File dir = new File(CameraFileManager.getVideoDir());
            if (dir.exists()) {
                // The listing is not null-checked. If listFiles returns null, files.length throws
                // NullPointerException, which the catch logs before the list is returned. The same
                // catch covers a null path from getVideoDir, because new File(null) throws it too.
                File[] files = dir.listFiles();
                for (int j = 0; j < files.length; j++) {
                    File file = files[j];
                    if (AlbumUtil.checkIsFileValid(file)) {
                        PhotoData photoData = new PhotoData(file.getName(), file.getAbsolutePath(), file.lastModified(), 1,false);//PhotoType 视频TYPE=1
                        photoDatas.add(photoData);
                    }


                }
            }
        }catch (NullPointerException e){
            LogUtil.e(TAG,"loadVideos#exception:",e);
        }

        return photoDatas;
    }


    /**
     * Sensitive counterpart of loadVideos, gated by loadVideo, with true as the final argument.
     */
    private List<PhotoData> loadSensitiveVideos() {
        List<PhotoData> photoDatas = new ArrayList<>();
        if (!loadVideo) {
            return photoDatas;
        }
        try {
            File dir = new File(CameraFileManager.getSensitiveVideoPath());
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (int j = 0; j < files.length; j++) {
                    File file = files[j];
                    if (AlbumUtil.checkIsFileValid(file)) {
                        PhotoData photoData;
                        photoData = new PhotoData(file.getName(), file.getAbsolutePath(), file.lastModified(), 1, true);//PhotoType 视频TYPE=1
                        photoDatas.add(photoData);
                    }

                }
            }
        }catch (NullPointerException e){
            LogUtil.e(TAG,"loadSensitiveVideos#exception:",e);
        }

        return photoDatas;
    }

    /**
     * Pairs each image in the live photo directory with an MP4 of the same base name in the live
     * photo video directory. Paired entries keep type 2; unpaired ones are changed to type 0.
     */
    private List<PhotoData> loadLivePhotos() {
        List<PhotoData> photoDatas = new ArrayList<>();
        if (!loadLivePhoto) {
            return photoDatas;
        }
        try {
            File dir = new File(CameraFileManager.getLivePhotoPathPhoto());
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (int j = 0; j < files.length; j++) {
                    File file = files[j];
                    if (AlbumUtil.checkIsPicture(file) && AlbumUtil.checkIsFileValid(file)) {
                        String filePath = file.getAbsolutePath();
                        LogUtil.i(TAG, "loadLivePhoto   filePath:" + filePath);
                        PhotoData photoData = new PhotoData(file.getName(), filePath, file.lastModified(), 2, false);
                        // The base name is everything before the first dot: IMG_1.jpg gives IMG_1,
                        // and a.b.jpg gives a.
                        String fileName = file.getName().split("\\.")[0];
                        // The directory string is joined directly to the base name with no
                        // separator added, so the lookup depends on getLivePhotoPathVideo already
                        // ending with one.
                        String videoMapping = CameraFileManager.getLivePhotoPathVideo() + fileName + CameraFileManager.MP4_FORMAT;
                        LogUtil.i(TAG, "loadLivePhoto   fileName:" + fileName + "   videoMapping:" + videoMapping);
                        File videoFile = new File(videoMapping);
                        if (videoFile.exists()) {
                            photoData.setLivePhotoVideoPath(videoMapping);
                            // When the video exists, the entry's file name becomes the video
                            // file's name, while its path stays the image path.
                            photoData.setFileName(videoFile.getName());
                            photoDatas.add(photoData);
                        } else {
                            // 没有对应的视频，按普通照片处理
                            photoData.setType(0);
                            photoDatas.add(photoData);
                        }
                    }

                }

            }
        }catch (NullPointerException e){
            LogUtil.e(TAG,"loadLivePhotos#exception:",e);
        }
        return photoDatas;
    }
    /**
     * Sensitive counterpart of loadLivePhotos, using the sensitive photo and video directories and
     * true as the final argument. Its log lines reuse the loadLivePhoto label.
     */
    private List<PhotoData> loadSensitiveLivePhotos() {
        List<PhotoData> photoDatas = new ArrayList<>();
        if (!loadLivePhoto) {
            return photoDatas;
        }
        try {
            File dir = new File(CameraFileManager.getSensitiveLivePhotoPath_photo());
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (int j = 0; j < files.length; j++) {
                    File file = files[j];
                    if (AlbumUtil.checkIsPicture(file) && AlbumUtil.checkIsFileValid(file)) {
                        String filePath = file.getAbsolutePath();
                        LogUtil.i(TAG, "loadLivePhoto   filePath:" + filePath);
                        PhotoData photoData = new PhotoData(file.getName(), filePath, file.lastModified(), 2, true);
                        String fileName = file.getName().split("\\.")[0];
                        String videoMapping = CameraFileManager.getSensitiveLivePhotoPath_video() + fileName + CameraFileManager.MP4_FORMAT;
                        LogUtil.i(TAG, "loadLivePhoto   fileName:" + fileName + "   videoMapping:" + videoMapping);
                        File videoFile = new File(videoMapping);
                        if (videoFile.exists()) {
                            photoData.setFileName(videoFile.getName());
                            photoData.setLivePhotoVideoPath(videoMapping);
                            photoDatas.add(photoData);
                        } else {
                            // 没有对应的视频，按普通照片处理
                            photoData.setType(0);
                            photoDatas.add(photoData);
                        }
                    }

                }

            }
        }catch (NullPointerException e){
            LogUtil.e(TAG,"loadSensitiveLivePhotos#exception:",e);
        }
        return photoDatas;
    }



}
