/*
 * Holds one emoticon template's name, file path, text, thumbnail flag and type as plain mutable
 * fields; getters return what was stored without checks, and toString prints all five for logging.
 */
package com.brirevan.camera.app.module.takephoto.bean;

/**
 * 爱加表情模板Bean
 *
 */
public class EmoticonTemplate {
    private String mName;
    private String mPath;
    private String mText;
    private boolean mIsThumbnail;// 是否有缩略图
    private int mType; // 1表示图片表情；2表示文本表情

    /**
     * Stores the arguments as given; type is not checked against the two documented values, so any
     * other int passes through.
     */
    public EmoticonTemplate(String name, String path, String text, boolean isThumbnail, int type) {
        mName = name;
        mPath = path;
        mText = text;
        mIsThumbnail = isThumbnail;
        mType = type;
    }

    /**
     * Leaves the strings null, the flag false and type 0, which matches neither documented type
     * until setType is called.
     */
    public EmoticonTemplate() {
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getText() {
        return mText;
    }

    public boolean getIsThumbnail() {
        return mIsThumbnail;
    }
    public void setIsThumbnail(boolean isThumbnail){
        mIsThumbnail = isThumbnail;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return "EmoticonTemplate{" +
                "mName='" + mName + '\'' +
                ", mPath='" + mPath + '\'' +
                ", mText='" + mText + '\'' +
                ", mIsThumbnail=" + mIsThumbnail +
                ", mType=" + mType +
                '}';
    }
}
