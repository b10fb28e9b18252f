/*
 * Abstract base for the transfer client and server. It holds shared tuning values and pipeline
 * handler names as mutable statics, and it keeps the listener that receives callbacks. Subclasses
 * implement run and close; sendDataToRemote does nothing unless overridden. writeFileIfNeed
 * streams the body of a FileData's open file through a progressive promise, and failed writes are
 * logged by the shared futureListener.
 */
package com.brirevan.watch.transfer.common;

import com.brirevan.log.LogUtil;
import com.brirevan.watch.transfer.data.Data;
import com.brirevan.watch.transfer.data.FileData;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelProgressiveFuture;
import io.netty.channel.ChannelProgressiveFutureListener;
import io.netty.channel.ChannelProgressivePromise;
import io.netty.handler.stream.ChunkedFile;

import java.io.IOException;

/**
 * 传输基类.
 *
 */
public abstract class TransferBase {

  private static final String TAG = "TransferBase";

  private static final boolean DEBUG = false;

  /**
   * 数据传输超时时间.
   */
  public static int TRANSFER_TIMEOUT = 15;

  /**
   * 进度回调最大值.
   */
  public static int MAX_PROGRESS = 100;

  /**
   * 进度回调最小增量.
   */
  public static int PROGRESS_STEP = 10;

  /**
   * 连接超时时间.单位ms
   */
  public static int CONNECT_TIMEOUT = 5000;

  /**
   * 最大连接数.
   */
  public static int MAX_CLIENT = 1;

  /**
   * 数据处理类名称.
   */
  public static String SERVER_DATA_HANDLER = "ServerDataHandler";

  /**
   * Handler names for pipelines; TransferDataHandler compares its context name with
   * SERVER_DATA_HANDLER to decide whether it acts as the server.
   */
  public static String SERVER_HANDLER = "ServerHandler";

  public static String CLIENT_DATA_HANDLER = "ClientDataHandler";

  public static String CLIENT_HANDLER = "ClientHandler";

  protected TransferListener transferListener;

  /**
   * Shared by writes, it only logs the cause when an operation fails; success is silent.
   */
  protected ChannelFutureListener futureListener = new ChannelFutureListener() {
    @Override
    public void operationComplete(ChannelFuture future) {
      if (!future.isSuccess()) {
        LogUtil.w(TAG, "operation failed", future.cause());
      }
    }
  };

  public abstract void run();

  public abstract void close();

  public void setTransferListener(TransferListener listener) {
    transferListener = listener;
  }

  public void sendDataToRemote(Data data) {
    //默认不处理，子类可覆盖
  }

  /**
   * Sends only the file body, and only for a FileData that has an open access file and a positive
   * length; all other data are ignored here. The receiving TransferDecoder expects these bytes
   * right after the header that announced the same length.
   */
  protected void writeFileIfNeed(Channel channel, Data data) {
    if (data instanceof FileData) {
      final FileData fileData = (FileData) data;
      if (fileData.getAccessFile() != null && fileData.getLength() > 0) {
        ChannelProgressivePromise promise = channel.newProgressivePromise();
        // The progress callback is empty; completion only logs whether the send succeeded.
        promise.addListener(new ChannelProgressiveFutureListener() {
          @Override
          public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) throws Exception {
          }

          @Override
          public void operationComplete(ChannelProgressiveFuture future) throws Exception {
            LogUtil.i(TAG, "operationComplete: send file complete. result: " + future.isSuccess());
          }
        });

        try {
          // An IOException from opening the chunked file is only logged, so no body is sent and
          // the listener is not told.
          ChunkedFile file = new ChunkedFile(fileData.getAccessFile());
          ChannelFuture future = channel.writeAndFlush(file, promise);
          future.addListener(futureListener);
        } catch (IOException e) {
          LogUtil.w(TAG, "write file failed", e);
        }
      }
    }
  }
}
