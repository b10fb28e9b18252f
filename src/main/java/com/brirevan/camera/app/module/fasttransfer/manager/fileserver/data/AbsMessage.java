/*
 * Base type for transfer messages, holding their numeric type code.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data;

public abstract class AbsMessage {

    /**
     * 消息类型
     */
    int msgType;
}
