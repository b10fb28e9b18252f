package com.brirevan.shareapi.share.shareobject;

/**
 * One image file, with an optional description shown beside it.
 */
public class XTCImageObject extends XTCShareObject {

    /**
     * Set only through the setter; null until then.
     */
    private String imagePath;
    private String description;

    /**
     * Stored as given; no check on the path.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
