/*
 * Groups the tip enum constants into fixed lists, one per camera screen or mode, built once by a
 * static initializer when the class loads. The manager passes one of these lists as a filter. A
 * tip can appear on a screen only if its constant is in that screen's list. Further checks on
 * support and on the tip's stored count then decide whether it is actually shown.
 */
package com.brirevan.camera.app.module.switchtip.data;

import java.util.ArrayList;
import java.util.List;

public class SwitchTipConstant {

    /**
     * Sentinel for a tip's MAX_TIMES meaning it has no display cap; the manager shows such a tip
     * whenever it is supported, whatever its count, and even if no count is cached for it.
     */
    public static final int NO_LIMIT_TIMES = -1;

    /**
     * Of all these lists, the manager asks to sort only this one: it is shuffled and the
     * slide-to-switch-camera tip is moved to the front; the other lists come back in enum
     * declaration order.
     */
    public static List<EnumSwitchTip> TAKE_PHOTO_SWITCH_TIP;

    public static List<EnumSwitchTip> PHOTO_MODULE_SWITCH_TIP;

    public static List<EnumSwitchTip> BEAUTY_MODULE_SWITCH_TIP;

    public static List<EnumSwitchTip> STICKER_MODULE_SWITCH_TIP;

    public static List<EnumSwitchTip> CLIP_PHOTO_MODULE_SWITCH_TIP;

    public static List<EnumSwitchTip> LIVE_PHOTO_MODULE_SWITCH_TIP;

    public static List<EnumSwitchTip> VIDEO_MODULE_SWITCH_TIP;

    public static List<EnumSwitchTip> CLIP_PHOTO_MODULE_PREVIEW_TIP;

    public static List<EnumSwitchTip> PANORAMA_MODULE_SWITCH_TIP;

    public static List<EnumSwitchTip> EMOTICON_MODULE_SWITCH_TIP;

