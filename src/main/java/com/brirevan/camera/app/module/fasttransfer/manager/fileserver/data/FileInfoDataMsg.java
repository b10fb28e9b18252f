package com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端发给客户端的文件信息，客户端据此检查空间
 */
public class FileInfoDataMsg extends AbsMessage {

    @SerializedName("name")
    private String name;

    /**
     * Sent as "size" in JSON, not "fileSize".
     */
    @SerializedName("size")
    private long fileSize;

    /**
     * msgType is fixed to FILE_INFO for every instance, including ones Gson builds through this
     * constructor.
     */
    public FileInfoDataMsg() {
        msgType = FileServerConstant.MsgType.FILE_INFO;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "FileInfoDataMsg{name='" + name + "', fileSize=" + fileSize + '}';
    }
}
