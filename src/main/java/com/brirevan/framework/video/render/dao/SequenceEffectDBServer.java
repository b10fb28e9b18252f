/*
 * Singleton data layer for sequence-frame effect rows and their render-package rows, stored in one
 * database through two RxDao instances. An effect is joined to its packages where
 * belongSequenceEffectId equals the effect's materialId, and on read it is filled in by
 * SequenceReplenishUtil.addExpressionDetectionBean. An in-memory map keyed by materialId is filled
 * by querySequenceEffectAll and by successful inserts and updates, but only while
 * setOpenCache(true) is in effect. querySequenceEffect reads that map whatever the flag is. The
 * insert-or-update methods look up an existing row first and then choose between insert and
 * update. No method here removes a cache entry.
 */
package com.brirevan.framework.video.render.dao;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.framework.video.render.dao.bean.DbRenderPackageInfo;
import com.brirevan.framework.video.render.dao.bean.DbXtcEffectInfo;
import com.brirevan.framework.video.render.util.SequenceReplenishUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 序列帧数据操作
 */

public class SequenceEffectDBServer {
    private static final String TAG = "SequenceEffectDBServer";
    private static volatile SequenceEffectDBServer mInstance;
    private Context mContext;
    private RxDao<DbXtcEffectInfo> sequenceEffectRxDao;
    private RxDao<DbRenderPackageInfo> renderPackageRxDao;

    /**
     * Holds the same effect objects that are handed to callers, so a caller's changes to a
     * returned object show up in later cache hits.
     */
    private HashMap<String, DbXtcEffectInfo> sequenceEffectDataCache;
    // 是否开启缓存数据
    private boolean isOpenCache;
    /**
     * Set to true after the first querySequenceEffectAll that returns a non-empty list while
     * caching is on, and never reset here.
     */
    private boolean isFinishCache;

    private SequenceEffectDBServer(Context context) {
        mContext = context.getApplicationContext();
        sequenceEffectRxDao = new RxDao<>(mContext, DbXtcEffectInfo.class, "db_xtc_render_effect.db");
        renderPackageRxDao = new RxDao<>(mContext, DbRenderPackageInfo.class, "db_xtc_render_effect.db");
        sequenceEffectDataCache = new HashMap<>();
    }

