package com.brirevan.ui.widget.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明 ：CTA 权限说明，列出应用申请的危险权限
 */
public class CtaPermissionUtil {

    /**
     * Labels of the dangerous permissions the package asks for, in manifest order, one per line of
     * the CTA dialog. A permission the system cannot describe is listed by its name; an unknown
     * package gives an empty list.
     */
    public static List<String> getAuthorityInfos(Context context, String packageName) {
        List<String> infos = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // GET_PERMISSIONS is what fills requestedPermissions.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return infos;
        }
        // A package that requests no permissions has a null array.
        if (packageInfo.requestedPermissions == null) {
            return infos;
        }
        for (String permission : packageInfo.requestedPermissions) {
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                // Only the base level is compared, with higher flag bits masked off, so a
                // dangerous permission that carries extra flags still counts.
                if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                    infos.add(String.valueOf(info.loadLabel(pm)));
                }
            } catch (PackageManager.NameNotFoundException e) {
                infos.add(permission);
            }
        }
        return infos;
    }
}
