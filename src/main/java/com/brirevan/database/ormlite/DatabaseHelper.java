package com.brirevan.database.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirevan.log.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One helper per database file. Tables are registered with {@link #addTable}, which creates each
 * table that the file lacks.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    /**
     * Raising this drops and recreates every registered table, so their rows are lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final Map<String, DatabaseHelper> HELPERS = new HashMap<>();

    private final Set<Class<?>> tables = new LinkedHashSet<>();

    /**
     * One helper per file name for the life of the process; synchronized so a file is never opened
     * by two helpers.
     */
    public static synchronized DatabaseHelper getInstance(Context context, String databaseName) {
        DatabaseHelper helper = HELPERS.get(databaseName);
        if (helper == null) {
            // Application context, so the cached helper does not hold on to an activity.
            helper = new DatabaseHelper(context.getApplicationContext(), databaseName);
            HELPERS.put(databaseName, helper);
        }
        return helper;
    }

    private DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    public synchronized void addTable(Class<?> tableClass) {
        // Remembered so that onCreate and onUpgrade can build this table again.
        tables.add(tableClass);
        try {
            // Getting the connection may open the file and run onCreate first; "if not exists"
            // makes this second create harmless.
            TableUtils.createTableIfNotExists(getConnectionSource(), tableClass);
        } catch (SQLException e) {
            LogUtil.e(TAG, "addTable: " + tableClass.getName(), e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        for (Class<?> tableClass : tables) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, tableClass);
            } catch (SQLException e) {
                LogUtil.e(TAG, "onCreate: " + tableClass.getName(), e);
            }
        }
    }

    /**
     * The registered tables are dropped and made again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        for (Class<?> tableClass : tables) {
            try {
                // Errors are ignored, so a table that does not exist yet does not stop the loop.
                TableUtils.dropTable(connectionSource, tableClass, true);
            } catch (SQLException e) {
                LogUtil.e(TAG, "onUpgrade: " + tableClass.getName(), e);
            }
        }
        // Only tables registered at upgrade time are rebuilt.
        onCreate(database, connectionSource);
    }
}
