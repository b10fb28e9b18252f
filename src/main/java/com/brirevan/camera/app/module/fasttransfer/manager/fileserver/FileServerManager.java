/*
 * Brings up the phone side of the file transfer: startServer binds TransferServerService, then
 * blocks the calling thread for up to three seconds while the mobile hotspot comes up. When the
 * service connects, the stored listener is handed to it and its server is started. The hotspot
 * name and password are made once from the watch id and reused, and getFileServerInfo packs them
 * with the port and two integer IPs for the peer. File sends go to static calls on the service,
 * and stopServer closes the hotspot, unbinds and stops the service.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.fileserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.brirevan.camera.app.module.fasttransfer.manager.ble.data.FileServerInfoBean;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileServerConstant;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.interfaces.IFileServerManager;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.listener.IFileServerListener;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.services.TransferServerService;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.util.TransferHotspotHelper;
import com.brirevan.camera.app.module.fasttransfer.util.KpiTransferLogUtil;
import com.brirevan.camera.app.util.IPUtil;
import com.brirevan.log.LogUtil;

/**
 * 文件传输服务单元。
 */
public class FileServerManager implements IFileServerManager {
    private static final String TAG = "FileServerManager";

    /** 打开移动热点最长等待时间 */
    private static final long MAX_WAIT_TIME = 3 * 1000L;
    /** 热点名称 */
    private String mSSID;
    /** 热点密码 */
    private String mPreSharedKey;
    /** 手表 id，用于生成热点名称 */
    private String mWatchId;
    private Context mContext;
    /** 事件监听 */
    private IFileServerListener mFileServerListener;

    /**
     * Monitor shared by openMobileHotspot, which waits on it, and the hotspot listener, which
     * notifies on it once the hotspot reports enabled.
     */
    private final Object mWaitOpenHotspotObject = new Object();

    public FileServerManager(Context context) {
        mContext = context;
    }

    @Override
    public void initWatchId(String watchId) {
        mWatchId = watchId;
    }

    @Override
    public boolean startServer() {
        LogUtil.i(TAG, "startServer.");
        // Binding returns at once and the connection callback comes later, so the hotspot wait
        // does not depend on it; the method returns true even when the hotspot did not open within
        // MAX_WAIT_TIME.
        bindFileServerService();
        openMobileHotspot();
        return true;
    }

    /**
     * 停止服务：关闭热点、解绑并停止传输服务
     */
    @Override
    public void stopServer() {
        LogUtil.i(TAG, "stopServer.");
        closeOpenHotspot();
        mContext.unbindService(mServiceConnection);
        TransferServerService.stopTransferServer(mContext);
    }

    /**
     * 获取热点及文件服务的相关信息
     * @return 热点信息 bean
     */
    @Override
    public FileServerInfoBean getFileServerInfo() {
        // An empty host IP, as before the hotspot is up, gives UNKNOWN_IP_INT (0) for both
        // addresses, because generatePadIp also returns empty then; the pad address is built from
        // mSSID, so startServer must have run first.
        String hostIP = TransferHotspotHelper.getInstance(mContext).getHostIP();
        String padIp = generatePadIp(hostIP);
        int hostIpInt = TextUtils.isEmpty(hostIP) ? FileServerConstant.UNKNOWN_IP_INT
                : IPUtil.ip2Int(hostIP);
        int padIpInt = TextUtils.isEmpty(padIp) ? FileServerConstant.UNKNOWN_IP_INT
                : IPUtil.ip2Int(padIp);
        FileServerInfoBean bean = new FileServerInfoBean(mSSID, mPreSharedKey,
                FileServerConstant.SERVER_PORT, hostIpInt, padIpInt);
        return bean;
    }

    /**
     * 发送文件信息到客户端。
     * @param filePath 文件路径
     */
    @Override
    public void sendFileInfo(String filePath){
        LogUtil.d(TAG, "sendFileInfo: filePath = [" + filePath + "]");
        TransferServerService.sendFileInfoToClient(mContext, filePath);
    }

    /**
     * 发送文件到客户端。
     * @param filePath 文件路径
     */
    @Override
    public void sendFile(String filePath){
        LogUtil.d(TAG, "sendFile: filePath = [" + filePath + "]");
        TransferServerService.sendFileToClient(mContext, filePath);
    }

    /**
     * 设置文件服务监听器
     * @param fileListener 文件监听器
     */
    @Override
    public void setFileServerListener(IFileServerListener fileListener) {
        mFileServerListener = fileListener;
    }

