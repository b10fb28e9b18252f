/*
 * Declares what a media source gives the recognizer: lists of items to recognize or roll back, a
 * data name mapped to its file path, moves of a named file to the normal or NSFW folder reported
 * as a boolean, and its data type.
 */
package com.brirevan.album.nsfw.helper.interfaces;

import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.rollback.bean.AlbumNsfwRollBackBean;

import java.util.List;

/**
 * Description : 作为帮助数据进出的抽象类
 *
 */
public interface IAlbumNsfwDataHelper {

    /**
     * 加载需要识别的数据
     */
    List<AlbumNsfwRecognizeBean> loadRecognizeData();

    /**
     * 获取数据的文件路径
     *
     * @param dataName
     */
    String getFilePath(String dataName);

    /**
     * 移动文件到正常文件夹
     *
     * @param dataName
     */
    boolean moveToNormalFolder(String dataName);

    /**
     * 移动文件到异常文件夹
     *
     * @param dataName
     */
    boolean moveToNsfwFolder(String dataName);

    int getDataType();

    List<AlbumNsfwRollBackBean> loadRollbackData();
}
