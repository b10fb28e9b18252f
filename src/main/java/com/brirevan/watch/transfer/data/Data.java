package com.brirevan.watch.transfer.data;

/**
 * 传输数据
 */
public abstract class Data {
    /**
     * 表示起始标记的字节数组，用于校验
     */
    public static transient byte[] START_TAG = "XTC".getBytes();
    /**
     * 数据头
     * 头包长 | 内容
     * 3  XTC
     * 1  一个字节，0x01：message，0x02：file，0x03：ping
     * 4  四个字节，文件、消息的长度（包括 {@link com.brirevan.watch.transfer.data.FileData} 中的内容）
     */
    public static transient int HEADER_LENGTH = 8;

    /**
     * 文件
     */
    public static final transient byte TYPE_FILE = 2;
    /**
     * 消息
     */
    public static final transient byte TYPE_MSG = 1;
    /**
     * 心跳
     */
    public static final transient byte TYPE_PING = 3;


    /**
     * 获取类型
     * @see com.brirevan.watch.transfer.data.Data#TYPE_FILE
     * @see com.brirevan.watch.transfer.data.Data#TYPE_MSG
     * @return 返回类型
     */
    public abstract byte getType();

    /**
     * Serialized body written after the 8-byte header; its byte length is what the header's 4-byte
     * length field holds.
     */
    public abstract byte[] toBytes();

    /**
     * 获取长度
     * @return 文件、消息的长度（包括 {@link com.brirevan.watch.transfer.data.FileData} 中的内容）
     */
    public abstract long getLength();

    /**
     * 获取附带数据
     * @return 文件信息，事务ID等
     */
    public abstract String getExtraData();
}
