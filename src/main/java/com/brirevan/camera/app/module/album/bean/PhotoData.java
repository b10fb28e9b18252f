/*
 * One album item (photo, video, live photo or panorama) that can be sent between Android
 * components as a Parcelable. Each constructor sets only some fields, and the rest keep Java
 * defaults: null paths and bounds, false flags, and type 0, which is PHOTO. writeToParcel and the
 * Parcel constructor must handle the same ten fields in the same order, or a copy gets its values
 * in the wrong fields. getThumbnailPath falls back to the main path, so callers always get a
 * displayable path when path is set.
 */
package com.brirevan.camera.app.module.album.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * 图片数据
 */
public class PhotoData implements Parcelable {
    /**
     * Codes stored in type. PHOTO is 0, so a constructor that takes no type argument yields a
     * PHOTO.
     */
    public static final int PHOTO = 0;
    public static final int VIDEO = 1;
    public static final int LIVE_PHOTO = 2;
    public static final int PANORAMA_PHOTO = 3;

    // 图片名（含后缀名）
    private String fileName;
    // 图片路径
    private String path;
    //视频缩略路径
    private String thumbnailPath;
    // 图片所对应的视频的路径（实况拍摄视频）
    private String livePhotoVideoPath;
    // 拍摄日期
    private long dateTaken;
    // 图片信息
    private Rect mBounds;
    // 图片的真实压缩数据转byte
    private byte[] bitmapBytes;
    //图片的类型，分成图片、视频、实况图片、全景图片
    private int type;
    // 是否被选中
    private boolean selected;
    //敏感图片
    private boolean isSensitive = false;

    /**
     * type stays 0 (PHOTO) and thumbnailPath stays null, so getThumbnailPath returns path.
     */
    public PhotoData(String fileName, String path, long dateTaken) {
        this.fileName = fileName;
        this.path = path;
        this.dateTaken = dateTaken;
    }

    public PhotoData(String fileName, String path, String thumbPath, long dateTaken, int type) {
        this.fileName = fileName;
        this.path = path;
        this.thumbnailPath = thumbPath;
        this.dateTaken = dateTaken;
        this.type = type;
    }

    public PhotoData(String fileName, String path, long dateTaken, int type) {
        this.fileName = fileName;
        this.path = path;
        this.dateTaken = dateTaken;
        this.type = type;
    }

    /**
     * Marks sensitivity without a type, so the item is treated as a PHOTO (type 0).
     */
    public PhotoData(String fileName, String path, long dateTaken, boolean isSensitive) {
        this.fileName = fileName;
        this.path = path;
        this.dateTaken = dateTaken;
        this.isSensitive = isSensitive;
    }

    public PhotoData(String fileName, String path, long dateTaken, int type, boolean isSensitive) {
        this.fileName = fileName;
        this.path = path;
        this.dateTaken = dateTaken;
        this.type = type;
        this.isSensitive = isSensitive;
    }

    public PhotoData(String fileName, String path, String thumbnailPath, long dateTaken, int type, boolean isSensitive) {
        this.fileName = fileName;
        this.path = path;
        this.thumbnailPath = thumbnailPath;
        this.dateTaken = dateTaken;
        this.type = type;
        this.isSensitive = isSensitive;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: path first, fileName last.
     * Reordering either side without the other swaps values between fields.
     */
    protected PhotoData(Parcel in) {
        path = in.readString();
        thumbnailPath = in.readString();
        dateTaken = in.readLong();
        mBounds = in.readParcelable(Rect.class.getClassLoader());
        bitmapBytes = in.createByteArray();
        type = in.readInt();
        selected = in.readByte() != 0;
        livePhotoVideoPath = in.readString();
        isSensitive = in.readByte() != 0;
        fileName = in.readString();
    }

    /**
     * Android uses this to rebuild PhotoData objects and arrays from a Parcel; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<PhotoData> CREATOR = new Creator<PhotoData>() {
        @Override
        public PhotoData createFromParcel(Parcel in) {
            return new PhotoData(in);
        }

        @Override
        public PhotoData[] newArray(int size) {
            return new PhotoData[size];
        }
    };

    public Rect getBounds() {
        return mBounds;
    }

    public void setBounds(Rect mBounds) {
        this.mBounds = mBounds;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * A null or empty thumbnail path falls back to path. For example, thumbnailPath "" and path
     * "/a.jpg" returns "/a.jpg". The field keeps its raw value, so toString and parceling still
     * show the empty string.
     */
    public String getThumbnailPath() {
        if (TextUtils.isEmpty(thumbnailPath)) {
            return this.path;
        }
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public byte[] getBitmapBytes() {
        return bitmapBytes;
    }

    public void setBitmapBytes(byte[] bitmapBytes) {
        this.bitmapBytes = bitmapBytes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLivePhotoVideoPath() {
        return livePhotoVideoPath;
    }

    public void setLivePhotoVideoPath(String livePhotoVideoPath) {
        this.livePhotoVideoPath = livePhotoVideoPath;
    }

    public boolean isSensitive() {
        return isSensitive;
    }

    public void setSensitive(boolean sensitive) {
        isSensitive = sensitive;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * True only when type is 3; the other three type codes give false.
     */
    public boolean isPanoramaPhoto(){
        return type == PANORAMA_PHOTO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The two booleans are written as bytes 1 or 0, and the constructor turns any nonzero byte
     * back into true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(thumbnailPath);
        dest.writeLong(dateTaken);
        dest.writeParcelable(mBounds, flags);
        dest.writeByteArray(bitmapBytes);
        dest.writeInt(type);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(livePhotoVideoPath);
        dest.writeByte((byte) (isSensitive ? 1 : 0));
        dest.writeString(fileName);
    }

    /**
     * Prints every element of bitmapBytes, so the string grows with the size of the compressed
     * image data.
     */
    @Override
    public String toString() {
        return "PhotoData{" +
                "fileName='" + fileName + '\'' +
                ", path='" + path + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", livePhotoVideoPath='" + livePhotoVideoPath + '\'' +
                ", dateTaken=" + dateTaken +
                ", mBounds=" + mBounds +
                ", bitmapBytes=" + Arrays.toString(bitmapBytes) +
                ", type=" + type +
                ", selected=" + selected +
                ", isSensitive=" + isSensitive +
                '}';
    }
}
