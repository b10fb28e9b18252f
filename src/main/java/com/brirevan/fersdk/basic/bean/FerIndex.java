package com.brirevan.fersdk.basic.bean;

/**
 * 模型输出索引与表情类型的映射，读自模型配置文件 config.json
 * index: 输出索引下标
 * type: 索引对应的表情类型 {@link com.brirevan.fersdk.basic.data.FerType}
 */
public class FerIndex {
    /**
     * There are no setters, so both stay 0 unless the config.json reader fills them.
     */
    private int index;
    private int type;

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "FerIndex{index=" + index + ", type=" + type + '}';
    }
}
