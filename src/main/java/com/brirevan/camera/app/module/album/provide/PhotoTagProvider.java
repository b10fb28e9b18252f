/*
 * Serves the photoTag_info table of the photoTag.db database to other components through a
 * ContentProvider. onCreate obtains the DatabaseHelper and registers the PhotoTagDBHelper table
 * before any query or write reaches it. Each operation matches the URI against a static
 * UriMatcher. The bare table path passes the caller's selection straight through, while a numeric
 * last segment becomes the fileName to match. Unmatched URIs do nothing and report null, -1 or a
 * -1 id.
 */
package com.brirevan.camera.app.module.album.provide;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.brirevan.camera.app.module.album.provide.db.PhotoTagDBHelper;
import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.List;

/**
 * Exposes the photo tag table
 */
public class PhotoTagProvider extends ContentProvider {
    private static final String TAG = "PhotoTagProvider";
    public static final String AUTHORITY = "com.brirevan.camera.app.provider.pm";
    /**
     * Static, so all instances share one matcher, filled once by the static block; URIs outside
     * the three registered patterns give NO_MATCH.
     */
    private static final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int MATCH_ALL_CODE = 1;
    private static final int MATCH_NUMBER_CODE = 2;
    private static final int MATCH_CHAR_CODE = 3;

    private Context mContext;
    DatabaseHelper mDbHelper = null;

    static {
        mMatcher.addURI(AUTHORITY, File.separator + "photoTag_info", MATCH_ALL_CODE);
        // The # pattern matches a digits-only segment and * matches any single segment; a URI such
        // as photoTag_info/42 yields MATCH_NUMBER_CODE.
        mMatcher.addURI(AUTHORITY, File.separator + "photoTag_info/#", MATCH_NUMBER_CODE);
        mMatcher.addURI(AUTHORITY, File.separator + "photoTag_info/*", MATCH_CHAR_CODE);
    }

    @Override
    public boolean onCreate() {
        mContext = getContext();
        mDbHelper = DatabaseHelper.getInstance(mContext, "photoTag.db");
        mDbHelper.addTable(PhotoTagDBHelper.class);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogUtil.d(TAG, "query() returned: " + uri);

        int matchCode = mMatcher.match(uri);
        Cursor cursor = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        switch (matchCode) {
            case MATCH_ALL_CODE:
                cursor = db.query("photoTag_info", projection, selection, selectionArgs, 
                        null, null, sortOrder);
                break;
            case MATCH_NUMBER_CODE:
                List<String> pathSegments = uri.getPathSegments();
                // Segment 0 is photoTag_info and segment 1 is the number, so photoTag_info/42
                // queries rows whose fileName is "42"; the caller's selection and selectionArgs
                // are ignored.
                String number = pathSegments.get(1);
                cursor = db.query("photoTag_info", projection, "fileName = ?",
                        new String[]{number}, null, null, sortOrder);
                break;
            // MATCH_CHAR_CODE and unmatched URIs fall through here and return a null cursor.
            default:
        }

        return cursor;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LogUtil.d(TAG, "insert() returned: " + uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        long result = -1;
        int matchCode = mMatcher.match(uri);
        switch (matchCode) {
            case MATCH_ALL_CODE:
            // The numeric segment plays no part in inserts; both patterns insert the values as a
            // new row.
            case MATCH_NUMBER_CODE:
                result = db.insert("photoTag_info", null, values);
                break;
            default:
        }

        // The row id from insert, or -1 when the insert failed or the URI did not match, is
        // appended to the request URI, giving for example photoTag_info/-1.
        return Uri.withAppendedPath(uri, String.valueOf(result));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LogUtil.d(TAG, "delete() returned: " + uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Stays -1 for an unmatched URI, which callers can tell apart from a count of zero deleted
        // rows.
        int effect = -1;
        int matchCode = mMatcher.match(uri);
        switch (matchCode) {
            case MATCH_ALL_CODE:
                effect = db.delete("photoTag_info", selection, selectionArgs);
                break;
            case MATCH_NUMBER_CODE:
                List<String> pathSegments = uri.getPathSegments();
                String number = pathSegments.get(1);
                effect = db.delete("photoTag_info", "fileName = ?", new String[]{number});
                break;
            default:
        }

        return effect;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtil.d(TAG, "update() returned: " + uri);

        int matchCode = mMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        int effect = -1;
        switch (matchCode) {
            case MATCH_ALL_CODE:
                effect = db.update("photoTag_info", values, selection, selectionArgs);
                break;
            case MATCH_NUMBER_CODE:
                List<String> pathSegments = uri.getPathSegments();
                String number = pathSegments.get(1);
                effect = db.update("photoTag_info", values, 
                        "fileName = ?", new String[]{number});
                break;
            case MATCH_CHAR_CODE:
                // Text segments are matched but get no update, so they also return -1.
                break;
            default:
        }

        return effect;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }
}
