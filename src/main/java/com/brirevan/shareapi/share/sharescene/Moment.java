package com.brirevan.shareapi.share.sharescene;

/**
 * Shares to the moments (friends circle) app.
 */
public class Moment extends XTCShareScene {

    /**
     * Fixed package of the app serving this scene.
     */
    public static final String PACKAGE_NAME = "com.brirevan.moment";

    @Override
    public String getPackageName() {
        // Used as the scene's target and for the install check.
        return PACKAGE_NAME;
    }
}
