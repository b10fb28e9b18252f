/*
 * Builds absolute directory paths for camera output and serves them through static getters. There
 * are three trees: the public DCIM directory, a parallel sensitive tree at the external storage
 * root, and a third-party tree plus temp folders under the FolderManager root. init() must run
 * before any getter is used; until then every getter returns null. Each stored path ends with
 * File.separator, so callers can append a file name directly. Of these folders, this class itself
 * creates only the live photo folders and the social video folder, on a background disk executor.
 */
package com.brirevan.camera.app.util;

import android.os.Environment;

import com.brirevan.utils.storage.FolderManager;

import java.io.File;

/**文件(文件夹)路径管理
 * <p><b>Description:</b> 文件(文件夹)路径管理 </p>
 */
public class CameraFileManager {
    /**
     * Base for the video, live photo, album, thumbnail and panorama paths set in init; for a DCIM
     * directory at /sdcard/DCIM it holds "/sdcard/DCIM/".
     */
    private static String cameraRootPath;       //照片，视频路径
    private static String videoPath;            //视频路径
    /**
     * Parent of the photo and video subfolders named by LV_PHOTO_PATH and LV_VIDEO_PATH; the three
     * folders are created in that order by createLivePhotoFolder.
     */
    private static String livePhotoPath;            //lv路径
    private static String livePhotoPath_photo;      //lv jpg路径
    private static String livePhotoPath_video;      //lv mp4路径
    /**
     * Sits directly under the external storage root, not under DCIM, even though it is built
     * alongside the camera paths.
     */
    private static String socialVideoPath_video;      //社交 视频路径
    private static String albumPath;            //相册路径
    private static String thirdVideoThumnailPath;  //第三方视频缩略图路径
    private static String videoThumnailPath;        //视频缩略图路径
    private static String cameraThirdRootPath;  //第三方视频录像路径
    private static String thirdAlbumPath;       //第三方相册
    private static String thirdVideoPath;       //第三方视频
    private static String launcherPath;
    private static String photoTempPath;        //照片临时路径
    private static String sensitiveTempPath;    //敏感拍照临时路径
    /**
     * Mirrors the DCIM layout (Camera, Video, LivePhoto with photo/video, Panorama with
     * origin/thumbnail/share) under a separate root beside DCIM.
     */
    private static String sensitiveCameraRootPath; //敏感拍照，视频根目录
    private static String sensitiveAlbumPath; //敏感拍照相册路径
    private static String sensitiveVideoPath; //敏感相机录像路径
    private static String sensitiveLivePhotoPath; //敏感lv根目录路径
    private static String sensitiveLivePhotoPath_photo;//敏感lv photo
    private static String sensitiveLivePhotoPath_video;//敏感lv video
    private static String emoticonProducePath; //制作表情路径

    private static String panoramaPath; //全景照片录像路径
    private static String panoramaOriginPath;  //全景照片 原图 存放路径
    private static String panoramaThumbnailPath; //全景照片 缩略图 存放路径
    private static String panoramaSharePath; //全景照片 分享图 存放路径
    private static String sensitivePanoramaPath; //全景敏感照片录像路径
    private static String sensitivePanoramaOriginPath;  //全景敏感照片 原图 存放路径
    private static String sensitivePanoramaThumbnailPath; //全景敏感照片 缩略图 存放路径
    private static String sensitivePanoramaSharePath; //全景敏感照片 分享图 存放路径

    private static final String TAG = "CameraFileManager";
    public static String JPG_FORMAT = ".jpg";
    public static String PNG_FORMAT = ".png";
    public static String WEBP_FORMAT = ".webp";
    public static String GIF_FORMAT = ".gif";
    public static  String MP4_FORMAT = ".mp4";
    /**
     * These folder-name constants are public and non-final, but they are read only inside init, so
     * reassigning them afterwards does not change paths already built.
     */
    public static String LV_PHOTO_PATH = "photo";
    public static String LV_VIDEO_PATH = "video";
    public static String SOCIAL_VIDEO_PATH = "socialvideo";
    public static String SOCIAL_VIDEO_HEAD_PREFIX = "socialhead";
    public static String SOCIAL_SHARE_VIDEO_PREFIX = "svlog";

