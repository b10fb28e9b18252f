package com.brirevan.shareapi.share.communication;

import com.brirevan.shareapi.share.shareobject.XTCShareMessage;

import java.io.Serializable;

/**
 * A scene app asking this app to show a message shared from it, for example when the user opens
 * a shared photo in the chat.
 */
public class ShowMessageFromXTC {

    public static final String EXTRA_REQUEST = "com.brirevan.shareapi.extra.SHOW_REQUEST";

    public static class Request implements Serializable {

        private final XTCShareMessage message;

        public Request(XTCShareMessage message) {
            this.message = message;
        }

        public XTCShareMessage getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "ShowMessageFromXTC.Request{message=" + message + "}";
        }
    }
}
