/*
 * Splits the incoming byte stream into messages with a three-state machine. It first reads a
 * header (START_TAG, one type byte and a four-byte length), then turns that many bytes into a Data
 * through DataHelper. If that Data reports a non-zero length, that many raw bytes follow as
 * ByteBuf pieces for the file body before the decoder returns to header state. Each reader calls
 * the next one directly, so one decode call can emit several messages from a single buffer.
 */
package com.brirevan.watch.transfer.common;

import com.brirevan.log.LogUtil;
import com.brirevan.watch.transfer.data.Data;
import com.brirevan.watch.transfer.util.DataHelper;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.Arrays;
import java.util.List;

/**
 * 数据解码器.
 *
 */
public class TransferDecoder extends ByteToMessageDecoder {

  private static final String TAG = "TransferDecoder";

  private final byte STATE_HEADER = 1;

  private final byte STATE_DATA = 2;

  private final byte STATE_FILE = 3;

  /**
   * Kept across decode calls, so partial input simply waits until enough bytes arrive for the
   * current state.
   */
  private byte state = STATE_HEADER;

  /**
   * 数据类型.
   */
  private byte dataType;

  /**
   * 数据长度.
   */
  private int dataLength;

  /**
   * 文件剩余大小.
   */
  private long remaining;

  @Override
  protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
    if (state == STATE_HEADER) {
      readHeader(in, out);
    } else if (state == STATE_DATA) {
      readData(in, out);
    } else if (state == STATE_FILE) {
      readFile(in, out);
    }
  }

  private void readHeader(ByteBuf in, List<Object> out) {
    int length = in.readableBytes();
    // Returns without consuming anything until a whole header is buffered.
    if (length < Data.HEADER_LENGTH) {
      return;
    }

    byte[] startTag = new byte[Data.START_TAG.length];
    in.readBytes(startTag);
    if (Arrays.equals(startTag, Data.START_TAG)){
      LogUtil.d(TAG, "header tag detected");
      dataType = in.readByte();
      dataLength = in.readInt();
      state = STATE_DATA;
      readData(in, out);
    } else {
      //出现错误，清空缓冲区
      in.clear();
      LogUtil.w(TAG, "invalid buffer detected");
    }
  }

  private void readData(ByteBuf in, List<Object> out) {
    int length = in.readableBytes();
    // Nothing is consumed until all dataLength bytes are readable.
    if (length < dataLength) {
      return;
    }

    byte[] bytes = new byte[dataLength];
    in.readBytes(bytes);
    Data data = DataHelper.newData(dataType, bytes);
    remaining = data.getLength();
    out.add(data);

    if (remaining == 0) {
      state = STATE_HEADER;
      readHeader(in, out);
    } else {
      state = STATE_FILE;
      readFile(in, out);
    }
  }

  private void readFile(ByteBuf in, List<Object> out) {
    int length = in.readableBytes();
    // For example, with 1000 remaining and 600 readable, it emits 600 and leaves 400. A later call
    // with 500 readable emits 400 and parses the other 100 as a new header.
    if (length >= remaining) {
      out.add(in.readBytes((int)remaining));
      state = STATE_HEADER;
      readHeader(in, out);
    } else {
      remaining -= length;
      out.add(in.readBytes(length));
    }
  }

  @Override
  public void channelActive(ChannelHandlerContext ctx) throws Exception {
    super.channelActive(ctx);
    LogUtil.d(TAG, "channelActive:" + ctx.channel().remoteAddress());
    // A new connection always starts by expecting a header.
    clearState();
  }

  @Override
  public void channelInactive(ChannelHandlerContext ctx) throws Exception {
    super.channelInactive(ctx);
    LogUtil.d(TAG, "channelInactive:" + ctx.channel().remoteAddress());
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
    LogUtil.w(TAG, "exception caught", cause);
    clearState();
    // After resetting, the exception is passed on so that TransferDataHandler also clears its
    // state.
    ctx.fireExceptionCaught(cause);
  }

  private void clearState() {
    LogUtil.d(TAG, "clear state");
    state = STATE_HEADER;
    remaining = 0;
  }
}
