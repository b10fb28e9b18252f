/*
 * Groups shared constants for making emoticon images and GIFs: text position ratios, output
 * formats and types, expression event codes, template kinds, cache folder names, feature scale
 * factors, JPEG quality and file suffixes. The nested annotation and interface types only serve as
 * namespaces for int and String constants.
 */
package com.brirevan.emoticon.produce.data;

import com.brirevan.utils.storage.FolderManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 表情动图制作常量接口类.
 *
 */
public interface EmoticonConstants {
    /**
     * 文字位置比例
     */
    float POSITION_TEXT_X = 0.5f;
    /**
     * Y position as a fraction of the height: 0.72 for a single line of text and 0.683 for
     * multiple lines, while X stays centred at 0.5.
     */
    float POSITION_TEXT_SINGLE_Y = 0.72f;
    float POSITION_TEXT_MULTI_Y = 0.683F;

    /**
     * 输出格式
     */
    @interface ImageFormat {
        int NV21 = 1;
        int BITMAP = 2;
    }

    /**
     * 产生状态
     */
    int HORIZONTAL_STATE = 1;
    int VERTICAL_STATE = 0;

    /**
     * 最大的行宽
     */
    int lINE_WIDTH = 256;
    /**
     * 表情资源下载路径
     */
    String emoticonDownloadPath = FolderManager.getInstance().getFolderPath("EmoticonZip") + File.separator;
    /**
     * The download path above is resolved through FolderManager when this interface is first
     * initialized, and it ends with a separator. It uses its own "EmoticonZip" literal rather than
     * this constant.
     */
    String NAME_EMOTICON_ZIP = "EmoticonZip";

    /**
     * 指定渲染的模板宏定义
     */
    interface EmoticonRenderTemplate {
        interface NAME {
            String DEFAULT = "default_template";
        }
    }

    /**
     * 图片输出类型
     */
    int PHOTO = 1;
    int GIF = 2;

    /**
     * 表情类型
     */
    @interface EmoticonEvent {

        int NO_EVENT = 0;
        int FER_NEUTRAL = 100;
        //是否有人脸
        int YES_EVENT = 1;
    }

    /**
     * 表情识别类型
     */
    @interface EventRecognizeType {
        int FER_SDK = 1;
    }

    /**
     * 模板库类型
     */
    interface EmoticonType {
        // 熊猫
        int PANDA_TYPE = 102;
        // 肤色
        int SKIN_TYPE = 103;
    }

    /**
     * 当前集合存放着普通展示效果的表情种类
     */
    Set<Integer> EMOTICON_NORMAL_EVENT_SET = new HashSet<Integer>() {{
        // Built with double-brace initialization, an anonymous HashSet subclass that stays
        // mutable. It holds only FER_NEUTRAL (100).
        add(EmoticonEvent.FER_NEUTRAL);
    }};

    /**
     * 解压缩后的表情存放文件夹
     */
    interface NameFolder {
        /**
         * 图片库缓存地址
         */
        String NAME_IMAGE_CACHE = "imageCache";

        /**
         * gif库缓存地址
         */
        String NAME_GIF_CACHE = "gifCache";

        /**
         * json文件下载地址
         */
        String NAME_RECOGNIZE = "recognize";
    }

    /**
     * 脸部表情基本扩展大小
     */
    float FACE_SCALE = 1;
    /**
     * 眼睛扩展大小
     */
    float EYE_SCALE = 1.1F;
    /**
     * 嘴巴扩展大小
     */
    float MOUTH_SCALE = 1.2F;

    /**
     * 超过几行
     */
    int MULTI_ROW = 18;

    /**
     * 设置jpeg合成质量,100是最高
     */
    int JPEG_QUALITY_100 = 100;
    String DEFAULT_TEMPLATE_FILE_NAME = "/mnt/sdcard/xtc/ibwatch/camera/EmoticonRes/default_template.png";
    String PHOTO_FILE_SUFFIX = ".jpg";
    String JSON_SUFFIX = ".json";
    String GIF_FILE_SUFFIX = ".gif";

}
