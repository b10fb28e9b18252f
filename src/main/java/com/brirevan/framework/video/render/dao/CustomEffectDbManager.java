/*
 * Process-wide singleton that opens the render-effect database through DatabaseHelper and
 * registers the effect and render-package table classes. The tables are registered only on the
 * call that creates the instance; the Context passed to any later call is ignored.
 */
package com.brirevan.framework.video.render.dao;

import android.content.Context;

import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.framework.video.render.dao.bean.DbRenderPackageInfo;
import com.brirevan.framework.video.render.dao.bean.DbXtcEffectInfo;
import com.brirevan.log.LogUtil;

/**
 * 自定义特效数据库管理
 */

public class CustomEffectDbManager {
    private static final String TAG = "CustomEffectDbManager";
    private static volatile CustomEffectDbManager mInstance;

    private DatabaseHelper databaseHelper;

    private CustomEffectDbManager(Context context) {
        // The application context is stored so that the long-lived singleton does not hold onto a
        // short-lived Context.
        databaseHelper = DatabaseHelper.getInstance(context.getApplicationContext(), "db_xtc_render_effect.db");
    }

    public static CustomEffectDbManager getInstance(Context context) {
        if (null == mInstance) {
            synchronized (CustomEffectDbManager.class) {
                if (null == mInstance) {
                    mInstance = new CustomEffectDbManager(context);
                    // Runs only once, on the same call that creates the instance.
                    mInstance.registerTable();
                }
            }
        }
        return mInstance;
    }

    /**
     * 注册特效与渲染资源包数据表
     */
    protected void registerTable() {
        LogUtil.d(TAG, "registerTable: start");
        databaseHelper.addTable(DbXtcEffectInfo.class);
        databaseHelper.addTable(DbRenderPackageInfo.class);
        LogUtil.d(TAG, "registerTable: finish");
    }
}
