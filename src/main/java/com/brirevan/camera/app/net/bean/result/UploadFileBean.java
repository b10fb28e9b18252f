package com.brirevan.camera.app.net.bean.result;

/**
 * 一个待上传七牛云的文件：上传凭证、存储key和本地路径
 */
public class UploadFileBean {
    private String token;
    private String key;
    private String filePath;

    /**
     * All three values are set only here and never change; nulls are not checked.
     */
    public UploadFileBean(String token, String key, String filePath) {
        this.token = token;
        this.key = key;
        this.filePath = filePath;
    }

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }

    public String getFilePath() {
        return filePath;
    }
}
