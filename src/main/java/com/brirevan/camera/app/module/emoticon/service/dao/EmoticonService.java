package com.brirevan.camera.app.module.emoticon.service.dao;

import com.brirevan.camera.app.module.emoticon.db.DbEmoticon;

import java.util.List;

/**
 * Contract for the DbEmoticon table. emoticonName acts as the key for the query, update and delete
 * methods, and a name lookup yields a single record.
 */
public interface EmoticonService {

    /**
     *  删除表中所有记录
     *
     * @return true表示成功删除数据，false表示删除数据失败
     */
    boolean deleteAll();

    /**
     * 从表中获取所有表情信息表
     *
     * @return 表情信息列表
     */
    List<DbEmoticon> queryAll();

    /**
     * 从表情信息表中删除表情信息记录，以表情名称作为关键字进行删除
     *
     * @param emoticonName 表情名
     * @return  true表示成功删除数据，false表示没有删除数据
     */
    boolean deleteEmoticonByName(String emoticonName);

    /**
     * 从表情信息表中查找表情信息记录，以表情名称作为关键字进行查找
     *
     * @param emoticonName 表情名
     * @return  表情信息表中的一条记录
     */
    DbEmoticon queryEmoticonByName(String emoticonName);

    /**
     * 更新表情信息表中的记录
     *
     * @param dbEmoticon  新数据的表情
     * @return true表示更新成功，false表示更新失败
     */
    boolean updateEmoticonByName(DbEmoticon dbEmoticon);

    /**
     * 向表情信息表中批量更新数据
     *
     * @param dbEmoticons 表情列表
     * @return true表示成功更新数据，false表示更新数据失败
     */
    boolean updateEmoticonList(List<DbEmoticon> dbEmoticons);

    /**
     * 向表情信息表中添加一条记录
     *
     * @param dbEmoticon  表情信息
     * @return true表示成功插入数据，false表示插入数据失败
     */
    boolean addEmoticon(DbEmoticon dbEmoticon);

    /**
     * 向表情信息表中批量增加数据
     *
     * @param dbEmoticonList  表情信息集合
     * @return true表示成功插入数据，false表示插入数据失败
     */
    boolean addEmoticonList(List<DbEmoticon> dbEmoticonList);
}
