package com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data;

import com.google.gson.annotations.SerializedName;

/**
 * 客户端返回给服务端的文件接收结果
 * @see FileServerConstant.FileReceiveResult
 */
public class FileReceiveResultMessage extends AbsMessage {

    @SerializedName("result")
    private int result;

    /**
     * Setting msgType here tags every instance as FILE_RECEIVE_RESULT, including those Gson
     * creates through this no-arg constructor.
     */
    public FileReceiveResultMessage() {
        msgType = FileServerConstant.MsgType.FILE_RECEIVE_RESULT;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "FileReceiveResultMessage{result=" + result + '}';
    }
}
