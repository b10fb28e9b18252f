package com.brirevan.shareapi.share.sharescene;

/**
 * Shares to the chat app, to one friend or group picked there.
 */
public class Chat extends XTCShareScene {

    public static final String PACKAGE_NAME = "com.brirevan.weichat";

    /**
     * Passed on as given; no range check is made here.
     */
    private int friendType;

    /**
     * Which kinds of friends the chat app offers to pick from.
     */
    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    @Override
    public String getPackageName() {
        // Used as the scene's target and for the install check.
        return PACKAGE_NAME;
    }
}
