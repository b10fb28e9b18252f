/*
 * Turns decoded messages from a Netty channel into listener callbacks posted to the Android main
 * thread. A FileData with a positive length is queued, and the raw ByteBuf chunks that follow are
 * appended to its save file while an MD5 is updated. When the received count equals the length,
 * the file is closed, checked against the sent MD5, removed from the queue and delivered. Ping
 * messages form a heartbeat: an idle event sends a ping, and a ping still unanswered at the next
 * idle event counts as a timeout. Activation, deactivation, exceptions and timeouts all reset the
 * queue, the pings and the digest through clearState.
 */
package com.brirevan.watch.transfer.common;

import android.os.Handler;
import android.os.Looper;

import com.brirevan.log.LogUtil;
import com.brirevan.watch.transfer.data.Data;
import com.brirevan.watch.transfer.data.FileData;
import com.brirevan.watch.transfer.data.MessageData;
import com.brirevan.watch.transfer.data.PingData;
import com.brirevan.watch.transfer.server.TransferServer;
import com.brirevan.watch.transfer.util.MD5Util;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 数据解析回调类.
 *
 */
public class TransferDataHandler extends ChannelInboundHandlerAdapter {

  private static final String TAG = "TransferDataHandler";

  /**
   * May be null; data and progress are then dropped with an error log.
   */
  private TransferListener mListener;

  private Handler mMainHandler = new Handler(Looper.getMainLooper());

  /**
   * Files that were announced but not yet fully received; incoming chunks always go to the head of
   * this queue.
   */
  private Queue<Data> mDataList = new LinkedList<>();

  /**
   * Pings sent and still awaiting their echo.
   */
  private LinkedList<PingData> mPingList = new LinkedList<>();

  /**
   * A single digest is shared, so it is valid only for the file currently being written. It is
   * reset when a save file is opened, after each check and on clearState.
   */
  private MD5Util md5Util = new MD5Util();

  public void setTransferListener(TransferListener listener) {
    mListener = listener;
  }

  /**
   * 接收到消息回调.
   *
   */
  @Override
  public void channelRead(ChannelHandlerContext ctx, Object msg) {
    if (msg instanceof FileData) {
      FileData data = (FileData) msg;
      // A file with zero or negative length has no body, so it is delivered at once without being
      // queued.
      if (data.getLength() <= 0) {
        LogUtil.d(TAG, "receive file:" + data.getPath());
        callbackData(data);
      } else {
        boolean res = mDataList.offer(data);
        LogUtil.d(TAG, "receive file:" + data.getPath() + " res:" + res);
      }
    } else if (msg instanceof MessageData) {
      callbackData((Data) msg);
    } else if (msg instanceof ByteBuf) {
      ByteBuf buffer = (ByteBuf) msg;
      // Raw bytes belong to the file at the head of the queue; if no file is queued, the buffer is
      // released and discarded.
      Data data = mDataList.peek();
      if (data instanceof FileData) {
        writeFile(buffer, (FileData) data);
      } else {
        LogUtil.w(TAG, "invalid data for file");
        buffer.release();
      }
    } else if (msg instanceof PingData) {
      PingData data = (PingData) msg;
      // A ping that carries a receive time is the echo of one sent by this side, so it is removed
      // from the pending list. A ping with no receive time came from the peer, so it is stamped
      // and sent back.
      if (data.getReceiveTime() > 0) {
        mPingList.remove(msg);
        LogUtil.d(TAG, "heart beat received:" + msg.toString());
      } else {
        data.setReceiveTime(System.currentTimeMillis());
        ctx.writeAndFlush(data);
      }
    } else {
      LogUtil.w(TAG, "invalid msg:" + msg);
    }
  }

  @Override
  public void channelActive(ChannelHandlerContext ctx) {
    LogUtil.i(TAG, "channelActive:" + ctx.channel().remoteAddress() + " name:" + ctx.name());
    clearState();
  }

  @Override
  public void channelInactive(ChannelHandlerContext ctx) {
    LogUtil.i(TAG, "channelInactive:" + ctx.channel().remoteAddress());
    clearState();
  }

