/*
 * Callbacks for binding, connection, received data and file progress; TransferDataHandler posts
 * onData and onProgress to the main thread.
 */
package com.brirevan.watch.transfer.common;

import com.brirevan.watch.transfer.data.Data;
import com.brirevan.watch.transfer.data.FileData;

/**
 * 传输相关状态回调.
 *
 */
public interface TransferListener {

  void onBindSuccess();

  void onBindError();

  void onConnected(String from);

  void onDisconnected(String from);

  void onReconnection(String reason);

  void onData(Data data);

  void onProgress(FileData data);
}
