/*
 * Builds data objects for the transfer protocol and writes them as frames. newFile and newMd5File
 * wrap a local file for sending, and the second also computes its MD5. newData turns a received
 * type byte and JSON body into the matching Data subclass. fillData does the reverse, writing a
 * frame of tag, type, length and JSON body.
 */
package com.brirevan.watch.transfer.util;

import com.google.gson.Gson;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.transfer.data.Data;
import com.brirevan.watch.transfer.data.FileData;
import com.brirevan.watch.transfer.data.MessageData;
import com.brirevan.watch.transfer.data.PingData;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 用于创建、填充数据
 */
@SuppressWarnings("unused")
public class DataHelper {

    private static final String TAG = "Transfer_DataHelper";

    public static FileData newFile(String path, String mode) {
        FileData fileData = new FileData();

        try {
            RandomAccessFile accessFile = new RandomAccessFile(path, mode);
            fileData.setPath(path);
            fileData.setSavePath(path);
            fileData.setLength(accessFile.length());
            fileData.setAccessFile(accessFile);
        } catch (IOException e) {
            LogUtil.w(TAG, "read file err", e);
        }

        return fileData;
    }

    public static FileData newMd5File(String path, String mode) {
        FileData fileData = newFile(path, mode);
        // Hashing reads the whole file but seeks back to the start, so the same handle can be read
        // again afterwards.
        String md5 = MD5Util.md5(fileData.getAccessFile());
        fileData.setMd5(md5);

        return fileData;
    }

    private static Data fromBytes(int type, byte[] bytes) {
        String jsonStr = new String(bytes);
        Gson gson = new Gson();

        Data data;
        switch (type) {
            case Data.TYPE_MSG:
                data = gson.fromJson(jsonStr, MessageData.class);
                break;
            case Data.TYPE_FILE:
                data = gson.fromJson(jsonStr, FileData.class);
                break;
            case Data.TYPE_PING:
                data = gson.fromJson(jsonStr, PingData.class);
                break;
            default:
                LogUtil.w(TAG, "error type:" + type);
                data = new MessageData();
                break;
        }

        return data;
    }

    public static Data newData(byte type, byte[] bytes) {
        return fromBytes(type, bytes);
    }

    public static void fillData(ByteBuf byteBuf, Data data) {
        //写入标记
        byteBuf.writeBytes(Data.START_TAG);
        // 写入类型
        byteBuf.writeByte(data.getType());
        // 写入长度
        byte[] bytes = data.toBytes();
        // The length field counts the JSON bytes, not getLength(). For example, a 40-byte body
        // gives the 8-byte header plus 40, so 48 bytes are written in all.
        byteBuf.writeInt(bytes.length);
        // 写入数据
        byteBuf.writeBytes(bytes);
    }
}