  @Override
  public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
    if (evt instanceof IdleStateEvent) {
      LogUtil.d(TAG, "userEventTriggered IdleStateEvent:" + ((IdleStateEvent) evt).state().name() + " size:" + mPingList.size());
      // If the previous ping is still pending when the next idle event fires, the peer is treated
      // as gone; otherwise a new ping is sent and recorded.
      if (mPingList.size() > 0) {
        remoteTimeout(ctx);
      } else {
        PingData pingData = new PingData();
        ctx.writeAndFlush(pingData);
        mPingList.add(pingData);
      }
    } else {
      LogUtil.d(TAG, "user event triggered:" + evt.toString());
    }
  }

  private void writeFile(ByteBuf buffer, FileData data) {
    byte[] bytes = new byte[buffer.readableBytes()];
    buffer.readBytes(bytes);
    try {
      // The save file is opened on the first chunk, which also clears any leftover digest.
      if (data.getAccessFile() == null) {
        File file = new File(data.getSavePath());
        createDirIfNeed(file);
        data.setAccessFile(new RandomAccessFile(file, "rw"));
        md5Util.reset();
      }
      md5Util.update(bytes);
      data.getAccessFile().write(bytes);
      data.setReceived(data.getReceived() + bytes.length);
      callbackProgress(data);
    } catch (Exception e) {
      LogUtil.e(TAG, "receive data error", e);
      buffer.release();
      clearState();
      callbackData(data);
      return;
    }
    // Completion is checked only after a successful write, and the buffer is released on both
    // paths.
    checkReceivedFinished(data);
    buffer.release();
  }

  private void createDirIfNeed(File file) {
    File parentFile = file.getParentFile();
    // A missing parent directory is created. An existing file at the path is deleted only when the
    // parent already exists; this matters because rw mode in RandomAccessFile does not truncate,
    // so old bytes could remain past the new length.
    if (parentFile != null && !parentFile.exists()) {
      boolean res = parentFile.mkdirs();
      LogUtil.d(TAG, "create dir:" + parentFile.getPath() + " res:" + res);
    } else if (file.exists()) {
      boolean res = file.delete();
      LogUtil.d(TAG, "delete file:" + file.getPath() + " res:" + res);
    }
  }

  private void checkReceivedFinished(FileData data) {
    // Needs exact equality: received counts the bytes written, so the file is finished once that
    // count reaches the announced length.
    if (data.getLength() == data.getReceived()) {
      data.close();
      checkMd5(data);
      boolean res = mDataList.remove(data);
      LogUtil.d(TAG, "file save end:" + data.getSavePath() + " remove:" + res);
      callbackData(data);
    }
  }

  private void checkMd5(FileData data) {
    String newMd5 = md5Util.getMd5();
    boolean isEquals = newMd5.equals(data.getMd5());
    LogUtil.i(TAG, "checkMd5: newMd5: " + newMd5 + ", received: " + data.getMd5() + ", result: " + isEquals);
    // Success is set only when the computed digest matches the sent one; a mismatch leaves the
    // flag unchanged.
    if (newMd5.equals(data.getMd5())) {
      data.setSuccess(true);
    }
    md5Util.reset();
  }

  private int getFileTransferProgress(FileData data) {
    // Zero length or full receipt reports 100 directly; otherwise, for example, 512 of 2048 bytes
    // gives 0.25 × 100 = 25.
    if (data.getLength() == 0 || data.getLength() == data.getReceived()) {
      return 100;
    }

    return (int)((float)data.getReceived() / data.getLength() * 100.0F);
  }

  private void callbackData(final Data data) {
    if (mListener == null) {
      LogUtil.e(TAG, "listener is null, drop data");
      return;
    }

    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        mListener.onData(data);
      }
    });
  }

  private void callbackProgress(FileData data) {
    int progress = getFileTransferProgress(data);
    // Reports only when progress has grown by more than PROGRESS_STEP since the last report, or
    // has reached MAX_PROGRESS. For example, after a report at 0, a value of 11 is reported but 10
    // is not.
    if ((progress - data.getProgress()) > TransferBase.PROGRESS_STEP || progress == TransferBase.MAX_PROGRESS) {
      data.setProgress(progress);

      if (mListener == null) {
        LogUtil.e(TAG, "listener is null, drop progress data");
        return;
      }

      // Posts a clone rather than the object that this thread keeps updating.
      final FileData newData = data.clone();
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          mListener.onProgress(newData);
        }
      });
    }
  }

  /**
   * True while a file body is still expected, meaning a FileData heads the queue.
   */
  public boolean isReadFile() {
    return mDataList.peek() instanceof FileData;
  }

  private boolean isServer(ChannelHandlerContext ctx) {
    return TransferBase.SERVER_DATA_HANDLER.equals(ctx.name());
  }

  /**
   * On the server, the channel is removed from TransferServer.channels, closed and reported
   * through onDisconnected. On a client the channel stays open and onReconnection is called. Both
   * callbacks run on the I/O thread, not the main thread.
   */
  private void remoteTimeout(ChannelHandlerContext ctx) {
    LogUtil.d(TAG, "remote timeout, clear state");
    clearState();
    if (isServer(ctx)) {
      TransferServer.channels.remove(ctx.channel());
      ctx.close();
      if (mListener != null) {
        mListener.onDisconnected("connect client timeout");
      }
    } else {
      if (mListener != null) {
        mListener.onReconnection("connect server timeout");
      }
    }
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
    LogUtil.d(TAG, "exception caught, clear data", cause);
    clearState();
  }

  /**
   * Closes each queued file so no handle stays open, then empties both lists and resets the
   * digest.
   */
  public void clearState() {
    for (Data ele : mDataList) {
      if (ele instanceof FileData) {
        ((FileData) ele).close();
      }
    }
    mDataList.clear();
    mPingList.clear();
    md5Util.reset();
  }
}
