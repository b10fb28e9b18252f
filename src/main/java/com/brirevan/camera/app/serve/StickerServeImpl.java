/*
 * Implements the sticker table operations on one RxDao for DbSticker in "beauty_sticker.db",
 * handed out as a process-wide instance held through a SoftReference. Plain inserts, lookups,
 * updates and deletes go to RxDao helpers keyed by column name. The sorted listing and the
 * read-flag methods build OrmLite queries directly from getDao(). Rows whose imgPath is null are
 * left out of the listing and the unread checks.
 */
package com.brirevan.camera.app.serve;

import android.content.Context;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.serve.interfaces.IStickerServe;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;

import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：针对贴纸的DbSticker表的增删改查业务实现类 </p>
 */
public class StickerServeImpl implements IStickerServe {
    private static final String TAG = "StickerServeImpl";

    /**
     * The single DAO that every method goes through, built once per instance in the constructor.
     */
    private final RxDao<DbSticker> stickerRxDao;

    // 创建一个私有静态实例（但不初始化）
    private volatile static SoftReference<StickerServeImpl> sSoftReference;

    /**
     * 获取一个单例的实例
     *
     * @param context Context
     * @return StickerServeImpl
     */
    public static synchronized StickerServeImpl getInstance(Context context) {
        if (sSoftReference == null) {
            sSoftReference = new SoftReference<>(new StickerServeImpl(context));
        }
        // If the collector cleared the soft referent, get() returns null and a new instance with
        // its own DAO replaces it; synchronized keeps two callers from building separate instances
        // at once.
        StickerServeImpl stickerServe = sSoftReference.get();
        if (stickerServe == null) {
            stickerServe = new StickerServeImpl(context);
            sSoftReference = new SoftReference<>(stickerServe);
        }
        return stickerServe;
    }

    private StickerServeImpl(Context context) {
        stickerRxDao = new RxDao<>(context.getApplicationContext(), DbSticker.class,
                "beauty_sticker.db");
    }

    @Override
    public boolean clearData() {
        return stickerRxDao.clearTableData();
    }

    @Override
    public boolean addSticker(DbSticker dbSticker) {
        return stickerRxDao.insert(dbSticker);
    }

    @Override
    public Boolean addStickers(List<DbSticker> dbStickers) {
        return stickerRxDao.insertForBatch(dbStickers);
    }

    @Override
    public List<DbSticker> queryStickerListOrderBySortIdAndImgPathNotNull() {
        try {
            // The false argument sorts sortId descending, so sortIds 3, 7, 5 come back as 7, 5, 3;
            // on SQLException this returns null rather than an empty list.
            return stickerRxDao.getDao().queryBuilder().orderBy("sortId", false)
                    .where().isNotNull("imgPath").query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<DbSticker> queryAllSticker() {
        return stickerRxDao.queryForAll();
    }

    @Override
    public DbSticker queryStickerById(int stickerId) {
        Map<String, Object> condition = new HashMap<>();
        condition.put("stickerId", stickerId);
        return stickerRxDao.queryForFirst(condition);
    }

    @Override
    public boolean updateStickerById(DbSticker dbSticker) {
        return stickerRxDao.updateBy(dbSticker, "stickerId", dbSticker.getStickerId());
    }

    @Override
    public boolean deleteSticker(int stickerId) {
        return stickerRxDao.deleteByColumnName("stickerId", stickerId);
    }

    @Override
    public boolean isExistUnreadSticker() {
        try {
            // Unread means imgPath is not null and isRead is 0; on SQLException this logs and
            // falls through to false, which looks the same as having no unread stickers.
            List<DbSticker> query = stickerRxDao.getDao().queryBuilder().where().isNotNull("imgPath").and().eq("isRead", 0).query();
            return query.size() > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, "isExistUnreadSticker: ", e);
        }
        return false;
    }

    @Override
    public boolean updateStickerToRead() {
        try {
            UpdateBuilder<DbSticker, Integer> updateBuilder = stickerRxDao.getDao().updateBuilder();
            // Same filter as isExistUnreadSticker, so after this succeeds that method returns
            // false; with nothing unread, update() returns 0 and the result is false even without
            // an error.
            updateBuilder.where().isNotNull("imgPath").and().eq("isRead", 0);
            updateBuilder.updateColumnValue("isRead", 1);
            return updateBuilder.update() > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, "updateStickerToRead: ", e);
        }
        return false;
    }

}
