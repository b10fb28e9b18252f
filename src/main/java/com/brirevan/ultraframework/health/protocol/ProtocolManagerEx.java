/*
 * A single shared manager that connects the health service with app code: it passes bytes from
 * callers to the MCU and forwards packets coming back to every registered listener. The private
 * constructor first creates the listener set and then registers one health-service callback. That
 * callback may fire as soon as it is registered, so the set must already exist. Each incoming
 * packet's integer type is mapped to a ProtocolDataType constant, and the same byte array is
 * handed to each listener in turn. Sending is synchronous and reduces the service's result to
 * success or failure. Service errors in either direction are printed, not thrown.
 */
package com.brirevan.ultraframework.health.protocol;

import android.os.RemoteException;
import android.util.Log;

import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.ultraframework.health.XtcHealthManagerEx;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Iterator;
import java.util.Set;

public class ProtocolManagerEx {
    private static final String TAG = "ProtocolManagerEx";

    public static final String MODULE_UTI = "MODULE_UTI";
    public static final String MODULE_SPH = "MODULE_SPH";
    public static final String MODULE_SMT = "MODULE_SMT";

    /**
     * These two values are the only results requestData can return.
     */
    public static final int REQUEST_DATA_SUCCESS = 1;
    public static final int REQUEST_DATA_FAIL = -1;

    /**
     * 协议数据回调
     */
    private Set<IXtcProtocolCallback> protocolCallbacks;

    /**
     * volatile lets the unlocked check in getInstance see a fully built object, never a
     * half-constructed one.
     */
    private static volatile ProtocolManagerEx instance;

