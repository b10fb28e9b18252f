/*
 * Holds constants for the effect bridge: a prefix that the provider classes put in front of their
 * log tags, and integer codes for component types.
 */
package com.brirevan.bridge.video.effect.constant;

public interface BridgeConstant {

    String TAG_PREFIX = "XTC_EFFECT_BRIDGE_";

    interface componentType {
        int SUPPORT_MEISHE_SDK_COMPONENT = 1;
        int SUPPORT_MEISHE_SDK_VIDEO_SMART_COMPONENT = 2;
        int SUPPORT_MEISHE_SDK_EDIT_VIDEO_COMPONENT = 3;
        int SUPPORT_XTC_EDIT_VIDEO_COMPONENT = 4;
        int SUPPORT_XTC_VIDEO_RENDER_COMPONENT = 5;
        int SUPPORT_XTC_VIDEO_SMART_COMPONENT = 6;
    }

}