    /**
     * 初始化
     */
    public static void init(){
        // Concatenating the File with a String uses its path text, so with DCIM at /sdcard/DCIM
        // this gives "/sdcard/DCIM/" and videoPath becomes "/sdcard/DCIM/Video/".
        cameraRootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+File.separator;
        videoPath = cameraRootPath + "Video"+File.separator;
        livePhotoPath = cameraRootPath + "LivePhoto"+File.separator;
        livePhotoPath_photo = livePhotoPath + LV_PHOTO_PATH+File.separator;
        livePhotoPath_video = livePhotoPath + LV_VIDEO_PATH+File.separator;

        albumPath = cameraRootPath + "Camera"+File.separator;
        videoThumnailPath = cameraRootPath + "VideoThumbnail"+File.separator;

        socialVideoPath_video = Environment.getExternalStorageDirectory().getPath()
                + File.separator+SOCIAL_VIDEO_PATH+File.separator ;


        panoramaPath = cameraRootPath + "Panorama"+File.separator;
        panoramaOriginPath = panoramaPath + "origin"+File.separator;
        panoramaThumbnailPath = panoramaPath + "thumbnail"+File.separator;
        panoramaSharePath = panoramaPath + "share"+File.separator;

        // Same root as socialVideoPath_video, reached through implicit string conversion instead
        // of getPath(), which yields the same text.
        sensitiveCameraRootPath = Environment.getExternalStorageDirectory()+File.separator+"SENSITIVE_DCIM"+File.separator;
        sensitiveAlbumPath = sensitiveCameraRootPath + "Camera"+File.separator;
        sensitiveVideoPath = sensitiveCameraRootPath + "Video"+File.separator;
        sensitiveLivePhotoPath = sensitiveCameraRootPath + "LivePhoto"+File.separator;
        sensitiveLivePhotoPath_photo = sensitiveLivePhotoPath + LV_PHOTO_PATH+File.separator;
        sensitiveLivePhotoPath_video = sensitiveLivePhotoPath + LV_VIDEO_PATH+File.separator;

        sensitivePanoramaPath = sensitiveCameraRootPath + "Panorama"+File.separator;
        sensitivePanoramaOriginPath = sensitivePanoramaPath + "origin"+File.separator;
        sensitivePanoramaThumbnailPath = sensitivePanoramaPath + "thumbnail"+File.separator;
        sensitivePanoramaSharePath = sensitivePanoramaPath + "share"+File.separator;


        // The root path is joined to "camera" with no separator added between them.
        cameraThirdRootPath = FolderManager.getInstance().getRootPath()+"camera"+File.separator;
        thirdAlbumPath = cameraThirdRootPath + "ThirdAlbum"+File.separator;
        thirdVideoPath = cameraThirdRootPath + "ThirdVideo"+File.separator;
        thirdVideoThumnailPath = cameraThirdRootPath + "ThirdVideoThumbnail"+File.separator;

        // Must come after the live photo and social video fields are assigned, because the
        // background task reads them; the temp paths below are not used by that task.
        createLivePhotoFolder();

        // A separator is appended to whatever FolderManager returns, keeping the
        // trailing-separator rule used by every other path here.
        photoTempPath = FolderManager.getInstance().getFolderPath("photoTemp")+File.separator;
        sensitiveTempPath = FolderManager.getInstance().getFolderPath("sensitiveTemp")+File.separator;
        emoticonProducePath = FolderManager.getInstance().getFolderPath("EmoticonProduceTemp")+File.separator;

    }

