/*
 * Wraps a DAO over "emoticon_template.db" for DbEmoticonTemplate records, keyed on the
 * "emoticonId" column for single-record lookups, updates and deletes. Two queries drop down to the
 * raw ORMLite Dao to build WHERE clauses through its query builder. Instances come from a
 * synchronized getInstance that keeps a soft-referenced copy and rebuilds it after the garbage
 * collector clears it.
 */
package com.brirevan.camera.app.module.emoticon.service;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.brirevan.camera.app.module.emoticon.db.DbEmoticonTemplate;
import com.brirevan.camera.app.module.emoticon.service.dao.EmoticonTemplateService;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;

import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmoticonTemplateServiceImpl implements EmoticonTemplateService {

    private static final String TAG = "EmoticonTemplateServiceImpl";

    /**
     * The garbage collector may clear this reference under memory pressure, after which
     * getInstance builds a fresh instance.
     */
    private static volatile SoftReference<EmoticonTemplateServiceImpl> sSoftReference;

    private final RxDao<DbEmoticonTemplate> templateRxDao;

    /* SoftReference内存泄漏，不要在此类中持有Activity或Fragment */
    public static synchronized EmoticonTemplateServiceImpl getInstance(Context context) {
        if (sSoftReference == null) { // 第一次创建
            EmoticonTemplateServiceImpl emoticonTemplateService =  new EmoticonTemplateServiceImpl(context);
            sSoftReference = new SoftReference<>(emoticonTemplateService);
        }
        // Reads the reference after the first-use check; a null result means the collector cleared
        // it, so a new instance replaces it.
        EmoticonTemplateServiceImpl emoticonTemplateService = sSoftReference.get();
        if (emoticonTemplateService == null) {
            emoticonTemplateService = new EmoticonTemplateServiceImpl(context);
            sSoftReference = new SoftReference<>(emoticonTemplateService);
        }
        return emoticonTemplateService;
    }

    private EmoticonTemplateServiceImpl(Context context) {
        // Stores only the application context, so an Activity passed in is not kept alive by this
        // long-lived object.
        templateRxDao = new RxDao<>(context.getApplicationContext(), DbEmoticonTemplate.class, "emoticon_template.db");
    }

    @Override
    public boolean clearResource() {
        return templateRxDao.clearTableData();
    }

    @Override
    public boolean addEmoticonTemplate(DbEmoticonTemplate dbEmoticonTemplate) {
        return templateRxDao.insert(dbEmoticonTemplate);
    }

    @Override
    public Boolean addEmoticonTemplateList(List<DbEmoticonTemplate> dbEmoticonTemplateList) {
        return templateRxDao.insertForBatch(dbEmoticonTemplateList);
    }

    /**
     * 查询已经下载的表情（status为1且imgPath不为空）
     */
    @Override
    public List<DbEmoticonTemplate> queryDownloadedTemplateList() {
        try {
            Dao<DbEmoticonTemplate, ?> dao = templateRxDao.getDao();
            // Builds "status = 1 AND imgPath IS NOT NULL" through the query builder.
            Where<DbEmoticonTemplate, ?> where = dao.queryBuilder().where().eq("status", 1).and().isNotNull("imgPath");
            return where.query();
        } catch (SQLException e) {
            // On SQLException the error is logged and null is returned instead of an empty list,
            // so callers must handle null.
            LogUtil.e(TAG, e);
        }
        return null;
    }

    @Override
    public List<DbEmoticonTemplate> queryAllTemplate() {
        return templateRxDao.queryForAll();
    }

    /**
     * 检查出新的表情（zipUrl列不为空的记录）
     *
     * @return  新表情的集合
     */
    @Override
    public List<DbEmoticonTemplate> queryNewTemplates() {
        List<DbEmoticonTemplate> dbEmoticonTemplateList = null;
        try {
            Dao<DbEmoticonTemplate, ?> dao = templateRxDao.getDao();
            // Any row with a non-null zipUrl counts, whatever its status or version; a
            // SQLException leaves the result null.
            Where<DbEmoticonTemplate, ?> where = dao.queryBuilder().where().isNotNull("zipUrl");
            dbEmoticonTemplateList = where.query();
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
        }
        return dbEmoticonTemplateList;
    }

    @Override
    public DbEmoticonTemplate queryEmoticonTemplateById(int emoticonId) {
        Map<String, Object> map = new HashMap<>();
        map.put("emoticonId", emoticonId);
        // Returns the first row whose emoticonId equals the argument.
        return templateRxDao.queryForFirst(map);
    }

    @Override
    public boolean updateEmoticonTemplateById(DbEmoticonTemplate dbEmoticonTemplate) {
        // Matches on the emoticonId carried by the given template, so the id must already be set.
        return templateRxDao.updateBy(dbEmoticonTemplate, "emoticonId", dbEmoticonTemplate.getEmoticonId());
    }

    @Override
    public boolean deleteEmoticonTemplate(int emoticonId) {
        return templateRxDao.deleteByColumnName("emoticonId", emoticonId);
    }
}
