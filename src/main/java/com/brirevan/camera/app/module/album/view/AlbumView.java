package com.brirevan.camera.app.module.album.view;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.camera.app.module.album.bean.PhotoData;

import java.util.List;

/**
 * 相册列表
 *
 */
public interface AlbumView extends MvpView {

    /**
     * 是否显示照片加载View
     *
     * @param isShow
     */
    void showLoadView(boolean isShow);

    /**
     * 是否显示空View
     *
     * @param isShow
     */
    void showNoDataView(boolean isShow);

    /**
     * 删除选中的文件
     *
     * @param folderName
     */
    void deleteSelectFiles(String folderName);

    /**
     * 移除图片View
     *
     * @param thumbImages
     * @param position
     */
    void removeItem(List<PhotoData> thumbImages, int position);

    /**
     * 更新图片View
     *
     * @param thumbImages
     * @param position
     */
    void updateItem(List<PhotoData> thumbImages, int position);

    /**
     * 设置缩略图
     */
    void setThumbImages(List<PhotoData> thumbImages);


    /**
     * 初始化RecycleView
     */
    void initRecycler();

    /**
     * Receives the number of selected photos together with the reminder text to display for that
     * count.
     */
    void updateSelectedReminder(int selectedCount,String reminder);
}
