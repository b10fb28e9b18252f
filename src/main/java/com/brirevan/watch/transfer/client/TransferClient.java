/*
 * Connects to a host and port with Netty and holds the channel until it closes, using the
 * listener, future listener, connect timeout and file helper inherited from TransferBase. run
 * blocks for the whole connection, so sendDataToRemote and close only act once run has connected
 * and set the channel.
 */
package com.brirevan.watch.transfer.client;

import com.brirevan.log.LogUtil;
import com.brirevan.watch.transfer.common.TransferBase;
import com.brirevan.watch.transfer.data.Data;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

public class TransferClient extends TransferBase {
    private static final String TAG = "TransferClient";

    private String mHost;
    private int mPort;
    private Channel mClientChannel;
    public TransferClient(String host, int port) {
        mHost = host;
        mPort = port;
    }

    @Override
    public void run() {
        EventLoopGroup clientEventGroup = new NioEventLoopGroup();
        try {
            Bootstrap bootstrap = new Bootstrap();
            bootstrap.group(clientEventGroup)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT)
                    .handler(new ClientInitializer(transferListener));

            LogUtil.d(TAG, "start init client");
            // Waits for the connect. A refusal or expiry of CONNECT_TIMEOUT throws here and
            // reaches the catch, which reports onReconnection.
            mClientChannel = bootstrap.connect(mHost, mPort).sync().channel();
            LogUtil.d(TAG, "bind success channel:" + System.identityHashCode(mClientChannel));
            // Blocks until the channel closes, for example after close(). The finally then shuts
            // down the event loop group.
            mClientChannel.closeFuture().sync();
            LogUtil.d(TAG, "client stop");
        } catch (Exception e) {
            LogUtil.w(TAG, "client exception", e);
            if (transferListener != null) {
                transferListener.onReconnection("client exception:" + e.getMessage());
            }
        } finally {
            clientEventGroup.shutdownGracefully();
        }
    }

    @Override
    public void sendDataToRemote(Data clientData) {
        if (mClientChannel == null) {
            LogUtil.e(TAG, "client channel is null");
            return;
        }
        //通过pipeline进行消息传递
        ChannelFuture future = mClientChannel.writeAndFlush(clientData);
        future.addListener(futureListener);
        // The Data is written first, so anything writeFileIfNeed writes on the same channel is
        // queued after it.
        writeFileIfNeed(mClientChannel, clientData);
    }

    @Override
    public void close() {
        if (mClientChannel != null) {
            mClientChannel.close().addListener(futureListener);
        }
    }
}
