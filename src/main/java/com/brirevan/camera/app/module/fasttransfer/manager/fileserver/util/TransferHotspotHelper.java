/*
 * Opens and closes a hotspot for file transfer, running the actual switching on a private
 * HandlerThread. The public async methods queue an open at once or a close after a one-second
 * delay, and each cancels a queued task of the opposite kind. The handler then calls
 * openMobileHotspot or closeHotspot. A shared lock guards the tracked state: open sets OPENING,
 * close sets CLOSING, and HotspotManager's onHotspotEnable callback sets OPENED or IDLE and passes
 * the result to registered listeners. Static helpers build the SSID from the watch account id and
 * one cached random password, and getHostIP reads wlan0's IPv4 address.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.fileserver.util;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brirevan.camera.app.module.fasttransfer.util.KpiTransferLogUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.ultraframework.net.wifi.HotspotManager;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okio.ByteString;

/**
 * <p>介绍：开启或关闭手机热点。
 * </p>
 *
 */
public class TransferHotspotHelper {

    private static final String TAG = "TransferHotspotHelper";

    // 用于文件传输的热点前缀。
    private static final String WIFI_HOT_SPOT_SSID_PREFIX = "xtc";

    // 锁定热点状态的更改。
    private final Object mOpenHotspotLock = new Object();

    /**
     * Set when an open request is issued; the enable callback subtracts it from the current time
     * to log how long opening took.
     */
    private long mOpenStartTime;

    private Context mContext;

    private HotspotManager mHotspotManager;

    /**
     * A copy-on-write set, so the callback can iterate while listeners are added or removed;
     * adding the same listener twice has no effect.
     */
    private Set<ITransferHotspotListener> mHotspotListeners;

    // 热点开关当前状态。
    private HotSpotState mHotspotState = HotSpotState.IDLE;

    /**
     * Static, so every helper instance, including one rebuilt after the soft reference is cleared,
     * reuses the password made on the first generatePassword call.
     */
    private static String sPasswordCache;

    /**
     * May be cleared under memory pressure; getInstance then builds a new helper.
     */
    private static SoftReference<TransferHotspotHelper> softReference;

    // 异步开启或关闭热点。
    private Handler mAsyncHandler;

    // 用于异步执行开启或关闭热点操作。
    private HandlerThread mThread;

    // 异步开启热点。
    private static final int MSG_OPEN_HOTSPOT = 1;

    // 异步关闭热点，会延时执行。
    private static final int MSG_CLOSE_HOTSPOT = 2;

    // 延时关闭热点。
    private static final long DELAY_CLOSE_TIME = 1L * 1000;

    enum HotSpotState {
        IDLE, OPENING, OPENED, CLOSING
    }

    // 无线网卡。
    private static final String NAME_WLAN = "wlan0";

    private static final String LOCAL_HOST = "127.0.0.1";

    /**
     * Later calls ignore their context while the cached helper is alive. Each rebuild constructs a
     * new helper with its own HandlerThread and HotspotManager registration.
     */
    public static synchronized TransferHotspotHelper getInstance(Context context) {
        if (softReference == null) {
            softReference = new SoftReference<>(new TransferHotspotHelper(context));
        }
        TransferHotspotHelper instance = softReference.get();
        if (instance == null) {
            instance = new TransferHotspotHelper(context);
            softReference = new SoftReference<>(instance);
        }
        return instance;
    }

    public TransferHotspotHelper(Context context) {
        mHotspotListeners = new CopyOnWriteArraySet<>();

        // Only the application context is stored, so a helper kept by the static reference does
        // not hold on to an Activity that was passed in.
        mContext = context.getApplicationContext();
        mHotspotManager = HotspotManager.newInstance(context.getApplicationContext());

        mHotspotManager.registerListener(new HotspotManager.Listener() {
            @Override
            public void onHotspotEnable(boolean enable) {
                // Takes the same lock as open and close, so state updates are not interleaved with
                // them; listeners are called while the lock is held.
                synchronized (mOpenHotspotLock) {
                    if (enable) {
                        KpiTransferLogUtil.i(TAG, "OPEN_HOT_SPOT_FINISH",
                                System.currentTimeMillis() - mOpenStartTime);
                        mHotspotState = HotSpotState.OPENED;
                    } else {
                        mHotspotState = HotSpotState.IDLE;
                        LogUtil.d("TransferHotspotHelper", "onHotspotEnable: enable = [" + enable  + "]");
                    }


                    for (ITransferHotspotListener listener : mHotspotListeners) {
                        listener.onHotspotEnable(enable);
                    }
                }
            }

            @Override
            public void onWifiAvailable(List<ScanResult> scanResultList) {

            }

            @Override
            public void onWifiEnable(boolean enable) {
                LogUtil.d("TransferHotspotHelper", "onWifiEnable: enable = [" + enable + "]");
            }

            @Override
            public void onConnectionChanged(NetworkInfo.State netState, boolean isWifiConnected) {
                LogUtil.d("TransferHotspotHelper", "onConnectionChanged: state = [" + netState + "], isWifiConnected = [" + isWifiConnected  + "]");
            }
        });

        // 打开或关闭热点的操作。
        mThread = new HandlerThread(TAG);
        mThread.start();
        mAsyncHandler = new AsyncHandler(mThread.getLooper(), this);
    }

