/*
 * Settings that tell the album list how to behave: a mode code, whether several items can be
 * selected, whether tapping enlarges a picture, whether long press is allowed, and whether the
 * list was opened by a third-party app. Subclasses in this package fix all flags in their
 * constructors through package-private setters. Other code can only read the flags, although it
 * can change type.
 */
package com.brirevan.camera.app.module.album.config;

import com.brirevan.camera.app.module.album.data.AlbumConstant;

public abstract class AbsAlbumListConfig {

    /**
     * Starts as SELF_SINGLE, which matches the default values of the boolean flags below.
     */
    private int type = AlbumConstant.AlbumListConfigType.SELF_SINGLE;

    /**
     * Albumlist列表是否支持多选 true为支持 false为不支持
     */
    private boolean supportMultiple = false;

    /**
     * 点击图片是否支持直接放大
     */
    private boolean enlargePreview = true;

    /**
     * 是否允许长按图片 true为允许 false为不允许
     */
    private boolean supportLongClick = true;

    /**
     * 是否由第三方进入Abumlist true为第三方 false为相册
     */
    private boolean isFromThird = false;

    /**
     * Package-private, so only classes in this package can subclass the config.
     */
    AbsAlbumListConfig() {
    }

    public int getType() {
        return type;
    }

    /**
     * Public, unlike the flag setters, so changing type later leaves the flags as the constructor
     * set them, and the two can disagree.
     */
    public void setType(int type) {
        this.type = type;
    }

    public boolean isSupportMultiple() {
        return supportMultiple;
    }

    void setSupportMultiple(boolean supportMultiple) {
        this.supportMultiple = supportMultiple;
    }

    public boolean isEnlargePreview() {
        return enlargePreview;
    }

    void setEnlargePreview(boolean enlargePreview) {
        this.enlargePreview = enlargePreview;
    }

    public boolean isSupportLongClick() {
        return supportLongClick;
    }

    void setSupportLongClick(boolean supportLongClick) {
        this.supportLongClick = supportLongClick;
    }

    public boolean isFromThird() {
        return isFromThird;
    }

    void setFromThird(boolean fromThird) {
        isFromThird = fromThird;
    }

    @Override
    public String toString() {
        return "AbsAlbumListConfig{" +
                "type=" + type +
                ", supportMultiple=" + supportMultiple +
                ", enlargePreview=" + enlargePreview +
                ", supportLongClick=" + supportLongClick +
                ", isFromThird=" + isFromThird +
                '}';
    }
}
