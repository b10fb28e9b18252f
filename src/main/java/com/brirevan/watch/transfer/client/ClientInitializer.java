/*
 * Builds the pipeline for each new client socket: traffic shaping, an all-idle timeout, the Data
 * decoder and encoder, chunked writing, then a connection handler and a data handler that both
 * report to the one TransferListener given at construction. Inbound bytes pass these handlers in
 * the order added, while outbound writes pass them in reverse.
 */
package com.brirevan.watch.transfer.client;

import com.brirevan.watch.transfer.common.TrafficShapingProvider;
import com.brirevan.watch.transfer.common.TransferBase;
import com.brirevan.watch.transfer.common.TransferDataHandler;
import com.brirevan.watch.transfer.common.TransferDecoder;
import com.brirevan.watch.transfer.common.TransferEncoder;
import com.brirevan.watch.transfer.common.TransferListener;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.stream.ChunkedWriteHandler;
import io.netty.handler.timeout.IdleStateHandler;

public class ClientInitializer extends ChannelInitializer<SocketChannel> {

    private final TransferListener listener;

    public ClientInitializer(TransferListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        //处理socket消息，并通过TransferListener进行回调
        TransferClientHandler clientHandler = new TransferClientHandler();
        clientHandler.setTransferListener(listener);

        //处理文件消息，并通过TransferListener进行回调
        TransferDataHandler dataHandler = new TransferDataHandler();
        dataHandler.setTransferListener(listener);

        //传输limit控制
        ch.pipeline().addLast(TrafficShapingProvider.getInstance().getChannelHandler());
        //添加超时退出Handler
        ch.pipeline().addLast("IdleHandler", new IdleStateHandler(0, 0,
                TransferBase.TRANSFER_TIMEOUT));
        //添加编码器，负责socket到Data的转换，和Data到socket的转换
        ch.pipeline().addLast("Decoder", new TransferDecoder());
        ch.pipeline().addLast("Encoder", new TransferEncoder());
        //文件读写需要的异步读写Handler
        ch.pipeline().addLast("FileWriteHandler", new ChunkedWriteHandler());
        //添加socket处理器
        ch.pipeline().addLast(TransferBase.CLIENT_HANDLER, clientHandler);
        //添加文件处理器
        ch.pipeline().addLast(TransferBase.CLIENT_DATA_HANDLER, dataHandler);
    }
}
