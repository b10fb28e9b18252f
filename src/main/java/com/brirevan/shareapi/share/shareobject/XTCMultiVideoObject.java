package com.brirevan.shareapi.share.shareobject;

import java.util.ArrayList;

/**
 * Several VideoObject items shared together, in list order.
 */
public class XTCMultiVideoObject extends XTCShareObject {

    /**
     * Items keep list order; the list is stored, not copied.
     */
    private ArrayList<XTCVideoObject> videoObjectList;

    public void setVideoObjectList(ArrayList<XTCVideoObject> videoObjectList) {
        this.videoObjectList = videoObjectList;
    }
}
