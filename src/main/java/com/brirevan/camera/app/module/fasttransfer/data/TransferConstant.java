/*
 * Constants shared by the fast-transfer code: two timing values, integer codes for the transfer
 * channel and the Wi-Fi failure reason, SharedPreferences key names, broadcast action strings and
 * a batch-mode flag. The two top-level durations are plain products: 10 * 60 * 1000 evaluates to
 * 600,000 and 45 * 1000 to 45,000. Nested interfaces only group the constants, so callers refer to
 * them as, for example, TransferConstant.TransferWay.HOTSPOT.
 */
package com.brirevan.camera.app.module.fasttransfer.data;

/**
 * 传输相关常量
 *
 */
public interface TransferConstant {

    /**
     * 请求pad手表绑定关系间隔时间
     */
    long BIND_PAD_STATUS_REQUEST_DURATION = 10 * 60 * 1000;

    /**
     * 继亮屏后多久能操作了，知道多久后，是设不灭屏的，等到操作了，在灭了
     */
    long OPERATION_MAX_SCREEN_ON_TIME = 45 * 1000;

    /**
     * 传输方式
     */
    interface TransferWay {
        /**
         * 未知
         */
        int UNKNOWN = 0;
        /**
         * 热点
         */
        int HOTSPOT = 1;
        /**
         * 局域网
         */
        int WIFI_LAN = 2;
        /**
         * WIFI 直连
         */
        int WIFI_DIRECT = 3;
    }

    /**
     * wifi链接失败原因
     */
    interface FailReasonBehavior {
        /**
         * 通知pad端没有发现手表
         */
        int NOT_FOUND_PAD = 1;
        /**
         * 通知pad端空间不足
         */
        int PAD_SPACE_NOT_ENOUGH = 2;
        /**
         * 传输闲置，连接断开
         */
        int TRANSFER_IDLE_DISCONNECT = 3;
        /**
         * 传输中，连接断开
         */
        int TRANSFER_ING_DISCONNECT = 4;
        /**
         * 传输文件异常
         */
        int TRANSFER_FILE_ERROR = 5;
    }

    /**
     * SharedPreferences 键
     */
    interface Sp {

        /**
         * 手表是否和pad绑定
         */
        String IS_BIND_PAD = "is_bind_pad";

        /**
         * 上次请求pad手表是否绑定成功时间
         */
        String LAST_REQUEST_PAD_STATE_SUCCESS_TIME = "last_request_pad_state_success_time";

        /**
         * 已经显示操作提示view
         */
        String IS_SHOW_OPERATION_TIP_VIEW_AGAIN = "is_show_operation_tip_view_again";
    }

    /**
     * Intent action strings. The first is under the app's own package and starts the pairing flow
     * of this page; the second is an action from outside the app's namespace whose broadcasts
     * report changes in the pad's hotspot connection state.
     */
    interface Action{

        /**
         * 定制服务中使用的action，开始进入这个页面的配对流程
         */
        String ACTION_FAST_TRANSFER_START_PAIR = "com.brirevan.camera.app.FAST_TRANSFER_START_PAIR";

        /**
         * 接收pad热点连接状态改变
         */
        String AP_TETHER_CONNECT_STATE_CHANGED = "codeaurora.net.conn.TETHER_CONNECT_STATE_CHANGED";

    }

    /**
     * 支持批量传输模式
     */
    interface SUPPORT_BATCH {

        /**
         * Value used when batch transfer is not supported.
         */
        int DISABLE = 0;

        /**
         * Value used when batch transfer is supported.
         */
        int ENABLE = 1;
    }

}