    /**
     * 生成热点的 ssid
     *
     * @param clientId 客户端ID
     * @return 生成的 ssid
     */
    public static String generateSSID(String clientId) {
        // A null id throws at length(). Example: "12345" gives the prefix plus "12345" (8 chars);
        // "1234567890" gives the 13-char join cut to its first 9 chars; ids of 6 to 8 chars are
        // kept whole, giving 9 to 11 chars.
        final String ssid;
        if (clientId.length() < 9) {
            ssid = WIFI_HOT_SPOT_SSID_PREFIX + clientId;
        } else {
            ssid = (WIFI_HOT_SPOT_SSID_PREFIX + clientId).substring(0, 9);
        }
        return ssid;
    }

    /**
     * 生成用于热点的新密码
     */
    public static String generatePassword() {
        // After the first call the cached value is returned, so the password stays the same for
        // the life of the process.
        if (!TextUtils.isEmpty(sPasswordCache)) {
            return sPasswordCache;
        }
        byte[] randomBytes = new byte[16];
        new SecureRandom().nextBytes(randomBytes);
        // 16 random bytes become 32 lowercase hex characters, of which the first 9 are kept.
        sPasswordCache = ByteString.of(randomBytes).hex().substring(0, 9);
        return sPasswordCache;
    }

    public boolean isHotspotEnable() {
        return mHotspotManager.isHotspotEnable();
    }

    /**
     * A pending delayed close is cancelled first, so an open that follows a close soon after keeps
     * the hotspot up.
     */
    public void openMobileHotspotAsync() {
        synchronized (mOpenHotspotLock) {
            LogUtil.i("TransferHotspotHelper", "openMobileHotspotAsync.");
            // 之前有关闭热点的任务，先移除。
            if (mAsyncHandler.hasMessages(MSG_CLOSE_HOTSPOT)) {
                mAsyncHandler.removeMessages(MSG_CLOSE_HOTSPOT);
                LogUtil.w("TransferHotspotHelper", "openMobileHotspotAsync: remove previous stop task. ");
            }

            // An open that is already queued is kept as it is and no second one is added.
            if (mAsyncHandler.hasMessages(MSG_OPEN_HOTSPOT)) {
                LogUtil.w("TransferHotspotHelper", "openMobileHotspotAsync: has start task, just remove start task.");
                return;
            }

            // Checked here to avoid queueing a useless task and again in openMobileHotspot,
            // because the state can change before the message runs.
            if (!isCouldOpenHotspotNow()) {
                LogUtil.w("TransferHotspotHelper", "openMobileHotspotAsync: hot spot can't open now. ");
                return;
            }

            mAsyncHandler.sendEmptyMessage(MSG_OPEN_HOTSPOT);
        }
    }

