/*
 * Exposes the emoticon table to other components as a read/write content provider whose cursors
 * carry each record as one JSON string. Incoming URIs are matched to one of three codes, and each
 * operation dispatches on that code to EmoticonManager. Update bodies arrive as a JSON string
 * under the same column name that query results use. Every method reaches the manager through the
 * application context stored in onCreate, so onCreate must have succeeded first.
 */
package com.brirevan.camera.app.module.emoticon.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.camera.app.module.emoticon.db.DbEmoticon;
import com.brirevan.camera.app.module.emoticon.manager.EmoticonManager;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;
import java.util.List;

public class EmoticonProvider extends ContentProvider {
    private static final String TAG = "EmoticonProvider";

    /**
     * The single column shared by query results and update input; index 0 is both the cursor
     * column name and the ContentValues key.
     */
    private static final String[] COLUMN_NAME = { "emoticon" };

    public static final String AUTHORITY = "com.brirevan.camera.app.provider.emoticon";

    private static final int MATCH_ALL_CODE = 1;
    private static final int MATCH_NUMBER_CODE = 2;
    private static final int MATCH_CHAR_CODE = 3;

    /**
     * Path patterns: "/emoticon" gives code 1, and "/emoticon/<digits>" gives code 2 because "#"
     * matches only numbers. Any other single segment, such as "/emoticon/smile", gives code 3.
     */
    private static final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private Context mContext;

    static {
        mMatcher.addURI(AUTHORITY, File.separator + "emoticon", MATCH_ALL_CODE);
        mMatcher.addURI(AUTHORITY, File.separator + "emoticon" + File.separator + "#", MATCH_NUMBER_CODE);
        mMatcher.addURI(AUTHORITY, File.separator + "emoticon" + File.separator + "*", MATCH_CHAR_CODE);
    }

    /**
     * Keeps the application context rather than the provider's own, and reports failure when no
     * context is available.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            LogUtil.w(TAG, "onCreate: context is null!");
            return false;
        }
        mContext = context.getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogUtil.d(TAG, "query() returned: " + uri);
        // Asks the manager to start its asynchronous initialisation on every query, before the URI
        // is matched, so unmatched URIs trigger it too.
        EmoticonManager.getInstance(mContext).initEmoticonAsync();
        int code = mMatcher.match(uri);
        Cursor cursor = null;
        switch (code) {
            case MATCH_ALL_CODE:
                List<DbEmoticon> dbEmoticons = EmoticonManager.getInstance(mContext).queryAllEmoticon();
                cursor = listConvertToCursor(dbEmoticons);
                break;
            // Looks up by name: the first selection argument wins, otherwise the numeric last path
            // segment is used. For example, "/emoticon/12" with no arguments looks up the name
            // "12".
            case MATCH_NUMBER_CODE:
                cursor = convertToCursor(EmoticonManager.getInstance(mContext).queryEmoticonByName(
                        selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : uri.getLastPathSegment()));
                break;
            // Code 3 and unmatched URIs return a null cursor.
            default:
                break;
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Only code 1 and code 3 URIs are accepted, so "/emoticon/12" returns -1. A non-empty
     * selection deletes by its first argument, code 3 deletes by the last segment, and a bare
     * "/emoticon" clears everything.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LogUtil.d(TAG, "delete() returned: " + uri);
        int code = mMatcher.match(uri);
        if (code != MATCH_ALL_CODE && code != MATCH_CHAR_CODE) {
            return -1;
        }
        if (!TextUtils.isEmpty(selection)) {
            return EmoticonManager.getInstance(mContext).deleteEmoticon(selectionArgs[0]);
        } else if (code == MATCH_CHAR_CODE) {
            return EmoticonManager.getInstance(mContext).deleteEmoticon(uri.getLastPathSegment());
        } else {
            return EmoticonManager.getInstance(mContext).deleteAll();
        }
    }

    /**
     * Code 2 goes through query-then-update-or-insert, code 1 through a plain update, and code 3
     * returns -1. In both accepted cases the record is parsed from the JSON in values.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtil.d(TAG, "update() returned: " + uri);
        int code = mMatcher.match(uri);
        switch (code) {
            case MATCH_NUMBER_CODE:
                return EmoticonManager.getInstance(mContext).queryAndUpdateOrInsert(contentValueToDbEmoticon(values));

            case MATCH_ALL_CODE:
                return EmoticonManager.getInstance(mContext).updateEmoticon(contentValueToDbEmoticon(values));

            default:
                return -1;

        }
    }

    /**
     * Returns null for null values; otherwise the JSON text under "emoticon" is parsed into a
     * DbEmoticon.
     */
    private DbEmoticon contentValueToDbEmoticon(ContentValues values) {
        if (values == null) {
            return null;
        }
        String keyName = COLUMN_NAME[0];
        String emoticon = (String) values.get(keyName);
        return JSONUtil.fromJSON(emoticon, DbEmoticon.class);
    }

    /**
     * Always builds exactly one row, created with an initial capacity of 1, holding the serialized
     * record.
     */
    private MatrixCursor convertToCursor(DbEmoticon emoticon) {
        MatrixCursor cursor = new MatrixCursor(COLUMN_NAME, 1);
        MatrixCursor.RowBuilder builder = cursor.newRow();
        builder.add(JSONUtil.toJSON(emoticon));
        return cursor;
    }

    /**
     * Adds one JSON row per list element in list order; an empty list yields an empty cursor.
     */
    private MatrixCursor listConvertToCursor(List<DbEmoticon> list) {
        MatrixCursor cursor = new MatrixCursor(COLUMN_NAME);
        for (DbEmoticon dbEmoticon : list) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(JSONUtil.toJSON(dbEmoticon));
        }
        return cursor;
    }
}
