/*
 * Shared defaults for the SDK: one inference thread, a smoothing ring of 4, confidences scaled to
 * 100, the model and config file names, and the prefix that marks asset paths.
 */
package com.brirevan.fersdk.basic.data;

public interface CommonConstant {

    int DEFAULT_THREAD_NUM = 1;

    int FER_CACHE = 4;

    /**
     * 识别结果最大置信度
     */
    float MAX_TYPE_CONFIDENCE = 100f;

    /**
     * 模型文件名称
     */
    String FILE_NAME_MODEL = "model.tflite";

    /**
     * 模型配置文件名称
     */
    String FILE_NAME_MODEL_CONFIG = "config.json";

    /**
     * assets 文件前缀
     */
    String ASSET_PREFIX = "assets:/";
}