    /**
     * 获取相机拍摄路径
     * @return
     */
    public static String getCameraDir(){ return cameraRootPath;}
    /**
     * 获取视频录像保存路径
     * @return
     */
    public static String getVideoDir(){ return videoPath;}
    /**
     * 获取相册保存路径
     * @return
     */
    public static String getAlbumPath(){ return albumPath;}
    /**
     * 获取视频缩率图保存路径
     * @return
     */
    public static String getVideoThumnailDir(){ return videoThumnailPath;}
    /**
     * 第三方路径
     * */
    public static String getThirdVideoThumnailPath(){ return thirdVideoThumnailPath;}
    /**
     * Like every getter here, these return null until init has run.
     */
    public static String getThirdVideoPath(){ return thirdVideoPath;}
    public static String getPanoramaPath(){ return panoramaPath;}
    public static String getPanoramaOriginPath(){ return panoramaOriginPath;}
    public static String getPanoramaThumbnailPath(){ return panoramaThumbnailPath;}
    public static String getPanoramaSharePath(){ return panoramaSharePath;}
    public static String getThirdAlbumPath(){ return thirdAlbumPath;}

    /**
     * 获取Lv根目录
     * @return
     */
    public static String getLivePhotoPath(){
        return livePhotoPath;
    }
    /**
     * 获取Lv Photo dir
     * @return
     */
    public static String getLivePhotoPathPhoto(){ return livePhotoPath_photo;}

    /**
     * 获取Lv video dir
     * @return
     */
    public static String getLivePhotoPathVideo(){return livePhotoPath_video;}

    /**
     * 获取Social video dir
     * @return
     */
    public static String getSocialVideoPath(){return socialVideoPath_video;}

    /**
     * 获取拍照临时路径
     * @return
     */
    public static String getPhotoTempPath(){
        return photoTempPath;
    }
    /**
     * 获取sensitive拍照临时路径
     * @return
     */
    public static String getSensitiveTempPath(){
        return sensitiveTempPath;
    }

    /**
     * 获取sensitive根目录
     * @return
     */
    public static String getSensitiveCameraRootPath(){
        return sensitiveCameraRootPath;
    }
    /**
     * 获取sensitive sensitive照片保存路径
     * @return
     */
    public static String getSensitiveAlbumPath(){
        return sensitiveAlbumPath;
    }
    /**
     * 获取sensitive 相机录像保存路径
     * @return
     */
    public static String getSensitiveVideoPath(){
        return sensitiveVideoPath;
    }
    /**
     * 获取sensitive lv root
     * @return
     */
    public static String getSensitiveLivePhotoPath(){
        return sensitiveLivePhotoPath;
    }
    public static String getSensitivePanoramaPath(){
        return sensitivePanoramaPath;
    }
    public static String getSensitivePanoramaOriginPath(){
        return sensitivePanoramaOriginPath;
    }
    public static String getSensitivePanoramaThumbnailPath(){
        return sensitivePanoramaThumbnailPath;
    }
    public static String getSensitivePanoramaSharePath(){
        return sensitivePanoramaSharePath;
    }

    /**
     * 获取SensitiveLv  photo root
     * @return
     */
    public static String getSensitiveLivePhotoPath_photo(){
        return sensitiveLivePhotoPath_photo;
    }
    /**
     * 获取SensitiveLv video root
     * @return
     */
    public static String getSensitiveLivePhotoPath_video(){return sensitiveLivePhotoPath_video;}

    /**
     * 获取EmoticonProducePath root
     * @return
     */
    public static String getEmoticonProducePath(){return emoticonProducePath;}


    /**
     * 创建LivePhoto Folder
     */
    private static void createLivePhotoFolder(){
        // Folder creation runs on the disk IO executor, so init returns without waiting and the
        // folders may not exist yet when it does.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                File lpFile = new File(livePhotoPath);
                File lpPhotoFile = new File(livePhotoPath_photo);
                File lpVideoFile = new File(livePhotoPath_video);
                //社交视频
                File socialFile = new File(socialVideoPath_video);
                // Parent before children matters: createFolder uses mkdir, which creates one level
                // only, so the photo and video subfolders need lpFile to exist first.
                createFolder(lpFile);
                createFolder(lpPhotoFile);
                createFolder(lpVideoFile);

                createFolder(socialFile);
            }
        });

    }
    /**
     * 创建文件夹
     * @param file 文件夹路径
     */
    private static void createFolder(File file){
        // Any existing entry at the path counts as done, whether it is a directory or not.
        if (file.exists())
            return;
        // The boolean result of mkdir is ignored, so a failure here is silent and the missing
        // folder only shows up when something is written to it.
        file.mkdir();
    }




}