    public static SequenceEffectDBServer getInstance(Context context) {
        if (null == mInstance) {
            synchronized (SequenceEffectDBServer.class) {
                if (null == mInstance) {
                    mInstance = new SequenceEffectDBServer(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Only affects later reads and writes; turning the cache off does not clear it, and
     * querySequenceEffect still reads it.
     */
    public void setOpenCache(boolean openCache) {
        isOpenCache = openCache;
    }

    /**
     * 查询所有序列帧
     *
     * @return effect
     */
    public List<DbXtcEffectInfo> querySequenceEffectAll() {
        List<DbXtcEffectInfo> effects = sequenceEffectRxDao.queryForAll();
        if (CollectionUtil.isEmpty(effects)) {
            // An empty table returns null rather than an empty list, and leaves isFinishCache
            // unchanged.
            return null;
        }
        // 注入数据
        for (DbXtcEffectInfo effectInfo : effects) {
            String materialId = effectInfo.getMaterialId();
            SequenceReplenishUtil.addExpressionDetectionBean(effectInfo);
            effectInfo.setRenderPackageList(queryRenderPackage(materialId));

            if (isOpenCache) {
                // A later row with the same materialId replaces the earlier cache entry.
                sequenceEffectDataCache.put(effectInfo.getMaterialId(), effectInfo);
            }
        }
        if (isOpenCache && !isFinishCache) {
            isFinishCache = true;
        }

        return effects;
    }

    public boolean isFinishCache() {
        return isFinishCache;
    }

    public DbXtcEffectInfo querySequenceEffect(String materialId) {
        // 缓存处理
        DbXtcEffectInfo sequenceEffectCacheBean = sequenceEffectDataCache.get(materialId);
        // A cache hit skips the effect query and only reloads its render packages, so the result is
        // whatever object was last put, including any later changes to it.
        if (null != sequenceEffectCacheBean) {
            sequenceEffectCacheBean.setRenderPackageList(queryRenderPackage(materialId));
            return sequenceEffectCacheBean;
        }

        // On a cache miss, looks up the effect by its materialId column.
        DbXtcEffectInfo effectInfo = sequenceEffectRxDao.queryForFirst("materialId", materialId);
        if (null == effectInfo) {
            LogUtil.i(TAG, "querySequenceEffect is null materialId:" + materialId);
            return null;
        } else {
            effectInfo.setRenderPackageList(queryRenderPackage(materialId));
            // Results from a cache miss are not added to the cache; only querySequenceEffectAll,
            // insertSequenceEffect and updateSequenceEffect fill it.
            SequenceReplenishUtil.addExpressionDetectionBean(effectInfo);
        }
        return effectInfo;
    }

    private List<DbRenderPackageInfo> queryRenderPackage(String belongMaterialId) {
        // Packages are matched to their effect through belongSequenceEffectId, which holds the
        // effect's materialId.
        return renderPackageRxDao.queryByColumnName("belongSequenceEffectId",
                belongMaterialId);
    }

    /**
     * A package counts as the same package only when materialId, owning effect and name all match;
     * this lookup drives insertOrUpdateRenderPackage.
     */
    private DbRenderPackageInfo queryRenderPackageByMaterialId(String materialId,
                                                               String belongMaterialId, String name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("materialId", materialId);
        params.put("belongSequenceEffectId", belongMaterialId);
        params.put("name", name);

        return renderPackageRxDao.queryForFirst(params);
    }

    /**
     * 插入新特效
     *
     * @param customXtcEffectInfo e
     * @return true：成功，false失败
     */
    public boolean insertSequenceEffect(DbXtcEffectInfo customXtcEffectInfo) {
        boolean isInsertSuccess = sequenceEffectRxDao.insert(customXtcEffectInfo);
        // The effect is filled in and cached only if the database insert succeeded and caching is
        // on.
        if (isInsertSuccess && isOpenCache) {
            SequenceReplenishUtil.addExpressionDetectionBean(customXtcEffectInfo);
            sequenceEffectDataCache.put(customXtcEffectInfo.getMaterialId(), customXtcEffectInfo);
        }
        return isInsertSuccess;
    }

    public boolean insertRenderPackage(List<DbRenderPackageInfo> renderPackageInfos) {
        // Inserts in a batch with no check for existing rows, unlike insertOrUpdateRenderPackage.
        return renderPackageRxDao.insertForBatch(renderPackageInfos);
    }

    public boolean insertRenderPackage(DbRenderPackageInfo renderPackageInfo) {
        return renderPackageRxDao.insert(renderPackageInfo);
    }

    /**
     * 更新一堆数据
     *
     * @param packageInfos 数据
     * @return true：成功，false失败
     */
    public boolean updateRenderPackage(List<DbRenderPackageInfo> packageInfos) {
        return renderPackageRxDao.updateForBatch(packageInfos);
    }

    /**
     * 更新资源数据
     *
     * @param packageInfo 数据
     * @return true：成功，false失败
     */
    public boolean updateRenderPackage(DbRenderPackageInfo packageInfo) {
        return renderPackageRxDao.update(packageInfo);
    }

    /**
     * 更新了序列帧数据
     *
     * @param customXtcEffectInfo e
     * @return 更新成功
     */
    public boolean updateSequenceEffect(DbXtcEffectInfo customXtcEffectInfo) {
        boolean isSuccess = sequenceEffectRxDao.update(customXtcEffectInfo);
        if (isSuccess && isOpenCache) {
            LogUtil.i(TAG, "updateSequenceEffect into cache:" + customXtcEffectInfo);
            // Caches the caller's object as it is, without addExpressionDetectionBean or a package
            // list; the next querySequenceEffect hit reloads its packages.
            sequenceEffectDataCache.put(customXtcEffectInfo.getMaterialId(), customXtcEffectInfo);
        }
        return isSuccess;
    }

    /**
     * 增加或更新序列帧数据，不存在则新增
     *
     * @param customXtcEffectInfo e
     * @return true：成功，false失败
     */
    public boolean insertOrUpdateSequenceEffect(DbXtcEffectInfo customXtcEffectInfo) {
        if (null == customXtcEffectInfo) {
            LogUtil.i(TAG, "insertOrUpdateSequenceEffect is null");
            return false;
        }
        // 查找数据是否存在，存在更新，不存在插入
        DbXtcEffectInfo effectNow =
                querySequenceEffect(customXtcEffectInfo.getMaterialId());
        if (null == effectNow) {
            // 插入
            return insertSequenceEffect(customXtcEffectInfo);
        } else {
            // 更新
            return updateSequenceEffect(customXtcEffectInfo);
        }
    }

    /**
     * 增加或更新序列帧渲染资源数据，不存在则新增
     *
     * @param renderPackageInfo e
     * @return true：成功，false失败
     */
    public boolean insertOrUpdateRenderPackage(DbRenderPackageInfo renderPackageInfo) {
        if (null == renderPackageInfo) {
            LogUtil.i(TAG, "insertOrUpdateRenderPackage is null");
            return false;
        }

        // 查找数据是否存在，存在更新，不存在插入
        DbRenderPackageInfo packageInfo =
                queryRenderPackageByMaterialId(renderPackageInfo.getMaterialId(),
                        renderPackageInfo.getBelongSequenceEffectId(), renderPackageInfo.getName());

        if (null == packageInfo) {
            // 没有则新增
            return insertRenderPackage(renderPackageInfo);
        } else {
            // 更新
            renderPackageInfo.setId(packageInfo.getId());
            return updateRenderPackage(renderPackageInfo);
        }
    }

    /**
     * 删除特定渲染资源包的所有数据
     *
     * @param belongMaterialId 渲染资源包号码
     */
    public boolean deleteRenderPackage(String belongMaterialId) {
        // A null or empty id returns false without touching the database.
        if (TextUtils.isEmpty(belongMaterialId)) {
            LogUtil.i(TAG, "deleteRenderPackage belongMaterialId is null");
            return false;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("belongSequenceEffectId", belongMaterialId);
        // Deletes only package rows. Effect rows and cache entries stay, and a cached effect gets
        // an updated package list on its next querySequenceEffect.
        return renderPackageRxDao.deleteByColumnName(params);
    }

}
