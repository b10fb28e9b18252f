/*
 * Operations of the file transfer server: set the watch id, start and stop the server, report the
 * hotspot details for the peer, send file info or file data, and register the event listener.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.fileserver.interfaces;

import com.brirevan.camera.app.module.fasttransfer.manager.ble.data.FileServerInfoBean;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.listener.IFileServerListener;

public interface IFileServerManager {

    void initWatchId(String watchId);

    boolean startServer();

    void stopServer();

    FileServerInfoBean getFileServerInfo();

    void sendFileInfo(String filePath);

    void sendFile(String filePath);

    void setFileServerListener(IFileServerListener fileListener);

}
