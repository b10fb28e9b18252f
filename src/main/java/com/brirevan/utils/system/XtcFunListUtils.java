package com.brirevan.utils.system;

import java.lang.reflect.Field;

/**
 * 查询当前机型是否支持某功能：功能表是 com.brirevan.funlist 包中按机型和地区命名的类
 * XtcFunList_g_m{型号}_r{地区}（国内版地区为空）的 funs 字段
 */
public class XtcFunListUtils {

    private static final String FUN_LIST_CLASS_PREFIX = "com.brirevan.funlist.XtcFunList_g_m";

    private static FunList sFunList;

    public static boolean has(int fun) {
        FunList funList = getFunList();
        return funList != null && funList.has(fun);
    }

    private static synchronized FunList getFunList() {
        // A null result is not cached, so when no class matches, every call repeats both
        // reflective lookups.
        if (sFunList == null) {
            String model = WatchModelUtil.getWatchModel();
            String region = WatchModelUtil.getRegion();
            // For example, model "I32" and region "HK" try XtcFunList_g_mI32_rHK first, then
            // XtcFunList_g_mI32_r.
            sFunList = loadFunList(FUN_LIST_CLASS_PREFIX + model + "_r" + region);
            if (sFunList == null) {
                sFunList = loadFunList(FUN_LIST_CLASS_PREFIX + model + "_r");
            }
        }
        return sFunList;
    }

    private static FunList loadFunList(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            // The class needs a no-argument constructor, because funs is read from a new instance.
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field field = clazz.getDeclaredField("funs");
            field.setAccessible(true);
            return (FunList) field.get(constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            // A missing class, constructor or field gives null, so has returns false for every ID.
            return null;
        }
    }
}
