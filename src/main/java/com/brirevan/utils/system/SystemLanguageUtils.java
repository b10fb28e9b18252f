package com.brirevan.utils.system;

import android.content.Context;

import java.util.Locale;

public class SystemLanguageUtils {

    /**
     * 当前系统语言：中文带地区（如 zh-CN、zh-TW），其他语言只取语言码（如 en）
     */
    public static String getLocalLanguage(Context context) {
        // Uses the first locale in the user's preference list.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        // Chinese with no country comes back as plain "zh".
        if ("zh".equals(language) && !locale.getCountry().isEmpty()) {
            return language + "-" + locale.getCountry();
        }
        return language;
    }
}
