/*
 * Mode THIRD_MULTIPLE_DELETE for third-party callers: several items can be selected, taps do not
 * enlarge, and long press is off.
 */
package com.brirevan.camera.app.module.album.config;

import com.brirevan.camera.app.module.album.data.AlbumConstant;

/**
 * 第三方多选\第三方删除
 */
public class AlbumThirdMultipleDeleteConfig extends AbsAlbumListConfig {
    public AlbumThirdMultipleDeleteConfig() {
        setType(AlbumConstant.AlbumListConfigType.THIRD_MULTIPLE_DELETE);
        setSupportMultiple(true);
        setEnlargePreview(false);
        setSupportLongClick(false);
        setFromThird(true);
    }
}
