/*
 * Mode THIRD_MULTIPLE_GET for third-party callers: several items can be selected, taps enlarge to
 * a full-screen preview, and long press is off.
 */
package com.brirevan.camera.app.module.album.config;

import com.brirevan.camera.app.module.album.data.AlbumConstant;

/**
 * 第三方多选\第三方选择获取
 */
public class AlbumThirdMultipleGetConfig extends AbsAlbumListConfig {
    public AlbumThirdMultipleGetConfig() {
        setType(AlbumConstant.AlbumListConfigType.THIRD_MULTIPLE_GET);
        setSupportMultiple(true);
        setEnlargePreview(true);
        setSupportLongClick(false);
        setFromThird(true);
    }
}
