/*
 * Tracks each client connection in the server's shared channel group and relays connect,
 * disconnect and error events to the listener. Admission happens in handlerAdded, when the
 * initializer places this handler in the pipeline. Removal happens on handler removal and on
 * exceptions. setTransferListener must be called before the channel becomes active, because the
 * event methods call the listener without a null check.
 */
package com.brirevan.watch.transfer.server;

import com.brirevan.log.LogUtil;
import com.brirevan.watch.transfer.common.TransferBase;
import com.brirevan.watch.transfer.common.TransferListener;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class TransferServerHandler extends ChannelInboundHandlerAdapter {

    private static final String TAG = "TransferServerHandler";
    private TransferListener listener;

    public TransferServerHandler(){
        LogUtil.d(TAG, "TransferServerHandler:" + System.identityHashCode(this));
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        LogUtil.i(TAG, "handler add:" + ctx.channel().remoteAddress());

        // Caps concurrent clients. For example, with a limit of two and two channels already held,
        // a third channel is closed instead of added.
        if (TransferServer.channels.size() < TransferBase.MAX_CLIENT) {
            TransferServer.channels.add(ctx.channel());
        } else {
            LogUtil.w(TAG, "more than " + TransferBase.MAX_CLIENT + " client connect reject");
            ctx.close();
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        listener.onConnected("client connected:" + ctx.channel().remoteAddress());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        listener.onDisconnected("client disconnect:" + ctx.channel().remoteAddress());
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) {
        LogUtil.i(TAG, "handler remove:" + ctx.channel().remoteAddress());

        TransferServer.channels.remove(ctx.channel());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // The error is forwarded first, so the data handler after this one also sees it before the
        // channel is dropped and closed.
        ctx.fireExceptionCaught(cause);

        TransferServer.channels.remove(ctx.channel());
        ctx.close();

        listener.onDisconnected("server handler err:" + cause.getMessage());
    }
}