    static {
        // The order in which constants are added here does not set display order, because the
        // manager walks EnumSwitchTip.values() and only checks membership with contains; a
        // duplicate entry would likewise have no effect. These are plain mutable ArrayLists handed
        // to the manager as they are, so changing one at runtime changes what every later query
        // for that screen can return.
        TAKE_PHOTO_SWITCH_TIP = new ArrayList<>();
        TAKE_PHOTO_SWITCH_TIP.add(EnumSwitchTip.CLICK_TO_TAKE_PHOTO);
        TAKE_PHOTO_SWITCH_TIP.add(EnumSwitchTip.SLIDE_SWITCH_CAMERA);
        TAKE_PHOTO_SWITCH_TIP.add(EnumSwitchTip.SAY_TO_TAKE_PHOTO);
        TAKE_PHOTO_SWITCH_TIP.add(EnumSwitchTip.SAY_CAMERA_ZOOM);
        TAKE_PHOTO_SWITCH_TIP.add(EnumSwitchTip.WAKEUP_STILL_STOP);

        PHOTO_MODULE_SWITCH_TIP = new ArrayList<>();
        PHOTO_MODULE_SWITCH_TIP.add(EnumSwitchTip.PHOTO_MODULE_CLICK_TO_TAKE_PHOTO);
        PHOTO_MODULE_SWITCH_TIP.add(EnumSwitchTip.PHOTO_MODULE_SLIDE_SWITCH_CAMERA);
        PHOTO_MODULE_SWITCH_TIP.add(EnumSwitchTip.PHOTO_MODULE_SAY_TO_TAKE_PHOTO);
        PHOTO_MODULE_SWITCH_TIP.add(EnumSwitchTip.PHOTO_MODULE_SAY_CAMERA_ZOOM);

        BEAUTY_MODULE_SWITCH_TIP = new ArrayList<>();
        BEAUTY_MODULE_SWITCH_TIP.add(EnumSwitchTip.BEAUTY_MODULE_CLICK_TO_TAKE_PHOTO);
        BEAUTY_MODULE_SWITCH_TIP.add(EnumSwitchTip.BEAUTY_MODULE_SLIDE_SWITCH_CAMERA);
        BEAUTY_MODULE_SWITCH_TIP.add(EnumSwitchTip.BEAUTY_MODULE_SAY_TO_TAKE_PHOTO);
        BEAUTY_MODULE_SWITCH_TIP.add(EnumSwitchTip.BEAUTY_MODULE_SAY_CAMERA_ZOOM);

        STICKER_MODULE_SWITCH_TIP = new ArrayList<>();
        STICKER_MODULE_SWITCH_TIP.add(EnumSwitchTip.STICKER_MODULE_CLICK_TO_TAKE_PHOTO);
        STICKER_MODULE_SWITCH_TIP.add(EnumSwitchTip.STICKER_MODULE_SLIDE_SWITCH_CAMERA);
        STICKER_MODULE_SWITCH_TIP.add(EnumSwitchTip.STICKER_MODULE_SAY_TO_TAKE_PHOTO);
        STICKER_MODULE_SWITCH_TIP.add(EnumSwitchTip.STICKER_MODULE_SAY_CAMERA_ZOOM);
        STICKER_MODULE_SWITCH_TIP.add(EnumSwitchTip.STICKER_MODULE_MORE_FUN_TO_MOVE);

        CLIP_PHOTO_MODULE_SWITCH_TIP = new ArrayList<>();
        CLIP_PHOTO_MODULE_SWITCH_TIP.add(EnumSwitchTip.CLIP_PHOTO_MODULE_SLIDE_SWITCH_CAMERA);
        CLIP_PHOTO_MODULE_SWITCH_TIP.add(EnumSwitchTip.CLIP_PHOTO_MODULE_CLICK_CLIP_TEXT);

        LIVE_PHOTO_MODULE_SWITCH_TIP = new ArrayList<>();
        LIVE_PHOTO_MODULE_SWITCH_TIP.add(EnumSwitchTip.LIVE_PHOTO_MODULE_TAKE_LIVE_PHOTO);
        LIVE_PHOTO_MODULE_SWITCH_TIP.add(EnumSwitchTip.LIVE_PHOTO_MODULE_CLICK_TO_TAKE_LIVE_PHOTO);
        LIVE_PHOTO_MODULE_SWITCH_TIP.add(EnumSwitchTip.LIVE_PHOTO_MODULE_SLIDE_SWITCH_CAMERA);

        VIDEO_MODULE_SWITCH_TIP = new ArrayList<>();
        VIDEO_MODULE_SWITCH_TIP.add(EnumSwitchTip.VIDEO_MODULE_CLICK_TO_RECORD_VIDEO);
        VIDEO_MODULE_SWITCH_TIP.add(EnumSwitchTip.VIDEO_MODULE_SLIDE_SWITCH_CAMERA);
        VIDEO_MODULE_SWITCH_TIP.add(EnumSwitchTip.VIDEO_MODULE_SAY_TO_RECORD_VIDEO);
        VIDEO_MODULE_SWITCH_TIP.add(EnumSwitchTip.VIDEO_MODULE_SAY_CAMERA_ZOOM);

        // Holds hints for the clip preview step rather than a mode switch; the manager queries it
        // with camera type -1 instead of a real camera type.
        CLIP_PHOTO_MODULE_PREVIEW_TIP = new ArrayList<>();
        CLIP_PHOTO_MODULE_PREVIEW_TIP.add(EnumSwitchTip.CLIP_PHOTO_MODULE_DRAG_TO_SIZE);
        CLIP_PHOTO_MODULE_PREVIEW_TIP.add(EnumSwitchTip.CLIP_PHOTO_MODULE_MOVE_TO_POSITION);

        PANORAMA_MODULE_SWITCH_TIP = new ArrayList<>();
        // Single-entry list, also queried with camera type -1.
        PANORAMA_MODULE_SWITCH_TIP.add(EnumSwitchTip.PANORAMA_MODULE_KEEP_HORIZONTAL);

        EMOTICON_MODULE_SWITCH_TIP = new ArrayList<>();
        EMOTICON_MODULE_SWITCH_TIP.add(EnumSwitchTip.EMOTICON_MODULE_MORE_FUN_TO_MOVE);
        EMOTICON_MODULE_SWITCH_TIP.add(EnumSwitchTip.EMOTICON_MODULE_CLICK_TO_TAKE_PHOTO);
        EMOTICON_MODULE_SWITCH_TIP.add(EnumSwitchTip.EMOTICON_MODULE_SLIDE_SWITCH_CAMERA);
        EMOTICON_MODULE_SWITCH_TIP.add(EnumSwitchTip.EMOTICON_MODULE_SAY_TO_TAKE_PHOTO);
        EMOTICON_MODULE_SWITCH_TIP.add(EnumSwitchTip.EMOTICON_MODULE_SAY_CAMERA_ZOOM);
    }
}
