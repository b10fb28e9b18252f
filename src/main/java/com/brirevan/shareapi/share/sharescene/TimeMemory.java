package com.brirevan.shareapi.share.sharescene;

/**
 * Shares to the time memory app, which stores the share silently.
 */
public class TimeMemory extends XTCShareScene {

    /**
     * Fixed package of the app serving this scene.
     */
    public static final String PACKAGE_NAME = "com.brirevan.timememory";

    @Override
    public String getPackageName() {
        // Used as the scene's target and for the install check.
        return PACKAGE_NAME;
    }
}
