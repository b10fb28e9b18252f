package com.brirevan.shareapi.share.sharescene;

import java.io.Serializable;

/**
 * Where a message is shared to; each scene is served by one app of the watch.
 */
public abstract class XTCShareScene implements Serializable {

    /**
     * Must name the one app that serves the scene, as checked by ShareUtil.isInstallScene.
     */
    public abstract String getPackageName();
}
