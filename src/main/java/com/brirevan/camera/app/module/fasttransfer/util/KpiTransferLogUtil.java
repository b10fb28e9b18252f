/*
 * Writes performance and event logs for the fast-transfer flow, all under the "[KPI_TRANSFER]"
 * tag, and keeps static millisecond timestamps of key moments. startActivity sets both the
 * activity start time and the running checkpoint sTmpTime. count then logs the time elapsed since
 * that checkpoint and moves the checkpoint forward, so consecutive count calls log the length of
 * each step. Other hooks store single timestamps: onStartShowPairingView and
 * onShowCanShakeViewTime together give getPairDuration, which only makes sense once the
 * pairing-view time has been recorded. The String constants are event names passed to the two i
 * overloads.
 */
package com.brirevan.camera.app.module.fasttransfer.util;

import com.brirevan.log.LogUtil;

import java.util.Locale;

/**
 * 记录传输性能
 *
 */

public class KpiTransferLogUtil {

    /**
     * Every log line from this class uses this tag, while the caller's tag goes inside the message
     * text.
     */
    private static final String KPI_TAG = "[KPI_TRANSFER]";

    /**
     * Running checkpoint for count; until startActivity sets it, it is 0 and the first interval is
     * measured from the epoch.
     */
    private static long sTmpTime;
    private static long sUserStartShakeTime;
    private static long sStartShowPairingViewTime;
    private static long sShowCanShakeViewTime;
    private static long sStartSendFile;

    /**
     * Written by startActivity and read by nothing else in this class.
     */
    private static long sStartActivityTime;

    /**
     * EVENT: 用户点击了摇一摇
     */
    public static final String START_SHAKE = "START_SHAKING";
    /**
     * EVENT: activity 已经启动
     */
    public static final String START_FAST_TRANSFER_ACTIVITY = "START_FAST_TRANSFER_ACTIVITY";
    /**
     * handler 通知可以摇一摇
     */
    public static final String SHOW_CAN_SHAKE_VIEW = "SHOW_CAN_SHAKE_VIEW";
    /**
     * 准备开始配对
     */
    public static final String PREPARE_START_PAIR = "PREPARE_START_PAIR";
    /**
     * EVENT: 配对过程超时导致失败
     */
    public static final String PAIR_TIME_OUT = "PAIR_TIME_OUT";

    /**
     * EVENT: 收到Pad端握手消息
     */
    public static final String RECEIVE_PAD_SHAKE_HAND_MSG = "RECEIVE_PAD_SHAKE_HAND_MSG";

    /**
     * EVENT: 接收pad 端握手消息超时
     */
    public static final String PAD_SHAKE_HAND_MSG_RECEIVE_TIME_OUT
            = "PAD_SHAKE_HAND_MSG_RECEIVE_TIME_OUT";

    /**
     * EVENT: 开启蓝牙
     */
    public static final String START_OPEN_BLUETOOTH = "START_OPEN_BLUETOOTH";

    /**
     * EVENT: 启动一个广播
     */
    public static final String START_ADVERTISE = "START_ADVERTISE";

    /**
     * EVENT: 完成开启蓝牙
     */
    public static final String OPEN_BLUETOOTH_FINISH = "OPEN_BLUETOOTH_FINISH";

    /**
     * EVENT: 手表蓝牙server端启动成功
     */
    public static final String OPEN_BLE_GATT_SERVER = "OPEN_BLE_GATT_SERVER";

    /**
     * EVENT: 开启热点
     */
    public static final String START_OPEN_HOT_SPOT = "START_OPEN_HOT_SPOT";

    /**
     * EVENT: 热点打开完成
     */
    public static final String OPEN_HOT_SPOT_FINISH = "OPEN_HOT_SPOT_FINISH";

    /**
     * EVENT: ble 连接成功
     */
    public static final String BLE_CONNECT_SUCCESS = "BLE_CONNECT_SUCCESS";

    /**
     * EVENT: 手表发送握手消息
     */
    public static final String SEND_WATCH_SHAKE_HAND_MSG = "SEND_WATCH_SHAKE_HAND_MSG";

    /**
     * EVENT: 手表发送握手消息发送成功
     */
    public static final String WATCH_SHAKE_HAND_MSG_SEND_FINISH = "WATCH_SHAKE_HAND_MSG_SEND_FINISH";

    /**
     * 1. 当前信息校验结果
     */
    public static final String RECEIVE_FILE_TRANSFER_CHECK_RESULT
            = "RECEIVE_FILE_TRANSFER_CHECK_RESULT";

    /**
     * 2. 等待手表打开热点
     */
    public static final String WAIT_HOT_SPOT_OPEN_FINISH = "WAIT_HOT_SPOT_OPEN_FINISH";

    /**
     * 3. ap 开启并且watch 已经连接
     */
    public static final String AP_TETHER_CONNECT_STATE_CHANGED = "AP_TETHER_CONNECT_STATE_CHANGED";

    /**
     * 4. 热点已经开启, 开启文件服务器
     */
    public static final String FILE_SERVER_BUILD_SUCCESS = "FILE_SERVER_BUILD_SUCCESS";

    /**
     * 5. 文件服务器连接成功
     */
    public static final String FILE_SERVER_CONNECT_SUCCESS = "FILE_SERVER_CONNECT_SUCCESS";

    /**
     * 6. 发送文件信息
     */
    public static final String START_SEND_FILE_INFO = "START_SEND_FILE_INFO";

