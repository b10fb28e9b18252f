/*
 * Formats an outgoing pairing message as its numeric type, the ## separator and the JSON form of a
 * payload object.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble.util;

import com.brirevan.camera.app.module.fasttransfer.manager.ble.data.BleConstant;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 配对消息的格式化工具
 *
 */

public class BleMsgUtil {

    /**
     * 格式: 消息类型##消息JSON
     *
     * @return 要发送的消息
     */
    public static String generateBleMsg(int msgType, Object msg) {

        // Example: type BUILD_CONNECT gives "2##" followed by whatever JSONUtil.toJSON returns for
        // msg.
        return msgType + BleConstant.MSG_SPLIT + JSONUtil.toJSON(msg);
    }
}
