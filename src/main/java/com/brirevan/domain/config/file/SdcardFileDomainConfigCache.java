/*
 * Serves as a cache inside a provider chain. fetchConfig always returns false, so it never
 * supplies config itself. When another provider delivers config, it writes that config to a file
 * path taken from FolderManager. It writes only when the running app's package name equals the
 * host given at construction.
 */
package com.brirevan.domain.config.file;

import android.content.Context;

import com.brirevan.domain.DomainConfig;
import com.brirevan.domain.config.DomainConfigCache;
import com.brirevan.domain.config.DomainConfigProvider;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FolderManager;

import java.io.File;

public class SdcardFileDomainConfigCache implements DomainConfigProvider, DomainConfigCache {
    private static final String TAG = "SdcardFileDomainConfigCache";

    private final Context context;
    private final String host;
    private final File configFile;

    public SdcardFileDomainConfigCache(Context context, String host) {
        this.context = context;
        this.host = host;
        // The path is resolved once, here, so later changes to FolderManager's path are not seen.
        configFile = new File(FolderManager.getInstance().getConfigFilePathForNormalApp());
    }

    @Override
    public void onConfigUpdate(DomainConfig config) {
        // If host is null, or differs from the package name, the update is ignored and nothing is
        // written.
        if (!context.getPackageName().equals(host)) {
            return;
        }
        LogUtil.i(TAG, "update: " + config);
        DomainConfig.write(configFile, config);
    }

    @Override
    public boolean fetchConfig(DomainConfigCache cache) {
        return false;
    }
}