    /**
     * 7. 接收文件信息检验结果
     */
    public static final String RECEIVE_FILE_INFO_CHECK_RESULT = "RECEIVE_FILE_INFO_CHECK_RESULT";

    /**
     * 8. 开启发送数据
     */
    public static final String START_SEND_FILE_DATA = "START_SEND_FILE_DATA";

    /**
     * 9. 传输完成
     */
    public static final String FILE_TRANSFER_SUCCESS = "FILE_TRANSFER_SUCCESS";

    /**
     * 10. 服务器断开连接
     */
    public static final String FILE_SERVER_DISCONNECT = "FILE_SERVER_DISCONNECT";

    /**
     * 11. 服务器主动关闭了连接
     */
    public static final String FILE_SERVER_CLOSE = "FILE_SERVER_CLOSE";

    /**
     * 12. 服务端发送的 md5发生错误
     */
    public static final String FILE_SERVER_MD5_ERROR = "FILE_SERVER_MD5_ERROR";

    /**
     * 13. 服务器传输数据完成
     */
    public static final String FILE_SERVER_TRANSFER_SUCCESS = "FILE_SERVER_TRANSFER_SUCCESS";

    /**
     * pad 端空间不足
     */
    public static final String PAD_NOT_ENOUGH_SPACE = "PAD_NOT_ENOUGH_SPACE";

    /**
     * 统计并打印日志
     *
     * @param tag  指定tag
     * @param eventName 事件名字
     */
    public static void count(final String tag, final String eventName) {
        // Elapsed ms since the previous checkpoint, e.g. a checkpoint at 10000 and a call at 10250
        // logs 250.
        long time = System.currentTimeMillis() - sTmpTime;
        LogUtil.i(KPI_TAG, String.format(Locale.getDefault(),
                "%s: %s: SPEND TIME: [ %d ]", tag, eventName, time));
        // The clock is read again instead of reusing the earlier value, so the next interval
        // starts at or after this call's end.
        sTmpTime = System.currentTimeMillis();
    }

    /**
     * 打印event 日志
     *
     * @param tag   指定tag
     * @param event 事件
     */
    public static void i(String tag, String event) {
        // Output looks like "[caller tag]#EVENT_NAME" under the shared KPI tag, with no timing.
        LogUtil.i(KPI_TAG, tag + "#" + event);
    }

    /**
     * 带时间的日志
     *
     * @param tag       指定tag
     * @param event     事件
     * @param spendTime 耗时
     */
    public static void i(String tag, String event,
                         long spendTime) {
        // For callers that have already computed the duration themselves, such as
        // onShowCanShakeViewTime.
        LogUtil.i(KPI_TAG, tag + ": " + event + ": spend time: [ " + spendTime + " ] ms");
    }

    /**
     * 用户点击快传进入界面的时间, 并且记录用户的点击时间
     *
     * @param tag 指定tag
     */
    public static void startActivity(String tag) {
        sStartActivityTime = System.currentTimeMillis();
        // Resetting the checkpoint here makes the next count measure from the activity start.
        sTmpTime = sStartActivityTime;
        // The event is logged under the caller's tag, in contrast with onShowCanShakeViewTime,
        // which passes KPI_TAG.
        i(tag, START_FAST_TRANSFER_ACTIVITY);
    }

    /**
     * 记录用户的手动摇一摇的时间
     *
     * @param tag 指定tag
     */
    public static void onUserStartShakeTime(String tag) {
        // Only stored and logged here; the value is read back through getUserStartShakeTime.
        sUserStartShakeTime = System.currentTimeMillis();
        i(tag, START_SHAKE);
    }

    /**
     * 用户点击我们想要摇一摇的时间
     */
    public static long getUserStartShakeTime() {
        // Returns 0 until onUserStartShakeTime has run.
        return sUserStartShakeTime;
    }

    /**
     * 从什么时候开始显示配对界面
     */
    public static void onStartShowPairingView() {
        // Start of the interval that getPairDuration measures; unlike the other hooks it logs
        // nothing.
        sStartShowPairingViewTime = System.currentTimeMillis();

    }

    /**
     * 开始配对时间
     */
    public static long getStartShowPairingViewTime() {
        // Returns 0 until onStartShowPairingView has run.
        return sStartShowPairingViewTime;
    }

    /**
     * 什么时候显示可以摇一摇的提示界面
     */
    public static void onShowCanShakeViewTime() {
        // End of the pairing interval; it must be stored before getPairDuration is called on the
        // next line.
        sShowCanShakeViewTime = System.currentTimeMillis();
        // E.g. a pairing view at 1000 and this call at 3500 logs 2500 ms; if the pairing view was
        // never recorded, the value is this call's full epoch time.
        i(KPI_TAG, SHOW_CAN_SHAKE_VIEW, getPairDuration());
    }

    /**
     * 检测pad 时间
     *
     * @return 开始显示可以摇一摇时间与配对开始时间差
     */
    public static long getPairDuration() {
        // Plain difference of two stored times, with no check that both were set or that they are
        // in order.
        return sShowCanShakeViewTime - sStartShowPairingViewTime;
    }

    /**
     * 开始发送文件
     */
    public static void onStartSendFile() {
        // Stored only; getStartSendFile reads it back, and it is 0 before the first call.
        sStartSendFile = System.currentTimeMillis();
    }

    /**
     * 从什么时候开始发送文件
     */
    public static long getStartSendFile() {
        return sStartSendFile;
    }

}
