/*
 * Tracks the file paths the user has picked in the album and keeps every pick to one file type.
 * addSelectFilePath and removeSelectFilePath keep mSelectFiles and mCurrSelectFileType in step,
 * and the type returns to NONE whenever the list empties. getFileSelectState turns that state into
 * checkbox codes, using the same limit check that guards adding.
 */
package com.brirevan.camera.app.module.album.manager;

import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.log.LogUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理不同的已经选择的文件类型
 */
public class SelectManager {

    private static final String TAG = "SelectManager";

    /**
     * Types 0 and 3 are capped by maxSelectNumber, which starts at this value; type 1 is always
     * capped at MAX_SELECT_NUM_VIDEO.
     */
    private static final int MAX_SELECT_NUM_PHOTO = 9;
    private static final int MAX_SELECT_NUM_VIDEO = 1;

    public static final int REFRESH_CHECK = 100;

    public static final int WIDTH = 160;

    public static final int HEIGHT = 180;

    //根据选择状态决定是否显示checkbox：3可以显示，4/5/6不显示
    public static final int NORMAL = 3; //普通，选中的文件都显示可选 包含清空选中
    public static final int SELECTED = 4;  //选中
    public static final int CANNOT_SELECT = 5;  //另外一种类型不可被选中
    public static final int CANNOT_SELECT_MORE = 6; //超过最大选中数量

    //默认
    public static final int DEFAULT_SELECT_ALBUM_NUM = 1;

    // 还未选择任一文件
    private static final int NONE = 2;

    public static final String SELECT_PHOTO_NUM = "com.brirevan.camera.SELECT_PHOTO_NUM";

    public static final String SELECT_PHOTO_LIST = "com.brirevan.camera.SELECT_PHOTO_LIST";

    private int mCurrSelectFileType = NONE; //当前选中的是什么类型的文件

    private int maxSelectNumber = MAX_SELECT_NUM_PHOTO;

    private final List<String> mSelectFiles = new LinkedList<String>();

    public void setMaxSelectNumber(int maxSelectNumber) {
        this.maxSelectNumber = maxSelectNumber;
    }

    public int getCurrSelectFileType() {
        return mCurrSelectFileType;
    }

    /**
     * 获取选择文件集合
     */
    public List<String> getSelectFiles() {
        // Returns the live list, not a copy, so a caller's changes alter the selection without
        // updating mCurrSelectFileType.
        return mSelectFiles;
    }

    /**
     * 得到选择文件的数量
     */
    public int getSelectNum() {
        return mSelectFiles.size();
    }

    /**
     * 是否不能再添加该类型的文件
     */
    private boolean isCanAddFile(int type) {
        // True means the add is refused. Any type may start an empty selection, and a different
        // type is always refused. A type other than 0, 1 or 3 is refused once one of its files is
        // picked. Example: with maxSelectNumber 9 and nine photos chosen, a tenth photo is
        // refused.
        if (mCurrSelectFileType == NONE) {
            return false;
        } else if (mCurrSelectFileType != type) {
            return true;
        } else {
            switch (type) {
                case 0:
                case 3:
                    return mSelectFiles.size() >= maxSelectNumber;
                case 1:
                    return mSelectFiles.size() >= MAX_SELECT_NUM_VIDEO;
                default:
                    return true;
            }
        }
    }

    /**
     * 添加到选择文件集合
     *
     * @return 是否添加到集合
     */
    public boolean addSelectFilePath(PhotoData data) {
        // Paths are not checked for duplicates, so one file can be added twice and a later removal
        // takes out only the first copy.
        if (isCanAddFile(data.getType())) {
            return false;
        } else {
            mCurrSelectFileType = data.getType();
            String filePath = data.getPath();
            mSelectFiles.add(filePath);
            LogUtil.i(TAG, "addSelectFilePath: " + data);
            return true;
        }
    }

    /**
     * 移除所有的选中文件
     */
    public void removeAllSelectFilePath() {
        mSelectFiles.clear();
        mCurrSelectFileType = NONE;
    }

    /**
     * 从选择文件中移除该文件
     *
     * @return 是否移除成功
     */
    public boolean removeSelectFilePath(PhotoData data) {
        // Passing an unselected file gives index -1, which is skipped because LinkedList.remove(-1)
        // throws IndexOutOfBoundsException rather than returning null.
        int index = getFileIndex(data);
        String filePath = index < 0 ? null : mSelectFiles.remove(index);
        // Resetting to NONE on an empty list lets the next add start any type.
        if (mSelectFiles.size() == 0) {
            mCurrSelectFileType = NONE;
        }

        LogUtil.i(TAG, "removeSelectFilePath: " + data + ", removeResult: " + (filePath != null));
        return filePath != null;
    }

    /**
     * 得到文件的选择状态
     *
     * @return 文件的选择状态
     */
    public int getFileSelectState(PhotoData data) {
        if (mCurrSelectFileType == NONE) {
            return NORMAL;
        } else {
            // The selected state comes from the PhotoData flag, not from mSelectFiles, so the
            // caller must keep the two in agreement.
            if (data.getSelected()) {
                return SELECTED;
            } else if (data.getType() != mCurrSelectFileType) {
                return CANNOT_SELECT;
            } else {
                return isSelectedMax(data.getType()) ? CANNOT_SELECT_MORE : NORMAL;
            }
        }
    }

    /**
     * 是否达到文件选择的最大值
     *
     * @return 是否达到文件选择的最大值
     */
    private boolean isSelectedMax(int type) {
        return isCanAddFile(type);
    }

    /**
     * 得到文件的索引
     *
     * @return 文件的索引
     */
    public int getFileIndex(PhotoData data) {
        return mSelectFiles.indexOf(data.getPath());
    }

    @Override
    public String toString() {
        return "SelectManager{" +
                "mCurrSelectFileType=" + mCurrSelectFileType +
                ", maxSelectNumber=" + maxSelectNumber +
                ", mSelectFiles=" + mSelectFiles +
                '}';
    }
}
