/*
 * Bundles one download task: the kind of file to fetch, kept as an int, and the template row it
 * belongs to. Both values are set in the constructor, can be replaced through setters, and are
 * printed together by toString.
 */
package com.brirevan.camera.app.module.emoticon.data;

import com.brirevan.camera.app.module.emoticon.db.DbEmoticonTemplate;

/**
 * description ： 下载任务类
 */
public class EmoticonDownloadBean {

    private int mDownloadFileType;
    private DbEmoticonTemplate mDbEmoticonTemplate;

    public EmoticonDownloadBean(int downloadFileType, DbEmoticonTemplate dbEmoticonTemplate) {
        this.mDownloadFileType = downloadFileType;
        this.mDbEmoticonTemplate = dbEmoticonTemplate;
    }

    public int getDownloadFileType() {
        return mDownloadFileType;
    }

    public void setDownloadFileType(int downloadFileType) {
        mDownloadFileType = downloadFileType;
    }

    public DbEmoticonTemplate getDbEmoticonTemplate() {
        return mDbEmoticonTemplate;
    }

    public void setDbEmoticonTemplate(DbEmoticonTemplate dbEmoticonTemplate) {
        mDbEmoticonTemplate = dbEmoticonTemplate;
    }

    @Override
    public String toString() {
        // Embeds the template's own toString output, and prints "null" when no template is set.
        return "EmoticonDownloadBean{" +
                "mDownloadFileType=" + mDownloadFileType +
                ", mDbEmoticonTemplate=" + mDbEmoticonTemplate +
                '}';
    }
}
