package com.brirevan.shareapi.share.shareobject;

import java.io.Serializable;

/**
 * The message shared: its object and a description shown with it.
 */
public class XTCShareMessage implements Serializable {

    /**
     * Travels with the message when serialized; null until set.
     */
    private XTCShareObject shareObject;
    private String description;

    public void setShareObject(XTCShareObject shareObject) {
        this.shareObject = shareObject;
    }

    /**
     * Separate from any description held by the share object itself.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
