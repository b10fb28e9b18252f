/*
 * Mode SELF_SINGLE: one item at a time, taps enlarge, long press is allowed, and the list is not
 * opened by a third party.
 */
package com.brirevan.camera.app.module.album.config;

import com.brirevan.camera.app.module.album.data.AlbumConstant;

/**
 * 相册自己单选\点击图片全屏预览大图
 */
public class AlbumSelfSingleConfig extends AbsAlbumListConfig {
    public AlbumSelfSingleConfig() {
        setType(AlbumConstant.AlbumListConfigType.SELF_SINGLE);
        setSupportMultiple(false);
        setEnlargePreview(true);
        setSupportLongClick(true);
        setFromThird(false);
    }
}
