package com.brirevan.camera.app.module.album.data;

public interface AlbumConstant {

    /**旋转的角度*/
    String ROTATION_ANGLE = "rotation_angle";

    /**整合拍摄界面进入相册 模块名***/
    String FROM_MODULE_NAME = "from_module_name";

    /**
     * These are module names carried under the FROM_MODULE_NAME key. The strings have to match the
     * names the shooting screen sends.
     */
    interface IntegrateModule{
        /**整合拍摄界面 相册配置 照片*/
        String PHOTO_MODULE = "PhotoModule";

        /**整合拍摄界面 相册配置 视频*/
        String VIDEO_MODULE = "VideoModule";

        /**整合拍摄界面 相册配置 实况*/
        String LIVE_PHOTO_MODULE = "LivePhotoModule";

        /**整合拍摄界面 相册配置 裁剪*/
        String CLIP_PHOTO_MODULE = "ClipPhotoModule";

        /**整合拍摄界面 相册配置 全景照片*/
        String PANORAMA_MODULE = "PanoramaModule";

        /**整合拍摄界面 相册配置 秀秀模块*/
        String EMOTICON_MODULE = "EmoticonModule";
    }

    /**
     * These are the values of AbsAlbumListConfig.getType. Each one matches one config subclass, so
     * a new type needs a matching preset.
     */
    interface AlbumListConfigType{
        /**相册自己单选*/
        int SELF_SINGLE = 0;

        /**相册自己多选*/
        int SELF_MULTIPLE = 1;

        /**第三方自己单选*/
        int THIRD_SINGLE_GET = 2;

        /**第三方自己多选*/
        int THIRD_MULTIPLE_GET = 3;

        /**第三方自己多选选择删除*/
        int THIRD_MULTIPLE_DELETE = 4;

        /**清理空间批量删除*/
        int SELF_MULTIPLE_CLEAN = 5;
    }

    /**
     *   进入相册的方式
     */
    interface EnterAlbumActivityFunWay{

        /**未知方式*/
        int UNKNOWN = -1;

        /**默认进入*/
        int ENTER_BY_DEFAULT = 1;

        /**从大厅卡片进入*/
        int ENTER_BY_HALL = 2;

        /**从设置中的入口进入*/
        int ENTER_BY_SLIDE_MENU = 3;

        /**通过第三方启动进入*/
        int ENTER_BY_THIRD_APP = 4;

        /**通过录像模块进入*/
        int ENTER_BY_VIDEO_MODULE = 5;

        /**通过照片拍摄模块进入*/
        int ENTER_BY_PHOTO_MODULE = 6;

        /**通过裁剪照片模块进入*/
        int ENTER_BY_CLIP_PHOTO_MODULE = 7;

        /**通过实况照片模块进入**/
        int ENTER_BY_LIVE_PHOTO_MODULE = 8;

        /**通过清理空间进入*/
        int ENTER_BY_CLEAN_SPACE = 9;

        /**通过全景模块进入*/
        int ENTER_BY_PANORAMA_MODULE = 10;

        /**整合拍摄中 表情贴纸进入*/
        int ENTER_BY_EMOTICON_MODULE = 11;
    }
}
