/*
 * Wraps a DAO over the "emoticon.db" database for DbEmoticon records, forwarding each service call
 * to one DAO operation. Name-based lookups, updates and deletes are keyed on the "emoticonName"
 * column. Instances come only from getInstance, which keeps one soft-referenced copy.
 */
package com.brirevan.camera.app.module.emoticon.service;

import android.content.Context;

import com.brirevan.camera.app.module.emoticon.db.DbEmoticon;
import com.brirevan.camera.app.module.emoticon.service.dao.EmoticonService;
import com.brirevan.database.ormlite.RxDao;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmoticonServiceImpl implements EmoticonService {

    private static final String TAG = "EmoticonServiceImpl";

    /**
     * Holds the shared instance softly; once the garbage collector clears it, the next getInstance
     * call builds a new one.
     */
    private static volatile SoftReference<EmoticonServiceImpl> sSoftReference;

    private final RxDao<DbEmoticon> emoticonRxDao;

    /**
     * Synchronized so two threads cannot each build an instance. A new instance is created both on
     * first use and whenever the reference has been cleared.
     */
    public static synchronized EmoticonServiceImpl getInstance(Context context) {
        if (sSoftReference == null) {
            EmoticonServiceImpl emoticonService =  new EmoticonServiceImpl(context);
            sSoftReference = new SoftReference<>(emoticonService);
        }
        EmoticonServiceImpl emoticonService = sSoftReference.get();
        if (emoticonService == null) {
            emoticonService = new EmoticonServiceImpl(context);
            sSoftReference = new SoftReference<>(emoticonService);
        }
        return emoticonService;
    }

    private EmoticonServiceImpl(Context context) {
        // Passes the application context, so the DAO does not keep the caller's context alive.
        emoticonRxDao = new RxDao<>(context.getApplicationContext(), DbEmoticon.class, "emoticon.db");
    }

    @Override
    public boolean deleteAll() {
        return emoticonRxDao.clearTableData();
    }

    @Override
    public List<DbEmoticon> queryAll() {
        return emoticonRxDao.queryForAll();
    }

    @Override
    public boolean deleteEmoticonByName(String emoticonName) {
        return emoticonRxDao.deleteByColumnName("emoticonName", emoticonName);
    }

    @Override
    public DbEmoticon queryEmoticonByName(String emoticonName) {
        Map<String, Object> map = new HashMap<>();
        map.put("emoticonName", emoticonName);
        // Returns the first row whose emoticonName equals the argument.
        return emoticonRxDao.queryForFirst(map);
    }

    @Override
    public boolean updateEmoticonByName(DbEmoticon dbEmoticon) {
        // Matches rows by the emoticonName held in the given object itself, so that name must
        // already be set.
        return emoticonRxDao.updateBy(dbEmoticon, "emoticonName", dbEmoticon.getEmoticonName());
    }

    @Override
    public boolean updateEmoticonList(List<DbEmoticon> dbEmoticons) {
        return emoticonRxDao.updateForBatch(dbEmoticons);
    }

    @Override
    public boolean addEmoticon(DbEmoticon dbEmoticon) {
        return emoticonRxDao.insert(dbEmoticon);
    }

    @Override
    public boolean addEmoticonList(List<DbEmoticon> dbEmoticonList) {
        return emoticonRxDao.insertForBatch(dbEmoticonList);
    }
}
