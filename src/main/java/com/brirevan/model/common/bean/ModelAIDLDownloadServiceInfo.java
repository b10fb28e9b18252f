package com.brirevan.model.common.bean;

/**
 * Where the model manager's download service is, as its provider answers: the intent action and
 * the component to bind.
 */
public class ModelAIDLDownloadServiceInfo {
    /**
     * Set only by deserializing the provider's answer, since no setter or constructor assigns
     * them; unset fields read as null.
     */
    private String action;
    private String packageName;
    private String className;

    public String getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public String toString() {
        return "ModelAIDLDownloadServiceInfo{action='" + action + "', packageName='" + packageName
                + "', className='" + className + "'}";
    }
}
