/*
 * A PhoneStateListener that passes precise call-state changes to a PhoneStateCallback, wrapping
 * each one in PreciseCallStateEx. The constructors mirror the superclass variants for subscription
 * id and looper. The listener must be registered with the LISTEN_PRECISE_CALL_STATE mask for the
 * platform to call onPreciseCallStateChanged. Events are delivered on the given looper's thread,
 * or on the constructing thread's looper when none is given.
 */
package com.brirevan.ultraframework.telephony;

import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.PreciseCallState;
import android.util.Log;

/**
 * @Description: PhoneStateListener的相关扩展文件，主要是对高通新增加的SlIC特性的扩展，也就是精准通话状态的监听
 */
public class PhoneStateListenerEx extends PhoneStateListener {

    /**
     * May be null, in which case events are only logged.
     */
    private final PhoneStateCallback mCallback;

    /**
     * 高通添加的精准通话状态监听掩码
     *
     * @see PhoneStateListener#onPreciseCallStateChanged(PreciseCallState)
     */
    public static final int LISTEN_PRECISE_CALL_STATE = 0x00000800;//声明在 PhoneStateListener 中的 LISTEN_PRECISE_CALL_STATE 字段是高通特有的API 该标志是添加onPreciseCallStateChanged回调接口
    public PhoneStateListenerEx(PhoneStateCallback callback){
        super();
        this.mCallback = callback;
    }

    public PhoneStateListenerEx(Looper looper, PhoneStateCallback callback) {
        super(looper);
        this.mCallback = callback;
    }

    public PhoneStateListenerEx(int subId, PhoneStateCallback callback) {
        super(subId);
        this.mCallback = callback;
    }

    public PhoneStateListenerEx(int subId, Looper looper, PhoneStateCallback callback) {
        super(subId, looper);
        this.mCallback = callback;
    }

    /** @hide */
    public PhoneStateListenerEx(Integer subId, PhoneStateCallback callback) {
        super(subId);
        this.mCallback = callback;
    }

    /** @hide */
    public PhoneStateListenerEx(Integer subId, Looper looper, PhoneStateCallback callback) {
        super(subId, looper);
        this.mCallback = callback;
    }

    /**
     * 精准通话状态改变回调，包装为PreciseCallStateEx后回调给mCallback
     * @see android.telephony.PhoneStateListener
     * @see android.telephony.PreciseCallState
     * @param callState
     */
    @Override
    public void onPreciseCallStateChanged(PreciseCallState callState) {
        //回调到上层
        Log.d("PhoneStateListenerEx", "onPreciseCallStateChanged callState = " + callState);
        if (null != mCallback) {
            // Each event gets a new wrapper, so the callback can keep it without it changing
            // later.
            mCallback.onPreciseCallStateChanged(new PreciseCallStateEx(callState));
        } else {
            Log.d("PhoneStateListenerEx", "mCallback == null");
        }
    }

    @Override
    public String toString() {
        return "PhoneStateListenerEx{" +
            "mCallback=" + mCallback +
            '}';
    }

    public interface PhoneStateCallback {
        void onPreciseCallStateChanged(PreciseCallStateEx callState);
    }
}
