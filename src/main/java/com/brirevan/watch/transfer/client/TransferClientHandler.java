/*
 * Turns channel lifecycle events into TransferListener callbacks: activation reports onConnected,
 * deactivation reports onReconnection, and exceptions are passed on to the next handler. A missing
 * listener is skipped.
 */
package com.brirevan.watch.transfer.client;

import com.brirevan.log.LogUtil;
import com.brirevan.watch.transfer.common.TransferListener;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class TransferClientHandler extends ChannelInboundHandlerAdapter {
    private static final String TAG = "TransferClientHandler";

    private TransferListener mListener;

    public TransferClientHandler() {
        LogUtil.d(TAG, "TransferClientHandler:" + System.identityHashCode(this));
    }

    public void setTransferListener(TransferListener listener) {
        this.mListener = listener;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Calls super first so the active event still reaches later handlers before the listener
        // runs.
        super.channelActive(ctx);
        //通道建立后，回调TransferListener
        if (mListener != null) {
            mListener.onConnected("connect to server");
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        //通道断开，回调TransferListener
        if (mListener != null) {
            // A dropped connection reports onReconnection, the same callback TransferClient.run
            // uses when connecting fails.
            mListener.onReconnection("disconnect to server");
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        //向pipeline进行传递
        ctx.fireExceptionCaught(cause);
    }
}
