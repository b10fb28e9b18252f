/*
 * Constants for the beauty feature: switch status codes, a content provider authority and key,
 * shared preference keys, a module switch id and an ordered list of levels. A static block fills
 * BEAUTY_VALUE_LIST in enum order, so a list index maps straight to that level's values. With
 * DEFAULT_BEAUTIRY_LEVEL at 4, the default resolves to VALUE_FOUR.
 */
package com.brirevan.camera.app.module.beauty.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 旷视美颜常量
 *
 */
public class MegviiBeautyConstant {

    /**
     * Used as an index into BEAUTY_VALUE_LIST, whose valid range is 0 to 10.
     */
    public static final int DEFAULT_BEAUTIRY_LEVEL = 4;

    /**
     * Open is 0 and close is 1, so a stored 0 means the switch is on.
     */
    public interface SwitchStatus {
        /**
         * 开关打开
         */
        int SWITCH_STATUS_OPEN = 0;

        /**
         * 开关关闭
         */
        int SWITCH_STATUS_CLOSE = 1;

    }

    public interface Provider {
        String AUTHORITY = "com.brirevan.camera.provider.beauty";

        String BEAUTY_SETTING_VISIBLE = "beauty_setting_visible";

    }

    public interface Sp {

        String BEAUTY_SWITCH = "beauty_switch";

        String BEAUTY_LEVEL = "beauty_value";

    }

    /**
     * 美颜档位数列
     */
    public static List<EnumBeautyValue> BEAUTY_VALUE_LIST = new ArrayList<>();

    static {
        // Added in ascending order so the index equals the level: index 0 is VALUE_ZERO and index
        // 10 is VALUE_TEN.
        BEAUTY_VALUE_LIST.add(EnumBeautyValue.VALUE_ZERO);
        BEAUTY_VALUE_LIST.add(EnumBeautyValue.VALUE_ONE);
        BEAUTY_VALUE_LIST.add(EnumBeautyValue.VALUE_TWO);
        BEAUTY_VALUE_LIST.add(EnumBeautyValue.VALUE_THREE);
        BEAUTY_VALUE_LIST.add(EnumBeautyValue.VALUE_FOUR);
        BEAUTY_VALUE_LIST.add(EnumBeautyValue.VALUE_FIVE);
        BEAUTY_VALUE_LIST.add(EnumBeautyValue.VALUE_SIX);
        BEAUTY_VALUE_LIST.add(EnumBeautyValue.VALUE_SEVEN);
        BEAUTY_VALUE_LIST.add(EnumBeautyValue.VALUE_EIGHT);
        BEAUTY_VALUE_LIST.add(EnumBeautyValue.VALUE_NINE);
        BEAUTY_VALUE_LIST.add(EnumBeautyValue.VALUE_TEN);
    }

    /**
     * 美颜模块开关
     */
    public static final int MODULE_SWITCH_BEAUTY = 2433;
}
