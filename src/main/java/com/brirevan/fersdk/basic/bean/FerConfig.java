/*
 * Holds the model settings: the expression types supported, the type reported by default, and the
 * FerIndex set that FerSDK.infer reads to turn each model output position into an expression type.
 * It has plain fields with getters and setters, and it checks nothing. The setter for the default
 * type is named setDefaultFerType, while its getter is getDefaultType.
 */
package com.brirevan.fersdk.basic.bean;

import java.util.Set;

@SuppressWarnings("ununsed")
public class FerConfig {
    /**
     *
     * 支持的表情类型
     */
    private Set<Integer> supportTypes;
    /**
     * 默认输出的表情类型
     */
    private int defaultType;

    /**
     * 模型输出索引映射的表情类型
     * key: 输出索引下标
     * Value: 索引对应的表情类型
     */
    private Set<FerIndex> indexes;


    public Set<Integer> getSupportTypes() {
        return supportTypes;
    }

    public void setSupportTypes(Set<Integer> supportTypes) {
        this.supportTypes = supportTypes;
    }

    public int getDefaultType() {
        return defaultType;
    }

    public void setDefaultFerType(int defaultFerType) {
        this.defaultType = defaultFerType;
    }

    public Set<FerIndex> getIndexes() {
        return indexes;
    }

    public void setIndexes(Set<FerIndex> indexes) {
        this.indexes = indexes;
    }

    @Override
    public String toString() {
        return "FerConfig{"
                + "supportTypes=" + supportTypes
                + ", defaultType=" + defaultType
                + ", ferIndexes=" + indexes
                + "}";
    }
}
