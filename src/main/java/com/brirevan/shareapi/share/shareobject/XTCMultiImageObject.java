package com.brirevan.shareapi.share.shareobject;

import java.util.ArrayList;

/**
 * Several ImageObject items shared together, in list order.
 */
public class XTCMultiImageObject extends XTCShareObject {

    /**
     * Items keep list order; the list is stored, not copied.
     */
    private ArrayList<XTCImageObject> imagePathList;

    public void setImagePathList(ArrayList<XTCImageObject> imagePathList) {
        this.imagePathList = imagePathList;
    }
}
