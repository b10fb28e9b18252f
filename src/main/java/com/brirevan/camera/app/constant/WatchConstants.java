/*
 * Defines int codes for watch color variants and, for language, two separate sets: locale or
 * region strings and int language indices. Nothing here maps a string to its index, and the orders
 * differ: the strings list English before Thai, while the indices give THAI 1 and ENGLISH 2.
 */
package com.brirevan.camera.app.constant;

public interface WatchConstants {

    interface WatchColor {
        int DEFAULT = 0;//默认颜色

        int GIRL = 1;   //女生款

        int BOY = 2;    //男生款

        int IRON = 3;   //铁灰色

        int FROZEN = 4; //冰雪蓝

        int ROW = 5;    //樱花粉
    }

    interface WatchLanguage {

        String CHINESE_LANGUAGE = "zh-CN";        // 中文

        String CHINESE_LOCAL_HK = "HK";           // 中文语言地区-香港

        String CHINESE_LOCAL_TW = "TW";           // 中文语言地区-台湾

        String ENGLISH_STR = "en";                // 英文

        String THAI_STR = "th";                // 泰文

        String IN_ID = "in-ID";                 // 印尼语

        int CHINESE = 0;                          // 中文

        int THAI = 1;                             // 泰文

        int ENGLISH = 2;                          // 英文

        int TRADITIONAL_CHINESE = 3;              // 繁体中文

        int INA = 4;                // 印尼语
    }


}
