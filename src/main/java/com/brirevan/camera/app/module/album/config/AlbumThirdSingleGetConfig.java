/*
 * Mode THIRD_SINGLE_GET for third-party callers: one item at a time, taps enlarge, and long press
 * is allowed.
 */
package com.brirevan.camera.app.module.album.config;

import com.brirevan.camera.app.module.album.data.AlbumConstant;

/**
 * 第三方单选\第三方选择获取
 */
public class AlbumThirdSingleGetConfig extends AbsAlbumListConfig {
    public AlbumThirdSingleGetConfig() {
        setType(AlbumConstant.AlbumListConfigType.THIRD_SINGLE_GET);
        setSupportMultiple(false);
        setEnlargePreview(true);
        setSupportLongClick(true);
        setFromThird(true);
    }
}
