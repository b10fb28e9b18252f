package com.brirevan.qiniu;

import android.content.Context;

/**
 * Static entry of the cloud file functions.
 */
public class ICloudService {

    private ICloudService() {
    }

    /**
     * Downloads the cloud file at url to path/fileName; see {@link ICloudManager#downLoadForFile}.
     */
    public static void downLoadForFile(Context context, String url, String path, String fileName,
                                       ICloudManager.OnDownLoadListener listener) {
        // Goes through the singleton, so the context of the first call anywhere is the one used.
        ICloudManager.getInstance(context).downLoadForFile(url, path, fileName, listener);
    }
}
