/*
 * Shared numeric constants for the transfer server. They cover the placeholder integer IP and the
 * listening port reported to the peer, the states of a file exchange, message type codes, client
 * check and receive results, and hotspot states. Message type values 1 to 3 match the codes
 * MessageFactory maps to message classes, and the hotspot states follow Android's 10 to 14
 * numbering.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data;

/**
 * 文件传输服务端常量类
 */
public interface FileServerConstant {
    /**
     * Value FileServerManager reports in place of an address when the hotspot IP is empty.
     */
    int UNKNOWN_IP_INT = 0;
    /**监听的端口号*/
    int SERVER_PORT = 6200;


    /**文件传输状态*/
    interface FILE_TRANSFER_STATUS{
        /**初始化状态*/
        int INIT = 1;
        /**初始化之后，服务端成功等待客户端连接之后*/
        int WAIT_CONNECT = 0;
        /**客户端连接之后，等待服务端发送文件信息之后*/
        int WAIT_FILE_INFO_CHECK_RESULT = 2;
        /**发送文件信息之后，服务端接收客户端文件检查结果*/
        int RECEIVE_FILE_INFO_CHECK_RESULT = 3;
        /**文件检查通过之后，服务端发送文件之后*/
        int WAIT_FILE_DATA_TRANSFER_RESULT = 4;
        /**服务端发送文件之后，服务端接收客户端文件传输结果*/
        int RECEIVE_FILE_DATA_TRANSFER_RESULT = 5;
        /**空闲时的状态*/
        int IDLE = -1;

    }

    /**消息类型*/
    interface MsgType {
        /**服务端给客户端的文件信息*/
        int FILE_INFO = 1;
        /**客户端返回给服务端的文件检查结果*/
        int FILE_CHECK_RESULT = 2;
        /**客户端返回给服务端的文件接收结果*/
        int FILE_RECEIVE_RESULT = 3;
    }

    /**文件检查结果*/
    interface FileCheckResult {
        /**正常*/
        int NORMAL = 1;
        /**空间不足*/
        int NOT_ENOUGH_SPACE = 2;
    }

    /**文件接收结果*/
    interface FileReceiveResult {
        /**成功*/
        int SUCCESS = 1;
        /**失败*/
        int FILE_ERROR = 2;
    }

    /**wifi热点状态*/
    interface WIFI_AP_STATE {
        /**未开启*/
        int DISABLED = 11;
        /**关闭中*/
        int DISABLING = 10;
        /**已开启*/
        int ENABLED = 13;
        /**开启中*/
        int ENABLING = 12;
        /**失败*/
        int FAILED = 14;
    }
}
