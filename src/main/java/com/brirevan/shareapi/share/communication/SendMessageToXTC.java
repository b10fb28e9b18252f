package com.brirevan.shareapi.share.communication;

import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.shareapi.share.sharescene.XTCShareScene;

import java.io.Serializable;

/**
 * Sending a message from this app to a share scene of the watch.
 */
public class SendMessageToXTC {

    /** Started in the scene's app to share with the user's choice there. */
    public static final String ACTION_SEND = "com.brirevan.shareapi.action.SEND_MESSAGE";
    /** Broadcast to the scene's app to share without any screen; the result comes to the callback. */
    public static final String ACTION_SEND_SILENTLY = "com.brirevan.shareapi.action.SEND_MESSAGE_SILENTLY";

    /**
     * These keys are shared with the scene apps; renaming one breaks the exchange with any app
     * that reads the old key.
     */
    public static final String EXTRA_REQUEST = "com.brirevan.shareapi.extra.REQUEST";
    public static final String EXTRA_APP_KEY = "com.brirevan.shareapi.extra.APP_KEY";
    public static final String EXTRA_APP_NAME = "com.brirevan.shareapi.extra.APP_NAME";
    public static final String EXTRA_APP_ICON = "com.brirevan.shareapi.extra.APP_ICON";
    /** Package the scene's app answers to, with a BaseResponse in an intent to its launcher. */
    public static final String EXTRA_CALLER_PACKAGE = "com.brirevan.shareapi.extra.CALLER_PACKAGE";
    public static final String EXTRA_CALLBACK = "com.brirevan.shareapi.extra.CALLBACK";

    /**
     * Serializable because it is put into an intent as an extra. message and scene must be
     * serializable as well, or writing the intent fails.
     */
    public static class Request implements Serializable {

        private XTCShareMessage message;
        private XTCShareScene scene;

        public void setMessage(XTCShareMessage message) {
            this.message = message;
        }

        public XTCShareMessage getMessage() {
            return message;
        }

        /**
         * With no scene set, the user is asked to pick chat or moment when the request is sent.
         */
        public void setScene(XTCShareScene scene) {
            this.scene = scene;
        }

        public XTCShareScene getScene() {
            return scene;
        }
    }
}