    /**
     * 根据主机 IP 地址生成 pad 的 IP 地址。
     * <br>SSID 哈希值绝对值的前两位数字加 10 作为新 IP 的第四位。</br>
     * @param wifiIp 主机 IP 地址
     * @return 返回 IP 地址
     */
    private String generatePadIp(String wifiIp) {
        if (TextUtils.isEmpty(wifiIp)) {
            return "";
        }
        String[] split = wifiIp.split("\\.");
        if (split.length < 4) {
            return "";
        }
        String value = String.valueOf(Math.abs(mSSID.hashCode()));
        int newValue = Integer.parseInt(value.substring(0, 2));
        split[3] = String.valueOf(newValue + 10);
        StringBuilder builder = new StringBuilder();
        // Rejoins every part with dots, so any parts beyond the fourth are kept as they were.
        for (int i = 0; i < split.length; i++) {
            if (i < split.length - 1) {
                builder.append(split[i]).append(".");
            } else {
                builder.append(split[i]);
            }
        }
        return builder.toString();
    }

    /**
     * 绑定文件传输服务
     */
    private void bindFileServerService() {
        // BIND_AUTO_CREATE creates the service if needed; attaching the listener and starting the
        // server wait for onServiceConnected.
        Intent intent = new Intent(mContext, TransferServerService.class);
        mContext.bindService(intent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * 打开热点，初始化热点相关信息，监听热点开启
     */
    private void openMobileHotspot() {
        LogUtil.i(TAG, "openMobileHotspot.");
        // Credentials are set before the enabled check below, so getFileServerInfo has an SSID
        // even when the hotspot was already on.
        initHotspotInfo();
        TransferHotspotHelper hotspotHelper = TransferHotspotHelper.getInstance(mContext);
        if (!hotspotHelper.isHotspotEnable()) {
            LogUtil.w(TAG, "openMobileHotspot: hot spot is not enable.");
            synchronized (mWaitOpenHotspotObject) {
                try {
                    // Checked again under the lock, and the listener is added before the async
                    // open. Its notifyAll must take this same monitor, which is only released
                    // inside wait, so an enable event cannot slip in between the open call and the
                    // wait.
                    if (!hotspotHelper.isHotspotEnable()) {
                        hotspotHelper.addHotSpotListener(mTransferHotspotListener);
                        hotspotHelper.openMobileHotspotAsync();
                        // 等待热点开启回调，最多等待 MAX_WAIT_TIME
                        mWaitOpenHotspotObject.wait(MAX_WAIT_TIME);
                        // Reached on notify, timeout or spurious wake-up alike; the hotspot state
                        // is not checked again here.
                        KpiTransferLogUtil.i(TAG, "WAIT_HOT_SPOT_OPEN_FINISH");
                    } else {
                        LogUtil.i(TAG, "openMobileHotspot: mOpenHotspotObject#hotspot has enable.");
                    }
                } catch (InterruptedException interrupted) {
                    LogUtil.e(TAG, "openMobileHotspot: ", interrupted);
                }
            }
            // Removed after every wait outcome, including interruption, so later hotspot events
            // find no waiter registered.
            hotspotHelper.removeHotspotListener(mTransferHotspotListener);
        }
    }

    /**
     * 关闭热点
     */
    private void closeOpenHotspot() {
        LogUtil.i(TAG, "closeOpenHotspot.");
        TransferHotspotHelper.getInstance(mContext).closeHotspotAsync();
    }

    /**
     * 生成 SSID 以及热点连接密码
     */
    private void initHotspotInfo() {
        // Generated only once per manager, and a later startServer reuses the same SSID and key;
        // initWatchId therefore only shapes the SSID if it is called before the first start.
        if (!TextUtils.isEmpty(mSSID) && !TextUtils.isEmpty(mPreSharedKey)) {
            return;
        }
        // generate SSID | password.
        mSSID = TransferHotspotHelper.generateSSID(mWatchId);
        mPreSharedKey = TransferHotspotHelper.generatePassword();

        LogUtil.i(TAG, "initHotspotInfo: SSID: " + mSSID
                + ", PreSharedKey: ***");
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(TAG, "onServiceConnected: name = [" + name + "], service = [" + service + "]");
            // This is the only place the listener reaches the service, so a listener set after the
            // connection arrives is not passed on and setFileServerListener should come before
            // startServer. The server is started only after the listener is attached.
            TransferServerService.TransferServerServiceBinder binder =
                    (TransferServerService.TransferServerServiceBinder) service;
            binder.getService().setFileServerListener(mFileServerListener);
            TransferServerService.startTransferServer(mContext);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "onServiceDisconnected: name = [" + name + "]");
        }
    };

    private TransferHotspotHelper.ITransferHotspotListener mTransferHotspotListener =
            new TransferHotspotHelper.ITransferHotspotListener() {
        @Override
        public void onHotspotEnable(boolean isEnable) {
            LogUtil.d(TAG, "onHotspotEnable: enable = [" + isEnable + "]");
            // Disabled events are ignored, so a failed open leaves the waiter to run out
            // MAX_WAIT_TIME.
            if (isEnable) {
                synchronized (mWaitOpenHotspotObject) {
                    mWaitOpenHotspotObject.notifyAll();
                    LogUtil.i(TAG, "onHotspotEnable: notifyAll.");
                }
            }
        }
    };

}
