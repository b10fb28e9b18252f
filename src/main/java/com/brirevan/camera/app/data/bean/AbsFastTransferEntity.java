/*
 * Builds a string map of a file's type, size in bytes and name for transfer reporting from a
 * PhotoData. The constructor reads the values once from the file on disk; setters can override
 * them, and getHashMap copies the current fields into one reused map and returns that map itself.
 */
package com.brirevan.camera.app.data.bean;

import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * description: 文件模块-热点传输 上报数据param实体类
 */

public class AbsFastTransferEntity {

    /**
     * 根据type区分：照片0;cropPhoto(剪辑照片)1;correctionPhoto(矫正照片)2;livePhoto(动态照片)3;
     * videos(视频)4,other(其他)5;
     */
    private static final String FILE_TYPE = "fileType";    //文件类型
    private static final String FILE_LENGTH = "fileLength";    //文件大小
    private static final String FILE_NAME = "fileName";    //文件名称
    private static final String FILE_NAME_UNKNOWN = "unknown";    //文件名称为unknown:未知文件
    private int fileType;
    private long fileLength; //文件大小 byte
    private String fileName;    //文件名称

    private HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * A nonexistent file yields length 0 and name "unknown" instead of an error; the type comes
     * from PhotoData in both branches.
     */
    public AbsFastTransferEntity(PhotoData photoData) {
        fileType = photoData.getType();
        if (!FileUtils.isFileExists(photoData.getPath())) {
            fileLength = 0;
            fileName = FILE_NAME_UNKNOWN;
        } else {
            File file = new File(photoData.getPath());
            fileLength = file.length();
            fileName = FileUtils.getFileName(photoData.getPath());
        }
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Takes an int, so a length above Integer.MAX_VALUE (about 2 GB) can only come from the
     * constructor, which stores the full long from File.length.
     */
    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public HashMap<String, String> getHashMap() {
        mHashMap.put(FILE_TYPE, String.valueOf(fileType));
        mHashMap.put(FILE_LENGTH, String.valueOf(fileLength));
        mHashMap.put(FILE_NAME, fileName);
        return mHashMap;
    }
}
