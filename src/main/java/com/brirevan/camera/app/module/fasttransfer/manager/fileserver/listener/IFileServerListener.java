/*
 * Callbacks from the transfer server for connection changes, incoming message data and file
 * progress; FileServerManager hands one instance to the transfer service.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.fileserver.listener;

import com.brirevan.watch.transfer.data.Data;
import com.brirevan.watch.transfer.data.FileData;

public interface IFileServerListener {

    /**
     * 网络传输连接建立的时候调用
     */
    void onConnected();

    /**
     * 网络传输连接断开的时候调用
     */
    void onDisconnected();

    /**
     * 收到数据的时候调用
     *
     * @param data 接收的文本数据
     */
    void onReceivedMsg(Data data);

    /**
     * 传输过程中的进度反馈
     *
     * @param fileData 传输文件的信息
     */
    void onProgress(FileData fileData);
}
