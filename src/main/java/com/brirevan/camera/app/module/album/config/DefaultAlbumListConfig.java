/*
 * Fallback settings with the same values as AlbumSelfSingleConfig: SELF_SINGLE mode, single
 * selection, tap to enlarge, long press on, not third-party.
 */
package com.brirevan.camera.app.module.album.config;

import com.brirevan.camera.app.module.album.data.AlbumConstant;

/**
 * 默认配置
 */
public class DefaultAlbumListConfig extends AbsAlbumListConfig {
    public DefaultAlbumListConfig() {
        setType(AlbumConstant.AlbumListConfigType.SELF_SINGLE);
        setSupportMultiple(false);
        setEnlargePreview(true);
        setSupportLongClick(true);
        setFromThird(false);
    }
}
