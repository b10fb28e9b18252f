/*
 * Mode SELF_MULTIPLE: several items can be selected, taps open a full-screen preview, long press
 * is off, and the list is not opened by a third party.
 */
package com.brirevan.camera.app.module.album.config;

import com.brirevan.camera.app.module.album.data.AlbumConstant;

/**
 * 相册自己多选\点击图片全屏预览大图
 */
public class AlbumSelfMultipleConfig extends AbsAlbumListConfig {
    public AlbumSelfMultipleConfig() {
        setType(AlbumConstant.AlbumListConfigType.SELF_MULTIPLE);
        setSupportMultiple(true);
        setEnlargePreview(true);
        setSupportLongClick(false);
        setFromThird(false);
    }
}
