/*
 * Carries the model name and network type for a download, update or cancel call. Instances come
 * only from the nested Builder, which fills both fields and refuses a missing model name.
 */
package com.brirevan.model.manager.client.download.bean;

/**
 * @description: 下载请求
 */
public class ModelDownloadRequest {

    /**
     * 模型模块Id
     */
    private String mModelName;

    /**
     * 下载依赖的网络类型
     */
    private int mNetworkType;

    /**
     * Private, so requests are created only through Builder, which checks the model name before
     * construction.
     */
    private ModelDownloadRequest() {

    }

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String modelName) {
        this.mModelName = modelName;
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(int networkType) {
        this.mNetworkType = networkType;
    }

    @Override
    public String toString() {
        return "ModelDownloadRequest{" +
                "mModelName='" + mModelName + '\'' +
                ", mNetworkType=" + mNetworkType +
                '}';
    }

    public static class Builder {

        private String modelName;
        private int networkType;

        public Builder() {
            // Network type starts at 1 when setNetworkType is never called; whatever value is set
            // is copied to the request unchanged.
            networkType = 1;
        }

        public Builder setModelName(String modelName) {
            this.modelName = modelName;
            return this;
        }

        public Builder setNetworkType(int networkType) {
            this.networkType = networkType;
            return this;
        }

        /**
         * Validation runs before construction. If setModelName was never called or was given null,
         * a NullPointerException with the message below is thrown and no request is produced; an
         * empty name passes.
         */
        public ModelDownloadRequest builder() {
            checkObjectNull();
            ModelDownloadRequest modelDownloadRequest = new ModelDownloadRequest();
            modelDownloadRequest.setModelName(this.modelName);
            modelDownloadRequest.setNetworkType(this.networkType);
            return modelDownloadRequest;
        }

        public void checkObjectNull() {
            checkObjectNull(this.modelName, "Model name should not be null!");
        }

        /**
         * Only null is rejected; any other value, including an empty string, is accepted.
         */
        protected void checkObjectNull(Object object, String errorMsg) throws NullPointerException {
            if (object == null) {
                throw new NullPointerException(errorMsg);
            }
        }
    }
}
