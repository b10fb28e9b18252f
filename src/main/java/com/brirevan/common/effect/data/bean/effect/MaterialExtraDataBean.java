/*
 * Pairs a material type and a render sample type with render settings. The settings are held
 * twice, as a raw string and as a BaseRenderConfig object. Nothing here converts one form into the
 * other or keeps the two in step, so code that reads both must set both.
 */
package com.brirevan.common.effect.data.bean.effect;

import com.brirevan.common.effect.data.bean.effect.renderConfig.BaseRenderConfig;

public class MaterialExtraDataBean {

    /**
     * 材料类型
     */
    private int materialType;
    /**
     * 特效渲染类型
     */
    private int renderSampleType;
    /**
     * 渲染配置信息字符串
     */
    private String renderConfigString;
    /**
     * 渲染配置信息对象
     */
    private BaseRenderConfig renderConfig;

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public int getRenderSampleType() {
        return renderSampleType;
    }

    public void setRenderSampleType(int renderSampleType) {
        this.renderSampleType = renderSampleType;
    }

    public BaseRenderConfig getRenderConfig() {
        return renderConfig;
    }

    /**
     * Stores only the object reference; renderConfigString keeps whatever value it had.
     */
    public void setRenderConfig(BaseRenderConfig renderConfig) {
        this.renderConfig = renderConfig;
    }

    public String getRenderConfigString() {
        return renderConfigString;
    }

    public void setRenderConfigString(String renderConfigString) {
        this.renderConfigString = renderConfigString;
    }

    @Override
    public String toString() {
        // renderConfig prints through its own toString. BaseRenderConfig declares none, so unless
        // a subclass does, the default Object form appears in the output.
        return "MaterialExtraDataBean{" +
                "materialType=" + materialType +
                "renderSampleType=" + renderSampleType +
                ", renderConfigString='" + renderConfigString + '\'' +
                ", renderConfig=" + renderConfig +
                '}';
    }
}
