package com.brirevan.album.nsfw.helper;

import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.rollback.bean.AlbumNsfwRollBackBean;
import com.brirevan.album.nsfw.util.AlbumNsfwUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Photos in an album folder and an NSFW folder, moved with the library's own move; the given photos are to be rolled back.
 */
public class AlbumNsfwFolderHelper implements IAlbumNsfwDataHelper {
    public final File album;
    public final File nsfw;
    private final AlbumNsfwRollBackBean[] rollBack;

    /**
     * rollBack may be empty. loadRollbackData then returns an empty list.
     */
    public AlbumNsfwFolderHelper(File album, File nsfw, AlbumNsfwRollBackBean... rollBack) {
        this.album = album;
        this.nsfw = nsfw;
        this.rollBack = rollBack;
    }

    @Override
    public List<AlbumNsfwRecognizeBean> loadRecognizeData() {
        // Nothing is pending from the folder. Tests queue tasks through the manager instead.
        return new ArrayList<>();
    }

    @Override
    public String getFilePath(String dataName) {
        // Always points into the album folder, even after the file was moved to nsfw.
        return new File(album, dataName).getPath();
    }

    @Override
    public boolean moveToNormalFolder(String dataName) {
        // Moves from nsfw back to album. moveToNsfwFolder is the same call with the two folders
        // swapped.
        return AlbumNsfwUtil.moveFile(dataName, nsfw.getPath() + "/", album.getPath() + "/");
    }

    @Override
    public boolean moveToNsfwFolder(String dataName) {
        return AlbumNsfwUtil.moveFile(dataName, album.getPath() + "/", nsfw.getPath() + "/");
    }

    @Override
    public int getDataType() {
        // Type 0, the data type the tests store and assert on result rows.
        return 0;
    }

    @Override
    public List<AlbumNsfwRollBackBean> loadRollbackData() {
        // A new mutable list on every call, so removals by the caller leave the array untouched.
        return new ArrayList<>(Arrays.asList(rollBack));
    }
}
