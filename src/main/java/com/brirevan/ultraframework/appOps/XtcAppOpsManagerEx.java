/*
 * Reads app-op usage from AppOpsManager and copies it into XtcPackageOps objects, keeping only
 * packages and ops that have recorded times. A single instance is made from the first context
 * whose app-ops service is non-null. The op codes are plain int constants, in a default set and a
 * KitKat set.
 */
package com.brirevan.ultraframework.appOps;

import android.app.AppOpsManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class XtcAppOpsManagerEx {
    private static XtcAppOpsManagerEx instance;

    private final AppOpsManager appOpsManager;

    /**
     * Returns null without caching when the app-ops service is missing, so a later call tries
     * again.
     */
    public static synchronized XtcAppOpsManagerEx getInstance(Context context) {
        if (instance == null) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager != null) {
                instance = new XtcAppOpsManagerEx(appOpsManager);
            }
        }
        return instance;
    }

    public static final int OP_AUTO_START = 72;
    public static final int OP_QUERY_ALL_PACKAGES = 73;
    public static final int OP_LOCATION = 1;
    public static final int OP_CONTACTS = 4;
    public static final int OP_READ_SMS = 14;
    public static final int OP_CAMERA = 26;
    public static final int OP_RECORD_AUDIO = 27;
    public static final int OP_READ_CLIPBOARD = 29;
    public static final int OP_READ_PHONE_STATE = 51;
    public static final int OP_READ_EXTERNAL_STORAGE = 59;
    // kitkat version
    public static final int OP_AUTO_START_KITKAT = 45;
    public static final int OP_QUERY_ALL_PACKAGES_KITKAT = 44;
    public static final int OP_READ_PHONE_STATE_KITKAT = 43;
    public static final int OP_READ_EXTERNAL_STORAGE_KITKAT = 46;

    private XtcAppOpsManagerEx(AppOpsManager appOpsManager) {
        this.appOpsManager = appOpsManager;
    }

    public List<XtcPackageOps> getPackagesForOps() {
        // A null op array asks the service for every op, so all of the filtering happens in the
        // loops below.
        List<AppOpsManager.PackageOps> xtcPackageOpsList = appOpsManager.getPackagesForOps((int[]) null);
        List<XtcPackageOps> packageOpsList = new ArrayList<>();
        for (AppOpsManager.PackageOps xtcPackageOps : xtcPackageOpsList) {

            boolean addCurrentOp = false; // 是否将符合要求的OP加入列表
            List<AppOpsManager.OpEntry> xtcOpEntryList = xtcPackageOps.getOps();
            List<XtcPackageOps.OpEntry> opEntryList = new ArrayList<>();
            for (AppOpsManager.OpEntry xtcOpEntry : xtcOpEntryList) {

                // Only entries with a non-empty times list are copied. The times and version lists
                // are handed to OpEntry as the same objects, not copies.
                if (xtcOpEntry.getTimes().size() > 0) {
                    opEntryList.add(new XtcPackageOps.OpEntry(xtcOpEntry.getOp(), xtcOpEntry.getTimes(),
                            xtcOpEntry.getAppVersionNames(), xtcOpEntry.getAppVersionTimes()));
                    addCurrentOp = true;
                }

            }
            // A package with no qualifying op is left out entirely. For example, a package with op
            // A (two times) and op B (no times) appears with only A, while one with only B is
            // dropped.
            if (addCurrentOp)
                packageOpsList.add(new XtcPackageOps(xtcPackageOps.getPackageName(), xtcPackageOps.getUid(), opEntryList));
        }
        return packageOpsList;
    }

}
