/*
 * Heartbeat payload carrying a creation time, set at construction, and a receive time, set through
 * its setter, so toString can report the delay between them. It serializes itself to JSON through
 * Gson under the create_time and receive_time names and reports the ping type.
 */
package com.brirevan.watch.transfer.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PingData extends Data {

    @SerializedName("create_time")
    private long createTime;

    @SerializedName("receive_time")
    private long receiveTime;

    public PingData() {
        createTime = System.currentTimeMillis();
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only the creation timestamp and ignores receiveTime, so a decoded copy
        // with a receive time set still equals the original.
        return obj instanceof PingData && ((PingData)obj).getCreateTime() == this.createTime;
    }

    @Override
    public byte getType() {
        return TYPE_PING;
    }

    @Override
    public byte[] toBytes() {
        return new Gson().toJson(this).getBytes();
    }

    @Override
    public long getLength() {
        return 0;
    }

    @Override
    public String getExtraData() {
        return null;
    }

    @Override
    public String toString() {
        return "createTime:" + createTime + " receiveTime:" + receiveTime + " delay:" + (receiveTime - createTime);
    }
}
