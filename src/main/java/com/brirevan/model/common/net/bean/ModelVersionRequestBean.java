package com.brirevan.model.common.net.bean;

/**
 * Names a model whose latest version is asked for.
 */
public class ModelVersionRequestBean {
    /**
     * This is the only field, so the serialized request carries just the model name.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
