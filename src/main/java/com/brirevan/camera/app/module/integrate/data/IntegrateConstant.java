/*
 * Groups shared constants: the default module and tip loop limit, key strings under Sp, an intent
 * extra key, codes for how the camera activity was entered, and codes for how a video recording
 * was started.
 */
package com.brirevan.camera.app.module.integrate.data;

public interface IntegrateConstant {

    int DEFAULT_MODULE = 1;

    int MAX_TIP_LOOP_TIMES = 30;

    /**
     * These strings are the stored key names, so renaming one makes values saved under the old
     * name unreadable.
     */
    interface Sp {

        String ENTER_ACTIVITY_TIMES = "enter_activity_times";

        String CLIP_PHOTO_GUIDE_CONFIG = "clip_photo_guide_config";

        String LIVE_PHOTO_GUIDE_CONFIG = "live_photo_guide_config";
    }

    interface Intent {

        String EXTRA_TARGET_MODULE = "TARGET_MODULE";

    }

    interface EnterCameraActivityFunWay {

        int ENTER_BY_HALL = 1;

        int ENTER_BY_SLIDE_MENU = 2;

        int ENTER_BY_DEFAULT = 3;

        int ENTER_BY_THIRD_APP = 4;

        int ENTER_BY_SNAP_SHOT = 5;
    }

    interface RecordVideoWay {

        int RECORD_VIDEO_BY_CLICK = 0;

        int RECORD_VIDEO_BY_VOICE = 1;

        int RECORD_VIDEO_BY_WATER = 2;
    }
}
