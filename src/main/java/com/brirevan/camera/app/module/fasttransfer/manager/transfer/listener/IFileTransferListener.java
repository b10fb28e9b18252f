package com.brirevan.camera.app.module.fasttransfer.manager.transfer.listener;

import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileCheckResultMessage;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileReceiveResultMessage;

/**
 * IFileTransferListener : 同步文件手表端的处理结果回调接口
 */
public interface IFileTransferListener {

    /**
     * 没有找到手表端
     */
    void onNotFoundPad();

    /**
     * 连上了手表端
     */
    void onConnectedPad();

    /**
     * 文件检查结果回调
     * @param message 消息内容
     */
    void onFileCheckResultFile(FileCheckResultMessage message);

    /**
     * 文件接收结果
     * @param message 消息内容
     */
    void onFileReceiveResult(FileReceiveResultMessage message);

    /**
     * 发送的过程中断开连接
     * @param isBleDisconnected true：手机与ble断开连接；false：手机与ap断开连接。
     */
    void onDisconnectWhenTransferring(boolean isBleDisconnected);

}
