/*
 * Decides whether a switch tip may be shown. Each EnumSwitchTip constant maps to a capability
 * check from FuncUtil, to the wake-up state from WakeUpProvider, or to both. Zoom tips also
 * require that cameraFacing is a back camera. Tips not named in the switch are always allowed.
 */
package com.brirevan.camera.app.module.switchtip.util;

import com.brirevan.camera.app.module.config.provider.WakeUpProvider;
import com.brirevan.camera.app.module.switchtip.data.EnumSwitchTip;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.util.funlist.util.FuncUtil;

public class SwitchTipUtil {
    /**
     * Tips are grouped so each group shares one rule. Slide-to-switch tips need camera switching
     * support, voice tips need speech control, and zoom tips also need the back camera.
     */
    public static boolean isSupportShow(EnumSwitchTip enumSwitchTip, int cameraFacing) {
        switch (enumSwitchTip) {
            case PHOTO_MODULE_SLIDE_SWITCH_CAMERA :
            case BEAUTY_MODULE_SLIDE_SWITCH_CAMERA:
            case STICKER_MODULE_SLIDE_SWITCH_CAMERA:
            case SLIDE_SWITCH_CAMERA:
            case LIVE_PHOTO_MODULE_SLIDE_SWITCH_CAMERA:
            case VIDEO_MODULE_SLIDE_SWITCH_CAMERA:
                return FuncUtil.supportSwitchCamera();
            case PHOTO_MODULE_SAY_TO_TAKE_PHOTO:
            case BEAUTY_MODULE_SAY_TO_TAKE_PHOTO:
            case STICKER_MODULE_SAY_TO_TAKE_PHOTO:
            case VIDEO_MODULE_SAY_TO_RECORD_VIDEO:
                return FuncUtil.supportCameraSpeechControl();
            case PHOTO_MODULE_SAY_CAMERA_ZOOM:
            case BEAUTY_MODULE_SAY_CAMERA_ZOOM:
            case STICKER_MODULE_SAY_CAMERA_ZOOM:
            case VIDEO_MODULE_SAY_CAMERA_ZOOM:
                return CameraUtils.isBackCameraByFacing(cameraFacing) && FuncUtil.supportCameraSpeechControl();
            // WAKEUP_STILL_STOP is shown only while wake-up is not enabled, which is the opposite
            // of the wake-up tips that follow it.
            case WAKEUP_STILL_STOP:
                return WakeUpProvider.noEnableWakeUp();
            case SAY_TO_TAKE_PHOTO:
                return !WakeUpProvider.noEnableWakeUp() && FuncUtil.supportCameraSpeechControl();
            case SAY_CAMERA_ZOOM:
                return !WakeUpProvider.noEnableWakeUp() && FuncUtil.supportCameraSpeechControl()
                        && CameraUtils.isBackCameraByFacing(cameraFacing);
            case CLIP_PHOTO_MODULE_DRAG_TO_SIZE:
            case CLIP_PHOTO_MODULE_MOVE_TO_POSITION:
                // A cameraFacing of -1 skips every check and shows the clip tip. Any other value
                // needs wake-up enabled and speech control supported.
                if (cameraFacing == -1) {
                    return true;
                }
                return !WakeUpProvider.noEnableWakeUp() && FuncUtil.supportCameraSpeechControl();
            default:
                return true;
        }
    }
}
