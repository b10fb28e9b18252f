/*
 * Moves one file between directories by renaming it, after creating the destination directory, and
 * logs the outcome when debugging is on.
 */
package com.brirevan.album.nsfw.util;

import com.brirevan.album.nsfw.data.AlbumNsfwConstants;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;

public class AlbumNsfwUtil {

    private static final String TAG = "AlbumNsfwUtil";

    public static boolean moveFile(String filename, String oldPath, String newPath) {
        if (!FileUtils.createOrExistsDir(newPath)) {
            AlbumNsfwLogUtil.w(TAG, "moveFile: create target folder error! " + newPath);
            return false;
        }

        // Paths are joined by plain concatenation, so both directories must end with a separator:
        // oldPath /a/ and filename x.jpg give /a/x.jpg.
        File newFile = new File(newPath + filename);
        File oldFile = new File(oldPath + filename);
        if (!oldFile.exists()) {
            AlbumNsfwLogUtil.w(TAG, "moveFile: src file is not exist! " + oldFile);
            return false;
        }

        // The renameTo result is returned as is; a failed move is logged only when DEBUG is set.
        boolean b = oldFile.renameTo(newFile);
        if (AlbumNsfwConstants.DEBUG) {
            AlbumNsfwLogUtil.i(TAG, "moveFile: move result: " + b + ", srcFile: " + oldFile + ", destFile: " + newFile);
        }

        return b;
    }
}
