package com.brirevan.camera.app.constant;

import android.net.Uri;

/**
 * Description   : 与 launcher 同步数据用到的常量
 */
public interface SyncDataConstant {

    interface ProviderConstant {
        /**
         * launcher 提供历史数据的 provider，call("getSp") 取回相机的 sp 文件
         */
        String AUTHORITY = "com.brirevan.i3launcher.syncdata";

        Uri DATA_PROVIDER_URI = Uri.parse("content://" + AUTHORITY);
    }
}
