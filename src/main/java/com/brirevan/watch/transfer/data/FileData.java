package com.brirevan.watch.transfer.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件数据：文件信息随数据头发送，文件内容紧随其后
 */
@SuppressWarnings("unused")
public class FileData extends Data implements Cloneable {

    @SerializedName("path")
    private String path;

    @SerializedName("save_path")
    private String savePath;

    @SerializedName("length")
    private long length;

    @SerializedName("md5")
    private String md5;

    /**
     * 本端读写的文件，不参与传输
     */
    private transient RandomAccessFile accessFile;

    /**
     * Kept only on this end: Gson skips transient fields, so received, progress and success are
     * never sent.
     */
    private transient long received;

    private transient int progress;

    private transient boolean success;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public RandomAccessFile getAccessFile() {
        return accessFile;
    }

    public void setAccessFile(RandomAccessFile accessFile) {
        this.accessFile = accessFile;
    }

    public long getReceived() {
        return received;
    }

    public void setReceived(long received) {
        this.received = received;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * 关闭读写的文件
     */
    public void close() {
        // Safe to call twice, because the field is cleared after the first close. The field is
        // also cleared when close throws, so a failed close is never retried.
        if (accessFile != null) {
            try {
                accessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            accessFile = null;
        }
    }

    @Override
    public FileData clone() {
        try {
            // The copy is shallow, so the clone shares the same RandomAccessFile. close() on one
            // closes the stream for both, but clears only its own field.
            return (FileData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public byte getType() {
        return TYPE_FILE;
    }

    @Override
    public byte[] toBytes() {
        // The header holds path, save_path, length and md5, encoded with the platform default
        // charset.
        return new Gson().toJson(this).getBytes();
    }

    @Override
    public long getLength() {
        // The declared number of content bytes that follow the header.
        return length;
    }

    @Override
    public String getExtraData() {
        // A file carries no extra data. Its information travels in the header fields.
        return null;
    }

    @Override
    public String toString() {
        return "FileData{path='" + path + "', savePath='" + savePath + "', length=" + length
                + ", received=" + received + ", progress=" + progress + ", success=" + success + '}';
    }
}
