package com.brirevan.ultraframework.health.protocol;

/**
 * Data the MCU reported, handed on by ProtocolManagerEx.
 */
public interface IXtcProtocolCallback {

    /**
     * @param protocolDataType one of {@link ProtocolDataType}
     */
    void onDataBack(@ProtocolDataType int protocolDataType, byte[] bytes);
}
