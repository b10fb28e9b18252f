/*
 * Runs the server side of the transfer link. run() binds the port, reports success or failure to
 * the listener, then blocks until the server channel closes, and finally shuts down both event
 * loop groups. Accepted clients are tracked in the static channels group, which
 * TransferServerHandler fills and empties as connections come and go. sendDataToRemote broadcasts
 * to that group. close() shuts the clients and the server channel, which releases the blocked
 * run().
 */
package com.brirevan.watch.transfer.server;

import com.brirevan.log.LogUtil;
import com.brirevan.watch.transfer.common.TransferBase;
import com.brirevan.watch.transfer.data.Data;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.GlobalEventExecutor;

/**
 * 通信服务器
 */
@SuppressWarnings("unused")
public class TransferServer extends TransferBase {

    private static final String TAG = "TransferServer";
    private int mPort;
    private Channel mServerChannel;

    /**
     * Shared with every connection's TransferServerHandler, and holds the clients that data is
     * broadcast to.
     */
    public static final ChannelGroup channels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    public TransferServer(int port) {
        mPort = port;
    }

    @Override
    public void sendDataToRemote(Data data) {
        for (Channel channel : channels) {
            // 先写入数据，再按需写入文件内容
            channel.writeAndFlush(data).addListener(futureListener);
            // Called after the data write is queued, so any file content reaches the channel
            // behind the data that describes it.
            writeFileIfNeed(channel, data);
        }
    }

    @Override
    public void run() {

        EventLoopGroup bossGroup = new NioEventLoopGroup();
        EventLoopGroup workerGroup = new NioEventLoopGroup();

        try {
            ServerBootstrap serverBootstrap = new ServerBootstrap();
            serverBootstrap.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
                    .childHandler(new ServerInitializer(transferListener)) //绑定处理
                    .option(ChannelOption.SO_BACKLOG, 5) //等待连接数
                    .childOption(ChannelOption.SO_KEEPALIVE, true); //保持连接

            LogUtil.d(TAG, "start init server");
            // A failed bind, such as a port already in use, throws here and lands in the catch
            // block, leaving mServerChannel null.
            ChannelFuture future = serverBootstrap.bind(mPort).sync(); // 绑定端口，开始接收进来的连接
            mServerChannel = future.channel();
            LogUtil.d(TAG, "bind success channel:" + System.identityHashCode(mServerChannel));

            if (transferListener != null) {
                transferListener.onBindSuccess();
            }

            // Wait until the server socket is closed.
            mServerChannel.closeFuture().sync();
            LogUtil.d(TAG, "server stop");
        } catch (Exception e) {
            LogUtil.w(TAG, "server exception", e);

            if (transferListener != null) {
                transferListener.onBindError();
                transferListener.onReconnection(e.getMessage());
            }
        } finally {
            workerGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
        }
    }

    @Override
    public void close() {
        channels.close();
        channels.clear();

        // This is null when run() never bound the port; in that case only the client group is
        // closed.
        if (mServerChannel != null) {
            mServerChannel.close().addListener(futureListener);
        }
    }
}
