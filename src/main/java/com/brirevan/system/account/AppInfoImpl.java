package com.brirevan.system.account;

import android.content.Context;
import android.net.Uri;

/**
 * The app-info the watch's account app hands to network clients: whether requests are encrypted,
 * the grey-release flag, the server's RSA public key and the protocol version. Read afresh from
 * the account provider on each getDefaultInstance, so a changed key is picked up; a missing
 * provider gives encryption off, no grey release and no key or version.
 */
public class AppInfoImpl {

    /**
     * Shares the account provider's authority.
     */
    static final Uri APP_INFO_URI = Uri.parse("content://" + WatchAccountBase.AUTHORITY + "/appinfo");

    private int encSwitch;
    private int grey;
    private String rsaPublicKey;
    private String version;

    public static AppInfoImpl getDefaultInstance(Context context) {
        AppInfoImpl appInfo = new AppInfoImpl();
        // Each field is a separate query.
        appInfo.encSwitch = parseInt(query(context, "encSwitch"));
        appInfo.grey = parseInt(query(context, "grey"));
        appInfo.rsaPublicKey = query(context, "rsaPublicKey");
        appInfo.version = query(context, "version");
        return appInfo;
    }

    private static String query(Context context, String column) {
        // With no selection, the value comes from the first row of appinfo.
        return WatchAccountBase.queryString(context, APP_INFO_URI, column, null, null, null);
    }

    /**
     * Null or non-numeric text gives 0. Values are trimmed first, so " 1 " gives 1 and "on" gives
     * 0.
     */
    private static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getEncSwitch() {
        return encSwitch;
    }

    public int getGrey() {
        return grey;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public String getVersion() {
        return version;
    }
}
