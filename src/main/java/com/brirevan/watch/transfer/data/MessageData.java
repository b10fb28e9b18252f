package com.brirevan.watch.transfer.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 消息数据，内容放在附带数据中
 */
@SuppressWarnings("unused")
public class MessageData extends Data {

    /**
     * The message content travels here. It is the only field this class adds to the header.
     */
    @SerializedName("extra_data")
    private String extraData;

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public byte getType() {
        return TYPE_MSG;
    }

    @Override
    public byte[] toBytes() {
        return new Gson().toJson(this).getBytes();
    }

    @Override
    public long getLength() {
        // 消息没有跟随的文件内容
        return 0;
    }

    @Override
    public String getExtraData() {
        // Unlike FileData, a message's payload is this string, not trailing bytes.
        return extraData;
    }

    @Override
    public String toString() {
        return "MessageData{extraData='" + extraData + "'}";
    }
}
