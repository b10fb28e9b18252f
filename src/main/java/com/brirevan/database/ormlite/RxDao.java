package com.brirevan.database.ormlite;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * DAO of one table in one database file (the table is registered through DatabaseHelper.addTable).
 * Failures are logged and answered with false or null; values always go in as statement arguments.
 */
public class RxDao<T> {
    private static final String TAG = "RxDao";

    private final Class<T> tableClass;
    private final DatabaseHelper helper;
    /**
     * Made on first use under the synchronized getDao.
     */
    private Dao<T, Integer> dao;

    public RxDao(Context context, Class<T> tableClass, String databaseName) {
        this.tableClass = tableClass;
        helper = DatabaseHelper.getInstance(context, databaseName);
    }

    public synchronized Dao<T, Integer> getDao() throws SQLException {
        if (dao == null) {
            dao = helper.getDao(tableClass);
        }
        return dao;
    }

    public boolean insert(T data) {
        try {
            // create returns the number of rows inserted.
            return getDao().create(data) > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, "insert: " + data, e);
            return false;
        }
    }

    public boolean insertForBatch(final List<T> list) {
        try {
            final Dao<T, Integer> tableDao = getDao();
            // All creates run as one batch task; an exception from any row ends it and false is
            // returned.
            tableDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (T data : list) {
                        tableDao.create(data);
                    }
                    return null;
                }
            });
            // Row counts are not checked, so true only means no exception was thrown.
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "insertForBatch: ", e);
            return false;
        }
    }

    public boolean update(T data) {
        try {
            return getDao().update(data) > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, "update: " + data, e);
            return false;
        }
    }

    public boolean updateForBatch(final List<T> list) {
        try {
            final Dao<T, Integer> tableDao = getDao();
            tableDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (T data : list) {
                        // A row with no match changes nothing and still counts as success.
                        tableDao.update(data);
                    }
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "updateForBatch: ", e);
            return false;
        }
    }

    /**
     * Writes every column of data except the id into the rows whose column holds value.
     *
     * @return true when a row was changed
     */
    public boolean updateBy(T data, String columnName, Object value) {
        try {
            UpdateBuilder<T, Integer> updateBuilder = getDao().updateBuilder();
            // DAOs made by the helper are BaseDaoImpl, which knows the table's fields.
            for (FieldType fieldType : ((BaseDaoImpl<T, Integer>) getDao()).getTableInfo().getFieldTypes()) {
                // Id columns are skipped so matched rows keep their keys; foreign collections have
                // no column.
                if (fieldType.isId() || fieldType.isGeneratedId() || fieldType.isForeignCollection()) {
                    continue;
                }
                // Null fields are written too, so a null in data clears that column.
                updateBuilder.updateColumnValue(fieldType.getColumnName(),
                        new SelectArg(fieldType.extractJavaFieldValue(data)));
            }
            // Every matching row gets the same values.
            updateBuilder.where().eq(columnName, new SelectArg(value));
            return updateBuilder.update() > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, "updateBy: " + columnName, e);
            return false;
        }
    }

    public List<T> queryForAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            LogUtil.e(TAG, "queryForAll: ", e);
            // Null on failure, not an empty list.
            return null;
        }
    }

    public T queryForFirst(String columnName, Object value) {
        return queryForFirst(Collections.singletonMap(columnName, value));
    }

    /**
     * @param columns column name and value, all of which the row has to match
     */
    public T queryForFirst(Map<String, Object> columns) {
        try {
            QueryBuilder<T, Integer> queryBuilder = getDao().queryBuilder();
            // With an empty map no where clause is added, so the first row of the table is
            // returned.
            if (!columns.isEmpty()) {
                where(queryBuilder.where(), columns);
            }
            // Without an order by, which row comes first is not fixed.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            LogUtil.e(TAG, "queryForFirst: " + columns.keySet(), e);
            return null;
        }
    }

    public List<T> queryByColumnName(String columnName, Object value) {
        try {
            QueryBuilder<T, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq(columnName, new SelectArg(value));
            return queryBuilder.query();
        } catch (SQLException e) {
            LogUtil.e(TAG, "queryByColumnName: " + columnName, e);
            return null;
        }
    }

    public boolean deleteByColumnName(String columnName, Object value) {
        return deleteByColumnName(Collections.singletonMap(columnName, value));
    }

    /**
     * @return true when a row was deleted
     */
    public boolean deleteByColumnName(Map<String, Object> columns) {
        try {
            DeleteBuilder<T, Integer> deleteBuilder = getDao().deleteBuilder();
            where(deleteBuilder.where(), columns);
            return deleteBuilder.delete() > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, "deleteByColumnName: " + columns.keySet(), e);
            return false;
        }
    }

    public boolean clearTableData() {
        try {
            // Removes every row but keeps the table, through the helper's connection rather than
            // the cached DAO.
            TableUtils.clearTable(helper.getConnectionSource(), tableClass);
            return true;
        } catch (SQLException e) {
            LogUtil.e(TAG, "clearTableData: ", e);
            return false;
        }
    }

    private static <T> void where(Where<T, Integer> where, Map<String, Object> columns) throws SQLException {
        for (Map.Entry<String, Object> entry : columns.entrySet()) {
            where.eq(entry.getKey(), new SelectArg(entry.getValue()));
        }
        // and(n) joins the last n clauses; e.g. two columns give eq, eq, and(2), that is a = ? AND
        // b = ?.
        if (columns.size() > 1) {
            where.and(columns.size());
        }
    }
}