    /**
     * Runs on the helper's HandlerThread. It returns early if the manager already reports the
     * hotspot enabled.
     */
    private void openMobileHotspot() {
        synchronized (mOpenHotspotLock) {
            LogUtil.i("TransferHotspotHelper", "openMobileHotspot.");
            if (mHotspotManager.isHotspotEnable()) {
                LogUtil.w("TransferHotspotHelper", "openMobileHotspot: hot spot manager is enable now.");
                return;
            }

            if (!isCouldOpenHotspotNow()) {
                LogUtil.w("TransferHotspotHelper", "openMobileHotspot: hot spot can't open now. ");
                return;
            }

            KpiTransferLogUtil.i(TAG, "START_OPEN_HOT_SPOT");

            // The 5 GHz band is used when supported; the SSID and password are the same either
            // way.
            if (mHotspotManager.is5GHzBandSupported()) {
                mHotspotManager.open5GHzHotspot(generateSSID(WatchAccountBase.getAccountWatchId(mContext)), generatePassword());
            } else {
                mHotspotManager.openHotspot(generateSSID(WatchAccountBase.getAccountWatchId(mContext)), generatePassword());
            }

            // Marks the request as in progress; only the manager callback moves the state on to
            // OPENED or IDLE.
            mHotspotState = HotSpotState.OPENING;
            mOpenStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 判断当前是否可以打开热点。
     */
    private boolean isCouldOpenHotspotNow() {
        // IDLE and CLOSING always allow opening. OPENING or OPENED allow it only when the
        // manager's AP state disagrees with them, e.g. OPENED with apState 11 returns true.
        int apState = mHotspotManager.getWifiApState();
        LogUtil.i("TransferHotspotHelper", "isCouldOpenHotspotNow: HotspotState: " + mHotspotState + ", ApState: " + apState);
        if (mHotspotState == HotSpotState.OPENING || mHotspotState == HotSpotState.OPENED) {
            // 10：热点正在关闭，11：热点已关闭。
            if (apState != 10
                    && apState != 11) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs outside the lock. A queued open is cancelled and no close is scheduled; CLOSING means
     * nothing is done; otherwise any pending close is replaced by one delayed DELAY_CLOSE_TIME.
     */
    public void closeHotspotAsync() {
        LogUtil.i("TransferHotspotHelper", "closeHotspotAsync.");

        // 打开任务可能还在排队中。
        if (mAsyncHandler.hasMessages(MSG_OPEN_HOTSPOT)) {
            mAsyncHandler.removeMessages(MSG_OPEN_HOTSPOT);
            LogUtil.w("TransferHotspotHelper", "closeHotspotAsync: has start task, just remove start task.");
            return;
        }

        // 如果已经在关闭中了，就不需要再关闭了。
        if (mHotspotState == HotSpotState.CLOSING) {
            LogUtil.w("TransferHotspotHelper", "closeHotspotAsync: hot spot can't close now. hot spot is closing.");
            return;
        }

        if (mAsyncHandler.hasMessages(MSG_CLOSE_HOTSPOT)) {
            mAsyncHandler.removeMessages(MSG_CLOSE_HOTSPOT);
            LogUtil.w("TransferHotspotHelper", "closeHotspotAsync: remove previous stop task. ");
        }
        // Replacing the message restarts the delay: calls at 0 ms and 500 ms make the close run at
        // 1500 ms.
        mAsyncHandler.sendEmptyMessageDelayed(MSG_CLOSE_HOTSPOT, DELAY_CLOSE_TIME);
    }

    /**
     * Closes only if an open is in flight or the manager reports the hotspot enabled; otherwise
     * the state is left unchanged. CLOSING is left only when the callback reports disabled.
     */
    private void closeHotspot() {
        synchronized (mOpenHotspotLock) {
            LogUtil.i("TransferHotspotHelper", "closeHotspot.");
            if (mHotspotState == HotSpotState.CLOSING) {
                LogUtil.w("TransferHotspotHelper", "closeHotspot: hot spot can't close now. hot spot is closing.");
                return;
            }

            if (mHotspotState == HotSpotState.OPENING || mHotspotManager.isHotspotEnable()) {
                mHotspotManager.closeHotspot();
                mHotspotState = HotSpotState.CLOSING;
            }
        }
    }

    public void addHotSpotListener(ITransferHotspotListener listener) {
        mHotspotListeners.add(listener);
    }

    public void removeHotspotListener(ITransferHotspotListener listener) {
        mHotspotListeners.remove(listener);
    }

    public interface ITransferHotspotListener {
        void onHotspotEnable(boolean enable);
    }

    /**
     * 获取热点本机IP地址。
     */
    public String getHostIP() {
        // Returns the first IPv4 address on wlan0 that is not loopback, or null if there is none
        // or the interface list throws SocketException.
        Enumeration<NetworkInterface> nis;
        String useIP = null;
        try {
            nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                // Addresses are fetched for every interface, but only wlan0's are examined; the
                // break ends the address loop for that interface only.
                if (NAME_WLAN.equals(ni.getName())) {
                    while (ias.hasMoreElements()) {
                        InetAddress ia = ias.nextElement();
                        // 跳过IPV6地址和本地回环地址。
                        if (!(ia instanceof Inet6Address) && !LOCAL_HOST.equals(ia.getHostAddress())) {
                            useIP = ia.getHostAddress();
                            break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil.e("TransferHotspotHelper", "getHostIP: ", e);
        }
        return useIP;
    }

    /**
     *
     * <p>介绍：辅助异步操作热点状态的更改。
     *
     */
    private static class AsyncHandler extends Handler {
        /**
         * Weak reference, so queued messages do not keep the helper alive; if it has been
         * collected, the message is logged and ignored.
         */
        private final WeakReference<TransferHotspotHelper> mManager;

        public AsyncHandler(Looper looper, TransferHotspotHelper hotspotHelper) {
            super(looper);
            mManager = new WeakReference<>(hotspotHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i("TransferHotspotHelper", "handleMessage: " + msg);
            TransferHotspotHelper hotspotHelper = mManager.get();
            if (hotspotHelper == null) {
                LogUtil.w("TransferHotspotHelper", "handleMessage: manager is null.");
                return;
            }
            // Open runs right away when dequeued, and close runs once its delay has passed; any
            // other message is ignored.
            switch (msg.what) {
                case MSG_OPEN_HOTSPOT:
                    hotspotHelper.openMobileHotspot();
                    break;


                case MSG_CLOSE_HOTSPOT:
                    hotspotHelper.closeHotspot();
                    break;

                default:
                    break;
            }
        }
    }
}