    /**
     * 获取ProtocolManagerEx单例
     */
    public static ProtocolManagerEx getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from both constructing it, which would register the
        // health callback twice and deliver each packet twice.
        if (instance == null) {
            synchronized (ProtocolManagerEx.class) {
                if (instance == null) {
                    instance = new ProtocolManagerEx();
                }
            }
        }
        return instance;
    }

    private ProtocolManagerEx() {
        Log.d(TAG, "ProtocolManagerEx init.");
        // A copy-on-write set lets listeners be added or removed from any thread while a packet is
        // being dispatched, without a ConcurrentModificationException.
        protocolCallbacks = new CopyOnWriteArraySet<>();
        //注册底层到HealthService的数据回调监听，注册后HealthService才会将底层数据发送到ProtocolManagerEx
        this.registerHealthCallback();
    }

    /**
     * 增加协议回调，监听MCU数据的上报
     *
     * @param xtcProtocolCallback
     */
    public void addXtcProtocolCallback(IXtcProtocolCallback xtcProtocolCallback) {
        Log.d(TAG, "addXtcProtocolCallback thread: " + Thread.currentThread().getName());
        if (null != protocolCallbacks) {
            // The set keeps each callback once, so adding the same one twice does not double
            // delivery. Dispatch order is unspecified.
            protocolCallbacks.add(xtcProtocolCallback);
        }
    }

    /**
     * 移除监听，在onDestroy里移除，不然会发生内存泄露
     *
     * @param xtcProtocolCallback
     */
    public void removeProtocolCallback(IXtcProtocolCallback xtcProtocolCallback) {
        Log.d(TAG, "removeProtocolCallback thread: " + Thread.currentThread().getName());
        if (null != protocolCallbacks) {
            // Removing a callback that was never added is a no-op.
            protocolCallbacks.remove(xtcProtocolCallback);
        }
    }

    /**
     * 发送数据到MCU
     *
     * @param sourceModule 发送数据到指定的模块
     * @param bytes        要发送的数据
     * @return 是否发送成功
     */
    public int requestData(String sourceModule, @ProtocolDataType int dataType, byte[] bytes) {
        try {
            // Only -1 counts as failure, so a result of 0, 5 or even -2 maps to
            // REQUEST_DATA_SUCCESS.
            int sendResult = XtcHealthManagerEx.getInstance().sendDataMcu(sourceModule, bytes);
            if (-1 != sendResult) {
                return REQUEST_DATA_SUCCESS;
            }
            return REQUEST_DATA_FAIL;
        } catch (NoSuchServiceException | RemoteException e) {
            e.printStackTrace();
            return REQUEST_DATA_FAIL;
        }
    }

    /**
     * 注册底层到HealthService的数据回调监听，注册后HealthService才会将底层数据发送到ProtocolManagerEx
     */
    private void registerHealthCallback() {
        try {
            Log.d(TAG, "registerProtocolCallback thread: " + Thread.currentThread().getName());
            // If this registration throws, the manager still works for requestData but receives no
            // packets, and this class never tries to register again.
            XtcHealthManagerEx.getInstance().registerHealthCallback(new XtcHealthManagerEx.XtcHealthCallback() {
                @Override
                public void onPacketData(int protocolDataType, byte[] bytes) {
                    if (null != protocolCallbacks) {
                        // The iterator walks a snapshot, so a listener added during dispatch first
                        // hears the next packet.
                        Iterator<IXtcProtocolCallback> iterator = protocolCallbacks.iterator();
                        while (iterator.hasNext()) {
                            // The same bytes array reaches every listener, so changes one listener
                            // makes are visible to the ones after it. An exception thrown by a
                            // listener stops delivery to the rest.
                            IXtcProtocolCallback nextCallback = iterator.next();
                            //调用用户提供的回调。将底层数据发送到需要的地方
                            nextCallback.onDataBack(intTypeToProtocolDataType(protocolDataType), bytes);
                        }
                    }
                }
            });
        } catch (NoSuchServiceException | RemoteException e) {
            e.printStackTrace();
        }
    }

    /*
     * 这个函数并没有使用，但有这个可能性。保留
     * */
    private int ProtocolDataTypeToIntType(int protocolDataType) {
        // Reverse of intTypeToProtocolDataType: 0 to 5 map to themselves, and any other input
        // gives TYPE_NONE.
        int dataType = ProtocolDataType.TYPE_NONE;
        switch (protocolDataType) {
            case ProtocolDataType.TYPE_MODULE_GPS:
                dataType = 0;
                break;
            case ProtocolDataType.TYPE_MODULE_SPORT_HEALTH:
                dataType = 1;
                break;
            case ProtocolDataType.TYPE_MODULE_SMART_TRACK:
                dataType = 2;
                break;
            case ProtocolDataType.TYPE_MODULE_UTILS:
                dataType = 3;
                break;
            case ProtocolDataType.TYPE_MODULE_CRASH_NOTIFY:
                dataType = 4;
                break;
            case ProtocolDataType.TYPE_MODULE_FPD:
                dataType = 5;
                break;
        }
        return dataType;
    }

    /*
     * 将底层int对应的协议类型，转化为我们预定义的协议类型
     * */
    private int intTypeToProtocolDataType(int intType) {
        // Types 0 to 5 map to the constants with the same values, for example 3 to
        // TYPE_MODULE_UTILS. Any other value, such as 7 or -1, falls through to TYPE_NONE (99).
        int dataType = ProtocolDataType.TYPE_NONE;
        switch (intType) {
            case 0:
                dataType = ProtocolDataType.TYPE_MODULE_GPS;
                break;
            case 1:
                dataType = ProtocolDataType.TYPE_MODULE_SPORT_HEALTH;
                break;
            case 2:
                dataType = ProtocolDataType.TYPE_MODULE_SMART_TRACK;
                break;
            case 3:
                dataType = ProtocolDataType.TYPE_MODULE_UTILS;
                break;
            case 4:
                dataType = ProtocolDataType.TYPE_MODULE_CRASH_NOTIFY;
                break;
            case 5:
                dataType = ProtocolDataType.TYPE_MODULE_FPD;
                break;
        }
        return dataType;
    }
}
