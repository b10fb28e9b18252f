/*
 * Shared constants for the pairing flow: advertisement markers, the separator between message type
 * and JSON body, GATT service and characteristic identifiers, message type codes and the stages of
 * the server state. The packet marker bytes in Profile have the same values that PrepareDataUtil
 * writes and GetPacketFromCentral checks as literals.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble.data;

/**
 * 蓝牙配对的一些常量.
 *
 */

public interface BleConstant {

    String ADVERTISE_DATA_MODEL_TAG = "XTC_Z";

    int ADVERTISE_DATA_WATCH_ID_LENGTH = 7;

    // 消息类型与消息内容之间的分隔符
    String MSG_SPLIT = "##";

    /**
     * watchId 不识别时使用的字符串
     */
    String ADVERTISE_DATA_WATCH_ID_UNKNOWN = "UNKNOWN";

    int MANUFACTURER_ID = 4391;

    interface Profile {

        byte HEADER_PACKET = (byte) 0xAB;
        byte HEADER_CONTINUE = (byte) 0xBB;
        byte HEADER_SUCCESS = (byte) 0xAA;
        /**
         * As a signed Java byte this is -1, which is the value GetPacketFromCentral compares the
         * sequence byte against.
         */
        byte LAST_PACKET = (byte) 0xFF;

        String UUID_SERVICE_READ = "0000180F-0000-1000-8000-00805F9b34FB";

        String UUID_SERVICE_WRITE = "00001802-0000-1000-8000-00805F9B34FB";

        String UUID_CHARACTERISTIC_WRITE = "00002A06-0000-1000-8000-00805F9B34FB";
        String UUID_CHARACTERISTIC_NOTIFY = "00002A19-0000-1000-8000-00805F9B34FB";
        String UUID_CHARACTERISTIC_80_0 = "00002a00-0000-1000-8000-00805F9B34FB";
    }

    interface MSG_TYPE {

        int PAD_IDENTIFY = 1;
        int BUILD_CONNECT = 2;
    }

    /**
     * Stages of the server, numbered in the order the handshake moves through them.
     */
    interface BleServerStatus {

        int IDLE = 0;
        int SENDING_ADVERTISE = 1;
        int WAIT_PAD_SHAKE_HAND_MSG = 2;
        int RECEIVE_PAD_SHAKE_HAND_MSG = 3;
        int SENDED_WATCH_SHAKE_HAND_MSG = 4;
    }
}
