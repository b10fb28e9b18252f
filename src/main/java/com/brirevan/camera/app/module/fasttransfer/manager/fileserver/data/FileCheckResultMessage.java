package com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data;

import com.google.gson.annotations.SerializedName;

/**
 * 客户端返回给服务端的文件检查结果
 * @see FileServerConstant.FileCheckResult
 */
public class FileCheckResultMessage extends AbsMessage {

    @SerializedName("result")
    private int result;

    /**
     * Setting msgType here tags every instance as FILE_CHECK_RESULT, including those Gson creates
     * through this no-arg constructor.
     */
    public FileCheckResultMessage() {
        msgType = FileServerConstant.MsgType.FILE_CHECK_RESULT;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "FileCheckResultMessage{result=" + result + '}';
    }
}
