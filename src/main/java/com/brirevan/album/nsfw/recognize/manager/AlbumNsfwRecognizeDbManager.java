/*
 * Stores one recognition state per data name in a database table, through a DAO wrapper over
 * DbAlbumNsfwResult rows. Every lookup, delete and update matches on the dataName column. Insert
 * first checks for an existing row and deletes it. The batch filter builds one OR query over a
 * list of beans and removes, in place, the beans that already have a row.
 */
package com.brirevan.album.nsfw.recognize.manager;

import android.content.Context;

import com.j256.ormlite.stmt.Where;
import com.brirevan.album.nsfw.data.AlbumNsfwConstants;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.bean.DbAlbumNsfwResult;
import com.brirevan.album.nsfw.util.AlbumNsfwLogUtil;
import com.brirevan.database.ormlite.RxDao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 识别结果数据库
 *
 */
public class AlbumNsfwRecognizeDbManager {

    private static final String TAG = AlbumNsfwConstants.TAG + "AlbumNsfwRecognizeDbManager";
    /**
     * DAO wrapper for the result table; its getDao() gives the ORMLite Dao used for the batch
     * query.
     */
    RxDao<DbAlbumNsfwResult> mNsfwResultRxDao;
    private Context mContext;

    /**
     * volatile makes the instance built inside the synchronized block visible to threads that read
     * it outside the lock.
     */
    private static volatile AlbumNsfwRecognizeDbManager instance;

    /**
     * Only the first caller's context is used; later calls return the same instance and ignore
     * their argument.
     */
    public static AlbumNsfwRecognizeDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AlbumNsfwRecognizeDbManager.class) {
                if (instance == null) {
                    instance = new AlbumNsfwRecognizeDbManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Keeps and opens the DAO with the application context, so a passed Activity is not held.
     */
    public AlbumNsfwRecognizeDbManager(Context mContext) {
        this.mContext = mContext.getApplicationContext();
        mNsfwResultRxDao = new RxDao<>(mContext.getApplicationContext(),
                DbAlbumNsfwResult.class, AlbumNsfwConstants.Db.DATABASE_NAME);
    }

    /**
     * 插入识别数据
     *
     * @param dataName
     * @param resultState
     * @param dataType
     */
    public boolean insertRecognizeData(String dataName, @AlbumNsfwConstants.RecognizeState int resultState, int dataType) {
        //防止识别过两次
        if (isRecognized(dataName)) {
            // Deleting the earlier row means this call replaces a name's old state, for example
            // NSFW with NSFW_UNLOCK, instead of adding a second row.
            deleteByDataName(dataName);
        }

        DbAlbumNsfwResult result = new DbAlbumNsfwResult(dataName, resultState, dataType);
        // Returns the DAO insert's result as the success flag.
        return mNsfwResultRxDao.insert(result);
    }

    /**
     * 指定数据是否老识别过了
     *
     * @param dataName
     */
    public boolean isRecognized(String dataName) {
        // True for any stored state, including NEUTRAL and NSFW_UNLOCK, not only NSFW.
        DbAlbumNsfwResult dbNsfwResult = queryByDataName(dataName);
        if (dbNsfwResult != null) {
            return true;
        }
        return false;
    }

    /**
     * 根据名称查询
     *
     * @param dataName
     */
    public DbAlbumNsfwResult queryByDataName(String dataName) {
        // The map holds column-to-value equality conditions; queryForFirst returns one matching
        // row, and isRecognized treats a null return as not recognized.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(AlbumNsfwConstants.Db.COLUMN_DATA_NAME, dataName);
        DbAlbumNsfwResult result = mNsfwResultRxDao.queryForFirst(dataMap);
        return result;
    }

    /**
     * 根据名称删除数据
     *
     * @param dataName
     */
    public boolean deleteByDataName(String dataName) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(AlbumNsfwConstants.Db.COLUMN_DATA_NAME, dataName);
        return mNsfwResultRxDao.deleteByColumnName(dataMap);
    }

    /**
     * 根据名称更新
     *
     * @param result
     */
    public boolean updateData(DbAlbumNsfwResult result) {
        // The row is matched by the result's own data name, so changing that name on the object
        // points the update at a different row.
        return mNsfwResultRxDao.updateBy(result, AlbumNsfwConstants.Db.COLUMN_DATA_NAME, result.getDataName());
    }

    /**
     * 移除已经识别过的任务
     *
     * @param recognizeBeans
     */
    public void removeRecognizedTask(List<AlbumNsfwRecognizeBean> recognizeBeans) {
        // Returns early for an empty list, which skips the query entirely.
        if (recognizeBeans.isEmpty()) {
            return;
        }
        //1.查询
        List<DbAlbumNsfwResult> recognizedData = null;
        try {
            // Builds one query with an eq per bean, then or(n) joins the last n clauses; an empty
            // list returns earlier, so or(0) is never reached.
            Where<DbAlbumNsfwResult, Integer> where = mNsfwResultRxDao.getDao().queryBuilder().where();
            for (int i = 0; i < recognizeBeans.size(); i++) {
                where.eq(AlbumNsfwConstants.Db.COLUMN_DATA_NAME, recognizeBeans.get(i).getDataName());
            }
            where.or(recognizeBeans.size());
            recognizedData = where.query();
        } catch (SQLException e) {
            // On a SQLException the result stays null, so the list is returned unchanged.
            AlbumNsfwLogUtil.e(TAG, "removeRecognizedTask: ", e);
        }
        //2. 删除已有的
        if (recognizedData == null) {
            return;
        }
        //逆序删除
        for (int i = recognizeBeans.size() - 1; i >= 0; i--) {
            // Walking backward keeps the unvisited lower indexes valid after remove(i). For
            // example, beans [a,b,c] with rows for a and c: i=2 removes c, i=1 keeps b, i=0
            // removes a, leaving [b].
            AlbumNsfwRecognizeBean recognizeBean = recognizeBeans.get(i);

            boolean isContained = false;
            // Linear scan, so the cost grows with beans times matched rows.
            for (DbAlbumNsfwResult dbAlbumNsfwResult : recognizedData) {
                if (recognizeBean.getDataName().equals(dbAlbumNsfwResult.getDataName())) {
                    isContained = true;
                    break;
                }
            }
            if (isContained) {
                // Changes the caller's list in place; that filtered list is the method's only
                // output.
                recognizeBeans.remove(i);
            }
        }
    }
}
