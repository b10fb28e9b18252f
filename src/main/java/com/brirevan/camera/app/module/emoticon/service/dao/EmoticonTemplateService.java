package com.brirevan.camera.app.module.emoticon.service.dao;

import com.brirevan.camera.app.module.emoticon.db.DbEmoticonTemplate;

import java.util.List;

/**
 * Contract for the DbEmoticonTemplate table, keyed by emoticonId. addEmoticonTemplateList returns
 * a boxed Boolean, unlike the other methods.
 */
public interface EmoticonTemplateService {

    /**
     * 删除表中所有记录
     *
     * @return true表示成功删除数据，false表示没有删除数据
     */
    boolean clearResource();

    /**
     * 向表情信息表中添加一条记录
     *
     * @param dbEmoticonTemplate 数据库中表情模板的一条记录
     * @return true表示成功插入数据，false表示没有插入数据
     */
    boolean addEmoticonTemplate(DbEmoticonTemplate dbEmoticonTemplate);

    /**
     * 向表情信息表中批量增加数据
     *
     * @param dbEmoticonTemplateList  表情信息集合
     * @return true表示成功插入数据，false表示没有插入数据
     */
    Boolean addEmoticonTemplateList(List<DbEmoticonTemplate> dbEmoticonTemplateList);

    /**
     * 查询已经下载的表情
     *
     * @return  满足条件的下载好的表情集合
     */
    List<DbEmoticonTemplate> queryDownloadedTemplateList();

    /**
     * 从表中获取所有表情模板信息表记录
     *
     * @return 表情模板列表
     */
    List<DbEmoticonTemplate> queryAllTemplate();

    /**
     * 检查出新的表情，即zipUrl列不为空的记录
     *
     * @return 新表情的集合
     */
    List<DbEmoticonTemplate> queryNewTemplates();

    /**
     * 从表情信息表中查找表情信息记录，以表情id作为关键字进行查找
     *
     * @param emoticonId  表情id
     * @return 满足条件的表情
     */
    DbEmoticonTemplate queryEmoticonTemplateById(int emoticonId);

    /**
     * 更新表情信息表中的记录
     *
     * @param dbEmoticonTemplate  新数据
     * @return  true表示更新成功，false表示更新失败
     */
    boolean updateEmoticonTemplateById(DbEmoticonTemplate dbEmoticonTemplate);

    /**
     * 从表情信息表中删除表情信息记录，以表情id作为关键字进行删除
     *
     * @param emoticonId 表情id
     * @return  true表示成功删除数据，false表示没有删除数据
     */
    boolean deleteEmoticonTemplate(int emoticonId);

}
