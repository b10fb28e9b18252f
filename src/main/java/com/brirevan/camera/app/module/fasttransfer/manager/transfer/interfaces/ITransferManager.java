package com.brirevan.camera.app.module.fasttransfer.manager.transfer.interfaces;

import com.brirevan.camera.app.module.fasttransfer.manager.transfer.listener.IFileTransferListener;

/**
 * ITransferManager : 用于处理相机与手表之间文件传输的功能
 */
public interface ITransferManager {

    /**
     * 设置文件传输监听器
     */
    void setFileTransferListener(IFileTransferListener l);

    /**
     * 移除文件传输监听器
     */
    void removeFileTransferListener(IFileTransferListener l);

    /**
     * 获取文件传输监听器
     */
    IFileTransferListener getFileTransferListener();

    /**
     * 开始配对
     */
    void startPair();

    /**
     * 取消文件传输
     */
    void cancelTransfer();

    /**
     * 发送文件信息
     * @param filePath 文件路径
     */
    void sendFileInfo(String filePath);

    /**
     * 发送文件
     * @param filePath 文件路径
     */
    void sendFile(String filePath);

    /**
     * 是否真的可以发送文件
     * @return true - 可以 | false - 不可以
     */
    boolean isCanSendFileNow();

    /**
     * 是否有文件正在等待发送处理
     * @return true - 有 | false - 没有
     */
    boolean hasFileWaitSend();

    /**
     * 是否正在发送文件
     * @return true - 是 | false - 否
     */
    boolean isSendingFile();

    /**
     * 是否完全断开连接
     */
    boolean isFullDisconnected();
}
