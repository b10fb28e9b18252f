package com.brirevan.system;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * The watch system apps' providers (a device here): the account app (module switches, watch id), the function
 * manager (function switches) and the launcher's sync data. Every query answers {@link #value} in one row; when
 * {@link #switchesOn} is set, only the module switches it names answer (with "1"), the rest keep their defaults.
 * call("getSp") answers {@link #syncReply}.
 */
public class WatchSystemProvider extends ContentProvider {
    /**
     * Static, so the test and every registered instance share one state. Volatile, because queries
     * may run off the test thread.
     */
    public static volatile String value;
    public static volatile List<String> switchesOn;
    public static volatile Bundle syncReply;

    /** Puts the provider under each authority, every query answering the value, with no other answers set. */
    public static void register(String value, String... authorities) {
        WatchSystemProvider.value = value;
        // Leftovers from an earlier test are cleared, so only the value answers.
        switchesOn = null;
        syncReply = null;
        for (String authority : authorities) {
            Robolectric.setupContentProvider(WatchSystemProvider.class, authority);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Columns follow the caller's projection. The one row holds a single value.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (switchesOn == null) {
            cursor.addRow(new Object[]{value});
        } else if (uri.getPath().endsWith("moduleswitch") && switchesOn.contains(args[0])) {
            cursor.addRow(new Object[]{"1"});
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method answers null.
        return "getSp".equals(method) ? syncReply : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
