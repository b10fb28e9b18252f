/*
 * Asks the system to wipe user data by broadcasting a factory-reset intent. It quietly does
 * nothing when the context is null, and it adds the calling package to the reason.
 */
package com.brirevan.ultraframework.os;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

/**
 * @Description:  恢复出厂设置
 */
public class RecoverySystemEx {

    /**
     * 恢复出厂设置，清空所有数据
     */
    public static void rebootWipeUserData(Context context, String reason) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // From SDK level 27, the reset action is limited to the "android" package. Older levels
        // use the legacy action name.
        if (Build.VERSION.SDK_INT >= 27) {
            intent.setAction("android.intent.action.FACTORY_RESET");
            intent.setPackage("android");
        } else {
            intent.setAction("android.intent.action.MASTER_CLEAR");
        }
        intent.addFlags(268435456);
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            // For package "com.a.b" and reason "x", the extra becomes "com.a.b  call for x" (two
            // spaces).
            reason = "app call for " + reason;
        } else {
            reason = packageName + "  call for " + reason;
        }
        intent.putExtra("android.intent.extra.REASON", reason);
        Log.w("RecoverySystemEx", "重启系统：" + reason);
        context.sendBroadcast(intent);
    }
}
