/*
 * Provides one Netty global traffic shaping handler, created lazily on first use and shared by
 * every channel that adds it from getChannelHandler, so the read and write limits apply to all
 * those channels together. A single named scheduler thread recalculates traffic each check
 * interval. setLimit always applies the same value to reading and writing.
 */
package com.brirevan.watch.transfer.common;

import io.netty.channel.ChannelHandler;
import io.netty.handler.traffic.GlobalTrafficShapingHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * 限流组件提供者.
 *
 */
public class TrafficShapingProvider {

  /**
   * Check interval, in milliseconds, passed to GlobalTrafficShapingHandler.
   */
  private static final int CHECK_INTERVAL = 1000;

  private static final String THREAD_NAME = "TrafficShaping";

  private final GlobalTrafficShapingHandler globalTrafficShapingHandler;

  public static TrafficShapingProvider getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {

    /**
     * The holder class loads only on the first getInstance call, so the provider is built once
     * without explicit locking.
     */
    private static final TrafficShapingProvider INSTANCE = new TrafficShapingProvider();
  }

  TrafficShapingProvider() {
    ScheduledExecutorService scheduledExecutor = Executors
        .newSingleThreadScheduledExecutor(new ThreadFactory() {
          @Override
          public Thread newThread(Runnable r) {
            return new Thread(r, THREAD_NAME);
          }
        });
    globalTrafficShapingHandler = new GlobalTrafficShapingHandler(
        scheduledExecutor, CHECK_INTERVAL);
    // Uses integer division, so the default TRANSFER_TIMEOUT of 15 gives a maximum wait of 7.
    globalTrafficShapingHandler.setMaxTimeWait(TransferBase.TRANSFER_TIMEOUT / 2);
  }

  public ChannelHandler getChannelHandler() {
    return globalTrafficShapingHandler;
  }

  public void setLimit(long limit) {
    long currentReadLimit = globalTrafficShapingHandler.getReadLimit();
    long currentWriteLimit = globalTrafficShapingHandler.getWriteLimit();
    // Both limits are reset if either one differs, and a matching pair is left untouched.
    if (currentReadLimit != limit || currentWriteLimit != limit) {
      globalTrafficShapingHandler.setWriteLimit(limit);
      globalTrafficShapingHandler.setReadLimit(limit);
    }
  }
}
