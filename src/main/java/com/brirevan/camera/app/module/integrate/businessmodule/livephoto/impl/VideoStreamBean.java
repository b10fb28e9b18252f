/*
 * Pairs one encoded H.264 chunk with the wall-clock millisecond time it was queued. The encoder
 * strategy uses that time to decide which chunks to drop from its queue and which to skip when
 * writing a clip.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.livephoto.impl;

public class VideoStreamBean {
    private byte[] h264data;
    private long createTime;

    public VideoStreamBean(byte[] h264data, long createTime) {
        this.h264data = h264data;
        this.createTime = createTime;
    }

    public byte[] getH264data() {
        return h264data;
    }

    public void setH264data(byte[] h264data) {
        this.h264data = h264data;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
