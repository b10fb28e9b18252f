/*
 * Groups integer switch ids for photo and video features and one string key for the camera mask
 * switch; nothing here interprets the numbers.
 */
package com.brirevan.camera.app.constant;

public interface ModuleSwitch {

    interface Int{
        int MODULE_SWITCH_WATER_PHOTO = 2269;
        int MODULE_SWITCH_CAMERA_MASK = 124;
        int TAKE_PHOTO_HIGHT_DEFINITION_MODE = 101;
        int MODULE_SWITCH_CLIP_PHOTO = 2427;
        int MODULE_SWITCH_LIVE_PHOTO = 2437;
    }



    interface Video{
        int MODULE_SWITCH_VIDEO_TIME_DURATION = 2188;
    }

    interface Property{
        String CAMERA_MASK_SWITCH_KEY = "camera_mask_switch";
    }

}
