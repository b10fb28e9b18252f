package com.brirevan.ultraframework.net.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens and closes the watch's Wi-Fi hotspot with a given SSID and password, and reports hotspot,
 * Wi-Fi and scan changes to its listeners. Needs the system's tethering permissions, which the
 * watch grants its own apps.
 */
public class HotspotManager {

    /** Same values as WifiManager's WIFI_AP_STATE_* and its broadcast. */
    private static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private static final String EXTRA_WIFI_AP_STATE = "wifi_state";
    private static final int WIFI_AP_STATE_ENABLED = 13;
    private static final int WIFI_AP_STATE_DISABLED = 11;

    private final Context mContext;
    private final WifiManager mWifiManager;
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(EXTRA_WIFI_AP_STATE, WIFI_AP_STATE_DISABLED);
                // Only the settled states are told; enabling and disabling are passed over.
                if (state == WIFI_AP_STATE_ENABLED || state == WIFI_AP_STATE_DISABLED) {
                    for (Listener listener : mListeners) {
                        listener.onHotspotEnable(state == WIFI_AP_STATE_ENABLED);
                    }
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) {
                    for (Listener listener : mListeners) {
                        listener.onWifiEnable(state == WifiManager.WIFI_STATE_ENABLED);
                    }
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    for (Listener listener : mListeners) {
                        listener.onConnectionChanged(info.getState(), info.isConnected());
                    }
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                List<ScanResult> results = mWifiManager.getScanResults();
                for (Listener listener : mListeners) {
                    listener.onWifiAvailable(results);
                }
            }
        }
    };

    private HotspotManager(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static HotspotManager newInstance(Context context) {
        return new HotspotManager(context);
    }

    /**
     * The first listener starts the broadcast receiver, which then lives as long as the context.
     */
    public void registerListener(Listener listener) {
        if (mListeners.isEmpty()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WIFI_AP_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            mContext.registerReceiver(mReceiver, filter);
        }
        mListeners.add(listener);
    }

    /**
     * One of WifiManager's WIFI_AP_STATE_* values: 10 disabling, 11 disabled, 12 enabling,
     * 13 enabled, 14 failed.
     */
    public int getWifiApState() {
        return mWifiManager.getWifiApState();
    }

    public boolean isHotspotEnable() {
        return getWifiApState() == WIFI_AP_STATE_ENABLED;
    }

    public boolean is5GHzBandSupported() {
        return mWifiManager.is5GHzBandSupported();
    }

    public void openHotspot(String ssid, String password) {
        startHotspot(ssid, password, SoftApConfiguration.BAND_2GHZ);
    }

    public void open5GHzHotspot(String ssid, String password) {
        startHotspot(ssid, password, SoftApConfiguration.BAND_5GHZ);
    }

    /**
     * The result comes later through onHotspotEnable.
     */
    private void startHotspot(String ssid, String password, int band) {
        SoftApConfiguration config = new SoftApConfiguration.Builder()
                .setSsid(ssid)
                .setPassphrase(password, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
                .setBand(band)
                .build();
        mWifiManager.startTetheredHotspot(config);
    }

    public void closeHotspot() {
        mWifiManager.stopSoftAp();
    }

    public interface Listener {
        void onHotspotEnable(boolean enable);

        void onWifiAvailable(List<ScanResult> scanResultList);

        void onWifiEnable(boolean enable);

        void onConnectionChanged(NetworkInfo.State netState, boolean isWifiConnected);
    }
}
