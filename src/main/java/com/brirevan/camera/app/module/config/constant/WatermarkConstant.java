/*
 * Gathers the strings and numbers that the watermark provider and its callers must agree on: the
 * authority, the three URI paths with their matcher codes, the preference and column key, and
 * status values in which 0 means the function is on and 1 means it is off.
 */
package com.brirevan.camera.app.module.config.constant;

public interface WatermarkConstant {

    interface Provider {
        String AUTHORITY = "com.brirevan.camera.provider.watermark";

        /**操作标识**/
        String WATERMARK_SETTING_VISIBLE = "watermark_visible";
    }

    interface Path {
        String QUERY_WATERMARK_SWITCH = "query_watermark_switch";
        String QUERY_WATERMARK_VISIBLE = "query_watermark_visible";
        String UPDATE_WATERMARK_SWITCH = "update_watermark_switch";
    }

    /**
     * Each code must be distinct, since the provider's switch picks the handler by code alone.
     */
    interface Code {
        int QUERY_WATERMARK_SWITCH_CODE = 1;
        int QUERY_WATERMARK_VISIBLE_CODE = 2;
        int UPDATE_WATERMARK_SWITCH_CODE = 3;
    }

    interface Sp {
        String WATERMARK_SWITCH = "watermark_switch";
    }

    interface SystemSupport {
        String SUPPORT = "ro.watermark.support";
    }

    interface ModuleSwitch {
        int SWITCH = 0x8c2;
    }

    interface SwitchStatus {
        int SWITCH_STATUS_OPEN = 0;
        int SWITCH_STATUS_CLOSE = 1;
    }
}
