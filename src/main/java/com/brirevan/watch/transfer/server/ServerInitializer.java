/*
 * Builds the handler pipeline for each accepted client socket. Every connection gets its own
 * TransferServerHandler and TransferDataHandler, both wired to the one listener given at
 * construction, while the traffic-shaping handler comes from a shared provider. Inbound bytes pass
 * shaping, idle detection and decoding before reaching the two handlers. Outbound writes travel
 * from the tail back through chunked writing and encoding.
 */
package com.brirevan.watch.transfer.server;

import com.brirevan.watch.transfer.common.TrafficShapingProvider;
import com.brirevan.watch.transfer.common.TransferBase;
import com.brirevan.watch.transfer.common.TransferDataHandler;
import com.brirevan.watch.transfer.common.TransferDecoder;
import com.brirevan.watch.transfer.common.TransferEncoder;
import com.brirevan.watch.transfer.common.TransferListener;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.stream.ChunkedWriteHandler;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * 服务端通道初始化
 */
public class ServerInitializer extends ChannelInitializer<SocketChannel> {

    private final TransferListener listener;

    public ServerInitializer(TransferListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initChannel(SocketChannel socketChannel) {
        ChannelHandler serverHandler = new TransferServerHandler();
        ((TransferServerHandler)serverHandler).setTransferListener(listener);
        ChannelHandler dataHandler = new TransferDataHandler();
        ((TransferDataHandler)dataHandler).setTransferListener(listener);

        ChannelPipeline pipeline = socketChannel.pipeline();
        // 流量整形
        pipeline.addLast(TrafficShapingProvider.getInstance().getChannelHandler());

        // 读写空闲超时检测
        pipeline.addLast("IdleHandler",
                new IdleStateHandler(0, 0, TransferBase.TRANSFER_TIMEOUT));

        // 数据解码器/编码器
        pipeline.addLast("Decoder", new TransferDecoder());
        pipeline.addLast("Encoder", new TransferEncoder());
        pipeline.addLast("FileWriteHandler", new ChunkedWriteHandler());

        pipeline.addLast(TransferBase.SERVER_HANDLER, serverHandler);
        pipeline.addLast(TransferBase.SERVER_DATA_HANDLER, dataHandler);
    }
}
