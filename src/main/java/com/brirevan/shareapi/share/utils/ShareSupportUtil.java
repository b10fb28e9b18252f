package com.brirevan.shareapi.share.utils;

import com.brirevan.ultraframework.os.SystemProperties;

/**
 * What the watch's share scenes can take, as its system tells; a system that does not tell takes
 * several live photos or videos at once, up to nine items.
 */
public class ShareSupportUtil {

    private static final String PROP_MULTI_LIVE_PHOTO = "ro.xtc.share.multilivephoto";
    private static final String PROP_MAX_SHARE_COUNT = "ro.xtc.share.maxcount";
    /**
     * Used when the property is unset. For example, no maxcount property gives 9.
     */
    private static final int DEFAULT_MAX_SHARE_COUNT = 9;

    public static boolean isSupportMultiLivePhotoShare() {
        // An unset property counts as supported.
        return SystemProperties.getBoolean(PROP_MULTI_LIVE_PHOTO, true);
    }

    public static int getMaxSupportShareCount() {
        // Upper limit on the number of items in one share.
        return SystemProperties.getInt(PROP_MAX_SHARE_COUNT, DEFAULT_MAX_SHARE_COUNT);
    }
}
