/*
 * Encodes each outgoing Data into the channel buffer through DataHelper.fillData. Only Data
 * messages are encoded, so ChunkedFile bodies from TransferBase pass through unchanged.
 */
package com.brirevan.watch.transfer.common;

import com.brirevan.log.LogUtil;
import com.brirevan.watch.transfer.data.Data;
import com.brirevan.watch.transfer.util.DataHelper;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 数据编码器.
 *
 */
public class TransferEncoder extends MessageToByteEncoder<Data> {

  private static final String TAG = "TransferEncoder";

  @Override
  protected void encode (ChannelHandlerContext ctx, Data msg, ByteBuf out) {
    LogUtil.d(TAG, "start encode data");
    DataHelper.fillData(out, msg);
  }
}
