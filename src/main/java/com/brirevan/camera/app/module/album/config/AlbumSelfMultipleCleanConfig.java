/*
 * Mode SELF_MULTIPLE_CLEAN: several items can be selected, taps do not enlarge, long press is off,
 * and the list is not opened by a third party.
 */
package com.brirevan.camera.app.module.album.config;

import com.brirevan.camera.app.module.album.data.AlbumConstant;

/**
 * 相册自己多选\清理相册
 */
public class AlbumSelfMultipleCleanConfig extends AbsAlbumListConfig {
    public AlbumSelfMultipleCleanConfig() {
        setType(AlbumConstant.AlbumListConfigType.SELF_MULTIPLE_CLEAN);
        setSupportMultiple(true);
        setEnlargePreview(false);
        setSupportLongClick(false);
        setFromThird(false);
    }
}
