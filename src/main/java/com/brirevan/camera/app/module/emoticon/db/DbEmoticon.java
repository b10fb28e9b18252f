/*
 * ORMLite maps this class to the table named by TABLE_EMOTICON_NAME. Each row stores one
 * emoticon's name, type, file path, creation time and two sensitivity flags. The name is the
 * primary key, so rows with equal names refer to the same record.
 */
package com.brirevan.camera.app.module.emoticon.db;

import static com.brirevan.camera.app.module.emoticon.constant.EmoticonBaseConstant.TABLE_EMOTICON_NAME;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TABLE_EMOTICON_NAME)
public class DbEmoticon {

    /**
     * Being the id column, this string is the key for id lookups, updates and deletes, and two
     * objects with one name cannot both be stored.
     */
    @DatabaseField(id = true, unique = true)
    private String emoticonName;

    /**
     * A wrapper Integer rather than int, so the column can hold null.
     */
    @DatabaseField
    private Integer emoticonType;

    @DatabaseField
    private String emoticonPath;

    /**
     * Kept as text, so sorting on this column uses string order, not time order.
     */
    @DatabaseField
    private String createTime;

    /**
     * Declared with a default of false in the table definition, as is the flag below.
     */
    @DatabaseField(defaultValue = "false")
    private boolean isSensitive;

    @DatabaseField(defaultValue = "false")
    private boolean isWeiChatSensitive;

    public String getEmoticonName() {
        return emoticonName;
    }

    public void setEmoticonName(String emoticonName) {
        this.emoticonName = emoticonName;
    }

    public Integer getEmoticonType() {
        return emoticonType;
    }

    public void setEmoticonType(Integer emoticonType) {
        this.emoticonType = emoticonType;
    }

    public String getEmoticonPath() {
        return emoticonPath;
    }

    public void setEmoticonPath(String emoticonPath) {
        this.emoticonPath = emoticonPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isSensitive() {
        return isSensitive;
    }

    public void setSensitive(boolean sensitive) {
        isSensitive = sensitive;
    }

    public boolean isWeiChatSensitive() {
        return isWeiChatSensitive;
    }

    public void setWeiChatSensitive(boolean weiChatSensitive) {
        isWeiChatSensitive = weiChatSensitive;
    }

    @Override
    public String toString() {
        return "DbEmoticon{" +
                "emoticonName='" + emoticonName + '\'' +
                ", emoticonType=" + emoticonType +
                ", emoticonPath='" + emoticonPath + '\'' +
                ", createTime='" + createTime + '\'' +
                ", isSensitive=" + isSensitive +
                ", isWeiChatSensitive=" + isWeiChatSensitive +
                '}';
    }
}
