package com.brirevan.shareapi.share.shareobject;

/**
 * A live photo: the still image and the short video that goes with it.
 */
public class XTCLivePhotoObject extends XTCShareObject {

    /**
     * Both paths are fixed at construction and are never changed afterwards.
     */
    private final String imagePath;
    private final String videoPath;

    public XTCLivePhotoObject(String imagePath, String videoPath) {
        this.imagePath = imagePath;
        this.videoPath = videoPath;
    }
}
