/*
 * Groups shared string constants, with the upload-token name nested under ICloud.
 */
package com.brirevan.qiniu;

public interface Constants {

    String QINIU_TAG = "qiniu_upload_";

    interface ICloud {
        String UPLOAD_TOKEN = "upload_token_";
    }
}
