package com.brirevan.utils.system;

import android.os.Build;

/**
 * 手表型号、地区与平台
 */
public class WatchModelUtil {

    private static final String PROP_INNER_MODEL = "ro.product.innermodel";
    private static final String PROP_SHOW_MODEL = "ro.product.showmodel";
    private static final String PROP_REGION = "ro.product.region";
    private static final String PROP_PLATFORM = "ro.board.platform";

    /**
     * 内部型号，如 I32、ND01
     */
    public static String getWatchModel() {
        // Empty when the property is unset, so no real model name matches in isModel.
        return SystemPropertyUtil.getString(PROP_INNER_MODEL, "");
    }

    public static boolean isModel(String model) {
        // The case is ignored, so "i32" matches "I32"; a null argument gives false.
        return getWatchModel().equalsIgnoreCase(model);
    }

    /**
     * 对外显示的型号，未配置时用 Build.MODEL
     */
    public static String getDisplayWatchModel() {
        // Build.MODEL is used only when the property is missing.
        return SystemPropertyUtil.getString(PROP_SHOW_MODEL, Build.MODEL);
    }

    /**
     * 销售地区，如 CN、HK、ID、TH；未配置为国内版 CN
     */
    public static String getRegion() {
        // An unset region counts as CN.
        return SystemPropertyUtil.getString(PROP_REGION, "CN");
    }

    public static boolean isRegion(String region) {
        return getRegion().equalsIgnoreCase(region);
    }

    /**
     * 高通平台
     */
    public static boolean isGaotong() {
        String platform = SystemPropertyUtil.getString(PROP_PLATFORM, "");
        // Either test is enough: Build.HARDWARE equal to "qcom", or a board platform starting with
        // msm or sdm.
        return "qcom".equalsIgnoreCase(Build.HARDWARE) || platform.startsWith("msm") || platform.startsWith("sdm");
    }

    /**
     * 展讯（紫光展锐）平台
     */
    public static boolean isZhanxun() {
        String platform = SystemPropertyUtil.getString(PROP_PLATFORM, "");
        // A platform can match neither this check nor isGaotong.
        return platform.startsWith("sp") || platform.startsWith("sc") || platform.startsWith("ums");
    }
}
