package com.brirevan.camera.app.serve.interfaces;

import com.brirevan.camera.app.module.sticker.data.DbSticker;

import java.util.List;

/**
 * <p>描述：针对贴纸的DbSticker表的增删改查业务接口，外部必须用这里的接口，不要直接操作表 </p>
 */
public interface IStickerServe {

    /**
     * 清除缓存数据
     *
     * @return boolean
     */
    boolean clearData();

    /**
     * 增加贴纸
     *
     * @param dbSticker DbSticker
     * @return boolean
     */
    boolean addSticker(DbSticker dbSticker);

    /**
     * 批量增加贴纸
     *
     * @param dbStickers List<DbSticker>
     * @return boolean
     */
    Boolean addStickers(List<DbSticker> dbStickers);

    /**
     * 查询贴纸数据
     * 1、按照sortId降序排列
     * 2、imgPath不为null才查询
     *
     * @return List<DbSticker>
     */
    List<DbSticker> queryStickerListOrderBySortIdAndImgPathNotNull();

    /**
     * Unlike the sorted query, this includes rows whose imgPath is null.
     */
    List<DbSticker> queryAllSticker();

    /**
     * The lookup is by the stickerId column. When several rows match, only the first is returned.
     */
    DbSticker queryStickerById(int stickerId);

    boolean updateStickerById(DbSticker dbSticker);

    /**
     * This deletes every row whose stickerId column equals the given value.
     */
    boolean deleteSticker(int stickerId);

    /**
     * 判断贴纸表是否存在未读贴纸
     *
     * @return boolean true 存在
     */
    boolean isExistUnreadSticker();

    /**
     * 重置贴纸表的未读标记
     *
     * @return boolean true 成功
     */
    boolean updateStickerToRead();
}
