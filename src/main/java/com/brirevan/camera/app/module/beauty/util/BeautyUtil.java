/*
 * Stores a beauty level in SharedManager under the key "beauty_value" and turns a level into an
 * EnumBeautyValue by using it as an index into MegviiBeautyConstant.BEAUTY_VALUE_LIST. Valid
 * levels run from 0 to the list size minus one.
 */
package com.brirevan.camera.app.module.beauty.util;

import android.content.Context;

import com.brirevan.camera.app.module.beauty.data.EnumBeautyValue;
import com.brirevan.camera.app.module.beauty.data.MegviiBeautyConstant;
import com.brirevan.utils.storage.SharedManager;

public class BeautyUtil {
    /**
     * 获取Setting 最大支持等级
     *
     * @return int
     */
    public static int getBeautyMaxSupportLevel() {
        // Highest usable index; a list of 5 entries gives 4.
        return MegviiBeautyConstant.BEAUTY_VALUE_LIST.size() - 1;
    }

    /**
     * 从SharedPreferences中获取当前美颜级别
     *
     * @param context 上下文
     * @return int
     */
    public static int getCurrentBeautyLevelFromSp(Context context) {
        SharedManager sharedManager = SharedManager.getInstance(context);
        // Defaults to 4 when nothing is stored; a larger value is cut to the last index, so stored
        // 9 with 5 entries returns 4.
        int level = sharedManager.getInt("beauty_value", 4);
        if (level >= MegviiBeautyConstant.BEAUTY_VALUE_LIST.size()) {
            level = MegviiBeautyConstant.BEAUTY_VALUE_LIST.size() - 1;
        }
        return level;
    }

    /**
     * 通过级别拿到美颜数值
     *
     * @param level level  只有0 、1 ...值
     * @return EnumBeautyValue 具体美颜数值
     */
    public static EnumBeautyValue getBeautyValueByLevel(int level) {
        // An index at or past the end falls back to 0, not to the top; level 7 with 5 entries
        // returns entry 0, unlike the clamp in getCurrentBeautyLevelFromSp.
        if (level >= MegviiBeautyConstant.BEAUTY_VALUE_LIST.size()) {
            level = 0;
        }
        return MegviiBeautyConstant.BEAUTY_VALUE_LIST.get(level);
    }

    /**
     * 配置当前美颜级别
     *
     * @param context 上下文
     * @param value 美颜级别
     * @return 是否保存成功
     */
    public static boolean saveBeautyLevel(Context context, int value) {
        SharedManager sharedManager = SharedManager.getInstance(context);
        // The value is saved as given, with no range check; the result is whatever
        // SharedManager.saveInt reports.
        return sharedManager.saveInt("beauty_value", value);
    }
}
