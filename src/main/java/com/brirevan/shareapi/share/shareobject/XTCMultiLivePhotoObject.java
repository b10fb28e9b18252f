package com.brirevan.shareapi.share.shareobject;

import java.util.ArrayList;

/**
 * Several LivePhotoObject items shared together, in list order.
 */
public class XTCMultiLivePhotoObject extends XTCShareObject {

    /**
     * Items keep list order; the list is stored, not copied.
     */
    private ArrayList<XTCLivePhotoObject> photoObjectList;

    public void setPhotoObjectList(ArrayList<XTCLivePhotoObject> photoObjectList) {
        this.photoObjectList = photoObjectList;
    }
}
