/*
 * Stateless checks and small persistence helpers for the fast-transfer feature. isSupportTransfer
 * combines a feature-capability check, the caller's dialog flag, a user switch, a system bind
 * property and a stored pad-bind flag, and every one of them must pass. The other methods read and
 * write values in SharedManager under fixed keys: a pad-bind flag, a "don't show the tip again"
 * flag, and the time of the last successful pad-state request, which canRequestBindPadStatus
 * compares against a 10-minute window.
 */
package com.brirevan.camera.app.module.fasttransfer.util;

import android.content.Context;
import android.content.Intent;

import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.storage.SharedManager;

/**
 * Transfer 的一些判断方法
 *
 */
public class TransferUtil {
    private static final String TAG = "TransferUtil";

    /**
     * 是否支持快传
     */
    public static boolean isSupportTransfer(Context context, boolean canShowDialog) {

        // The device capability is checked first; if it is missing, false is returned before any
        // other lookup or log.
        if (!FuncUtil.supportX02FileFastTransfer()) {
            return false;
        }

        // When the caller says a dialog can be shown, the method returns false without reading the
        // switch or bind state.
        if (canShowDialog) {
            return false;
        }

        boolean isFastTransferOpen = ModuleUtils.isFastTransferSwitchOpen(context);
        // System property read with false as default, so an unset property counts as not bound.
        boolean isBind = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        boolean isBindPad = isBindPad(context);
        // All three conditions must hold, e.g. switch on and property bound but stored pad flag
        // false gives false.
        boolean isTransferOpen = isBind && isFastTransferOpen && isBindPad;
        LogUtil.i(TAG, String.format(
                "isSupportTransfer: %b. isFastTransferOpen: %b, isBind: %b, isBindPad: %b.",
                isTransferOpen,
                isFastTransferOpen,
                isBind,
                isBindPad));
        return isTransferOpen;
    }

    /**
     * 1. 判断上次检测时间是否满足10分钟
     */
    public static boolean canRequestBindPadStatus(Context context) {
        // Throttle check: true only when strictly more than 600000 ms (10 min) have passed since
        // the saved success time.
        long currTime = System.currentTimeMillis();
        long lastRequestSuccessTime = getLastRequestSuccessTime(context);
        // E.g. saved at 1000000: at 1600000 the difference is exactly 600000 and the result is
        // false, and one ms later it is true; with nothing saved the default 0 makes it true.
        return currTime - lastRequestSuccessTime > 600000L;
    }

    /**
     * 获得上次请求pad状态成功的时间
     *
     * @param context 上下文
     * @return 上次请求pad状态成功的时间
     */
    public static long getLastRequestSuccessTime(Context context) {
        // Default 0 when nothing has been saved yet, which makes canRequestBindPadStatus return
        // true.
        return SharedManager.getInstance(context)
                .getLong("last_request_pad_state_success_time", 0L);
    }

    /**
     * 保存上次请求pad状态成功的时间
     */
    public static void saveLastRequestSuccessTime(Context context, long time) {
        // Stored under the same key that getLastRequestSuccessTime reads, so the two must stay in
        // sync.
        SharedManager.getInstance(context)
                .saveLong("last_request_pad_state_success_time",
                          time);
    }

    /**
     * 是否绑定了pad
     *
     * @param context {@link Context}
     * @return true 已绑定， false 未绑定
     */
    public static boolean isBindPad(Context context) {
        // Defaults to false, so isSupportTransfer fails until saveIsBindPad(true) has stored the
        // flag.
        return SharedManager.getInstance(context).getBoolean("is_bind_pad", false);
    }

    /**
     * 保存是否绑定了pad
     *
     * @param context {@link Context}
     * @param isBind true 已绑定， false 未绑定
     */
    public static void saveIsBindPad(Context context, boolean isBind) {
        SharedManager.getInstance(context).saveBoolean("is_bind_pad", isBind);
    }

    /**
     * 是否需要再显示“如何玩转摇一摇”弹框
     *
     * @param context {@link Context}
     * @return false 则显示， true 则不显示
     */
    public static boolean getIsDontShowOperationTipViewAgain(Context context) {
        // The stored value means "don't show again", so the default false means the tip is shown.
        return SharedManager.getInstance(context)
                .getBoolean("is_show_operation_tip_view_again", false);
    }

    /**
     * 保存是否需要再显示“如何玩转摇一摇”弹框
     *
     * @param context {@link Context}
     * @param isDontShowOperationTipViewAgain false 则显示， true 则不显示
     */
    public static void saveIsDontShowOperationTipViewAgain(Context context,
                                                           boolean isDontShowOperationTipViewAgain) {
        // Same key as the getter; true stops the tip from showing.
        SharedManager.getInstance(context).saveBoolean("is_show_operation_tip_view_again",
                                                   isDontShowOperationTipViewAgain);
    }

    /**
     * 发送开始配对广播
     *
     * @param context {@link Context}
     */
    public static void sendStartPairBroadcast(Context context) {
        LogUtil.i(TAG, "sendStartPairBroadcast.");
        // Plain broadcast with only this action set and no extras.
        context.sendBroadcast(new Intent("com.brirevan.camera.app.FAST_TRANSFER_START_PAIR"));
    }
}
