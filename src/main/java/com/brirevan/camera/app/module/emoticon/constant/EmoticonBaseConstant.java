/*
 * Shared fixed values for the emoticon module: a product module number, shelf status flags, stored
 * keys, database and table names, a GIF MIME type, a corner radius and asset folder names. Two
 * static path fields are mutable and set at runtime.
 */
package com.brirevan.camera.app.module.emoticon.constant;

/**
 * description ： 表情包基础常量
 */
public class EmoticonBaseConstant {

    /**
     * 产品信息库的模块号-表情制作
     */
    public static final int MODULE_SWITCH_EMOTICON = 3135;
    /**
     * 已上架表情
     */
    public static final int ON_THE_SHELF = 1;
    /**
     * 下架表情
     */
    public static final int OFF_SHELF = 0;

    public static final String EMOTICON_DB_INIT = "emoticon_db_init";
    public static final String EMOTICON_PHOTO_INFO = "emoticon_photo";
    public static final String EMOTICON_TEMPLATE_DB_INIT = "emoticon_preset_template_preset_init";
    public static final int EMOTICON_TEMPLATE_SUCCESS = 0;
    public static final int EMOTICON_SUCCESS = 2;
    public static final String DB_EMOTICON_NAME = "emoticon.db";
    public static final String DB_EMOTICON_TEMPLATE_NAME = "emoticon_template.db";
    public static final String TABLE_EMOTICON_NAME = "emoticon";
    public static final String TABLE_EMOTICON_TEMPLATE_NAME = "emoticon_template";
    public static final String PIC_TYPE_GIF = "image/gif";
    public static final int CORNER_RADIUS = 12;
    public static final String ASSETS_PIC = "emoticonres";
    public static final String ASSETS_ZIP = "emoticonzip";
    /**
     * Not final, so both paths stay null until some code assigns them.
     */
    public static String emoticonDownloadPath;
    public static String emoticonResPath;

}
