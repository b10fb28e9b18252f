/*
 * Holds the authority and result column name that the camera configuration provider and its
 * clients must share.
 */
package com.brirevan.camera.app.module.config.constant;

public interface ConfigConstant {
    interface Provider {
        String AUTHORITY = "com.brirevan.camera.provider.config";

        /**操作标识**/
        String CAMERA_CONFIG = "camera_config";
    }
}
