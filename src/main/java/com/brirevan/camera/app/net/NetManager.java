/*
 * Holds one application-wide NetManager that configures the shared HttpManager. It registers a
 * list of request paths excluded from monitoring and a listener that supplies app info for
 * requests. Proxies call tryInitNet from their constructors, which runs initNet only while
 * mHasInit is false.
 */
package com.brirevan.camera.app.net;

import android.content.Context;

import com.brirevan.camera.app.net.interfaces.INetManager;
import com.brirevan.httplib.HttpManager;
import com.brirevan.httplib.bean.AppInfo;
import com.brirevan.httplib.okhttp.OnGetAppInfoListener;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.AppInfoImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 网络管理类
 *
 */
public class NetManager implements INetManager {

    private static final String TAG = "NetManager";
    private static final AtomicReference<NetManager> INSTANCE = new AtomicReference<>();
    private Context mContext;
    private boolean mHasInit;

    public static NetManager getInstance(Context context) {
        // Lock-free creation: if another thread installs an instance first, compareAndSet fails
        // and the newly built one is discarded. The next pass of the loop then returns the winner,
        // so all callers share one object.
        while (true) {
            NetManager instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new NetManager(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    private NetManager(Context context) {
        // Keeps the application context so the singleton does not hold on to a shorter-lived
        // context passed in.
        this.mContext = context.getApplicationContext();
    }

    /**
     * 每次调用网络都调用下此方法，确保网络已经成功初始化.
     */
    public void tryInitNet() {
        // mHasInit is set only at the end of initNet, so a direct initNet call also marks the
        // setup done.
        if (mHasInit) {
            LogUtil.i(TAG, "tryInitNet: has init.");
            return;
        }

        initNet();
    }

    /**
     * 初始化HttpManager相关.
     */
    @Override
    public void initNet() {
        HttpManager.getInstance(mContext).setNoNeedMonitor(getFilterNet());
        HttpManager.getInstance(mContext).setOnGetAppInfoListener(new OnGetAppInfoListener( ) {
            @Override
            public AppInfo getAppInfo( ) {
                // Built fresh on each call, copying the encryption switch, grey flag, RSA public
                // key and version from AppInfoImpl into the library's AppInfo type.
                AppInfoImpl appInfo = AppInfoImpl.getDefaultInstance(mContext);
                AppInfo appInfoh = new AppInfo();
                appInfoh.setEncSwitch(appInfo.getEncSwitch());
                appInfoh.setGrey(appInfo.getGrey());
                appInfoh.setRsaPublicKey(appInfo.getRsaPublicKey());
                appInfoh.setVersion(appInfo.getVersion());

                return appInfoh;
            }
        });

        mHasInit = true;
        LogUtil.i(TAG, "initNet: finish.");
    }

    private List<String> getFilterNet() {
        List<String> netList = new ArrayList<>();
        netList.add("/camera-service/homework/shootHomeWork");//作业批
        netList.add("/camera-service/file/upload/token");//上传Token
        netList.add("/camera-service/localCensor/getCensorSwitch");//深度识别审核开关查询
        netList.add("/camera-service/localCensor/unlock");//解除屏蔽
        return netList;
    }

}
