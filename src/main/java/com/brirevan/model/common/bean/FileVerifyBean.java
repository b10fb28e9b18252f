package com.brirevan.model.common.bean;

/**
 * One entry of a model's md5.json: a file of the model folder and its MD5.
 */
public class FileVerifyBean {
    /**
     * Set only by deserialization, since there are no setters or constructor; unset fields read as
     * null.
     */
    private String fileName;
    private String md5;

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public String toString() {
        return "FileVerifyBean{fileName='" + fileName + "', md5='" + md5 + "'}";
    }
}
