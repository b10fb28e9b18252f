/*
 * Base render settings that name a resource file and a config. The face and filter config classes
 * extend it, and each adds only a shared effect id constant.
 */
package com.brirevan.common.effect.data.bean.effect.renderConfig;

/**
 * 渲染配置信息基类
 */

public class BaseRenderConfig {

    /**
     * 资源文件名
     */
    private String resourceFileName;

    /**
     * 配置名
     */
    private String configName;

    public String getResourceFileName() {
        return resourceFileName;
    }

    public void setResourceFileName(String resourceFileName) {
        this.resourceFileName = resourceFileName;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

}
