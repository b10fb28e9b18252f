/*
 * Keeps a database of emoticon records, keyed by file name, in step with the photo files in the
 * camera's normal and sensitive album folders. A single process-wide instance wraps
 * EmoticonServiceImpl. Every write and most lookups lock on DbEmoticon.class, so work started on
 * IO threads does not interleave. The table is rebuilt from the files by reading a marker stored
 * in each image: the JPEG description or the GIF external info. A marker equal to "emoticon_photo"
 * gives type 1, and one containing the external resource string gives type 2. Other methods
 * insert, flag, move between folders or delete records, and write the marker into files.
 */
package com.brirevan.camera.app.module.emoticon.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.emoticon.db.DbEmoticon;
import com.brirevan.camera.app.module.emoticon.service.EmoticonServiceImpl;
import com.brirevan.camera.app.module.emoticon.util.EmoticonFileUtil;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.MediaSourceUtils;
import com.brirevan.camera.app.util.RxUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils_screenshot_carry_data.MediaExifBean;
import com.brirevan.utils_screenshot_carry_data.MediaUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EmoticonManager {

    private static final String TAG = "EmoticonManager";

    /**
     * Held softly so the garbage collector may reclaim the manager under memory pressure;
     * getInstance builds a new one when the referent has been cleared.
     */
    private static SoftReference<EmoticonManager> softReference;
    private Context mContext;

    /**
     * Static synchronization keeps two threads from creating instances at once. The first check
     * covers the very first call; the second covers a referent already cleared, for example after
     * a collection, when get() returns null and a fresh manager replaces the reference.
     */
    public synchronized static EmoticonManager getInstance(Context context) {
        if (null == softReference) {
            softReference = new SoftReference<>(new EmoticonManager(context));
        }
        EmoticonManager manager = softReference.get();
        if (null == manager) {
            manager = new EmoticonManager(context);
            softReference = new SoftReference<>(manager);
        }
        return manager;
    }

    private EmoticonManager(Context context) {
        // Keeps only the application context, since the manager lives as long as the soft
        // reference and must not pin an Activity.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Returns -1 for a null path and 0 otherwise; the service's own result is not passed back to
     * the caller.
     */
    public long insertEmoticon(String filePath, int type, boolean weChatSensitive) {
        if (filePath == null) return -1;
        DbEmoticon emoticon = getWeiChatEmoticon(filePath, type, weChatSensitive);
        LogUtil.d(TAG, "insertEmoticon:" + emoticon);
        synchronized (DbEmoticon.class) {
            EmoticonServiceImpl.getInstance(mContext).addEmoticon(emoticon);
            return 0;
        }
    }

    public boolean insertEmoticonList(List<DbEmoticon> dbEmoticonList) {
        synchronized (DbEmoticon.class) {
            return EmoticonServiceImpl.getInstance(mContext)
                    .addEmoticonList(dbEmoticonList);
        }
    }

    /**
     * Builds a record without touching the database, with the sensitive flag false.
     */
    public DbEmoticon getDbEmoticon(String filePath, int type) {
        return getEmoticon(filePath, type, false);
    }

    /**
     * Every field comes from the path: for "/x/a/IMG_1.jpg" the name is "IMG_1.jpg", the path is
     * absolute, and the create time is read from the file by EmoticonFileUtil.
     */
    private DbEmoticon getEmoticon(String filePath, int type, boolean weChatSensitive) {
        DbEmoticon dbEmoticon = new DbEmoticon();
        File file = new File(filePath);
        String fileName = file.getName();
        dbEmoticon.setEmoticonName(fileName);
        dbEmoticon.setEmoticonPath(file.getAbsolutePath());
        dbEmoticon.setEmoticonType(type);
        String date = EmoticonFileUtil.getPhotoDate(filePath);
        dbEmoticon.setCreateTime(date);
        dbEmoticon.setSensitive(weChatSensitive);

        return dbEmoticon;
    }

    /**
     * getDbEmoticon leaves the sensitive flag false; only the separate WeiChatSensitive flag takes
     * the argument.
     */
    private DbEmoticon getWeiChatEmoticon(String filePath, int type ,boolean weChatSensitive) {
        DbEmoticon dbEmoticon = getDbEmoticon(filePath, type);
        dbEmoticon.setWeiChatSensitive(weChatSensitive);
        return dbEmoticon;
    }

    /**
     * Returns false when both folder listings are empty, so initEmoticonAsync saves no marker and
     * tries the rebuild again on its next call.
     */
    private boolean initEmoticonDb() {
        String albumPath = CameraFileManager.getAlbumPath();
        String sensitiveAlbumPath = CameraFileManager.getSensitiveAlbumPath();
        List<File> list = FileUtils.listFilesInDir(albumPath);
        List<File> listSensitive = FileUtils.listFilesInDir(sensitiveAlbumPath);
        if (CollectionUtil.isEmpty(list) && CollectionUtil.isEmpty(listSensitive)) return false;

        String internalInfo = mContext.getResources().getString(R.string
                .string_media_resource_emoticon_external);

        return  initEmo(list, listSensitive, internalInfo);
    }

    /**
     * Under one lock it snapshots the current rows, clears the table, rebuilds the rows from the
     * files, inserts them and then writes the snapshot back. The return value reflects only the
     * insert.
     */
    private boolean initEmo(List<File> list, List<File> listSensitive, String internalInfo) {
        synchronized (DbEmoticon.class) {
            List<DbEmoticon> dbEmoticons = getInstance(mContext).queryAllEmoticon();

            // The result of clearing is only logged; the rebuild goes ahead either way.
            boolean clear = EmoticonServiceImpl.getInstance(mContext).deleteAll();
            LogUtil.d(TAG, "initEmoticonDb isClear:" + clear);
            List<DbEmoticon> dbEmoticonList = new ArrayList<>();
            initNormalList(list, internalInfo, dbEmoticonList);

            // Sensitive-album files get rows only when the other package declares the masked-layer
            // meta-data; otherwise they are left out of the table.
            if (isHasMaskedLayer() && !CollectionUtil.isEmpty(listSensitive)) {
                //有遮罩层
                for (File file : listSensitive) {
                    String filePath = file.getAbsolutePath();
                    String info = readInformationPic(filePath);
                    if (TextUtils.isEmpty(info)) {
                        continue;
                    }
                    // The two checks are not exclusive: a marker that equals "emoticon_photo" and
                    // also contains internalInfo adds two records, one of type 1 and one of type
                    // 2.
                    if (TextUtils.equals(info, "emoticon_photo")) {
                        // Sensitive-album records carry sensitive=true, while their
                        // WeiChatSensitive flag is left unset.
                        DbEmoticon dbEmoticon = getEmoticon(file.getAbsolutePath(), 1,
                                true);
                        dbEmoticonList.add(dbEmoticon);
                    }
                    if (info.contains(internalInfo)) {
                        DbEmoticon dbEmoticon = getEmoticon(file.getAbsolutePath(), 2,
                                true);
                        dbEmoticonList.add(dbEmoticon);
                    }
                }

                boolean insertList = insertEmoticonList(dbEmoticonList);
                // Runs after the insert so the earlier rows overwrite the fresh sensitive-album
                // rows that share a name; the branch without the masked layer writes back the
                // same way.
                updateEmoticonList(dbEmoticons);
                return insertList;
            } else {
                //没有遮罩层
                boolean insertList = insertEmoticonList(dbEmoticonList);
                updateEmoticonList(dbEmoticons);
                return insertList;
            }
        }
    }

    /**
     * Appends to the caller's list rather than returning one; normal-album records have
     * sensitive=false, and an empty listing adds nothing.
     */
    private void initNormalList(List<File> list, String internalInfo, List<DbEmoticon> dbEmoticonList) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        for (File file : list) {
            String filePath = file.getAbsolutePath();
            String info = readInformationPic(filePath);
            if (TextUtils.isEmpty(info)) {
                continue;
            }
            if (TextUtils.equals(info, "emoticon_photo")) {
                DbEmoticon dbEmoticon = getDbEmoticon(file.getAbsolutePath(), 1);
                dbEmoticonList.add(dbEmoticon);
            }
            if (info.contains(internalInfo)) {
                DbEmoticon dbEmoticon = getDbEmoticon(file.getAbsolutePath(), 2);
                dbEmoticonList.add(dbEmoticon);
            }
        }
    }

    /**
     * Reads a boolean from the meta-data of another installed package.
     */
    public boolean isHasMaskedLayer() {
        PackageManager packageManager = mContext.getPackageManager();
        boolean maskLayer;
        try {
            // A missing package, or a package without meta-data, counts as no masked layer.
            ApplicationInfo aInfo = packageManager.getApplicationInfo("com.brirevan.weichat", PackageManager.GET_META_DATA);
            Bundle metaData = aInfo.metaData;
            // A meta-data bundle without the key yields false from getBoolean.
            maskLayer = metaData != null && metaData.getBoolean("com.brirevan.camera.masked_layer");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e);
            return false;
        }
        LogUtil.d(TAG, "isHasMaskedLayer maskLayer:" + maskLayer);
        return maskLayer;
    }

    /**
     * Runs on an IO thread and rebuilds unless the preference holds 2. On a first launch the key
     * is absent, so the rebuild runs. If the rebuild returns false, nothing is saved and the next
     * call repeats it.
     */
    public void initEmoticonAsync() {
        RxUtils.runOnIoThread(() -> {
            boolean isInit = SharedManager.getInstance(mContext).contains("emoticon_db_init");
            boolean isSuccess = SharedManager.getInstance(mContext).getInt("emoticon_db_init", 0) == 2;
            boolean isInitDb = !isInit || !isSuccess;
            LogUtil.d(TAG, "initEmoticonAsync: isInit: " + isInit + ",isSuccess:" + isSuccess);
            if (isInitDb) {
                boolean initEmoticonDb = initEmoticonDb();
                LogUtil.d(TAG, "initEmoticonAsync: isInitSuccess: " + initEmoticonDb);
                if (initEmoticonDb) {
                    SharedManager.getInstance(mContext).saveInt("emoticon_db_init", 2);
                }
            }
        });
    }

    /**
     * Looks up by file name only, so "/a/x.jpg" and "/b/x.jpg" find the same row.
     */
    public DbEmoticon queryEmoticon(String filePath) {
        if (filePath == null) return null;
        LogUtil.d(TAG, "queryEmoticon:" + filePath);
        File file = new File(filePath);
        synchronized (DbEmoticon.class) {
            return EmoticonServiceImpl.getInstance(mContext).queryEmoticonByName(file.getName());
        }
    }

    public DbEmoticon queryEmoticonByName(String name) {
        if (name == null) return null;
        LogUtil.d(TAG, "queryEmoticon:" + name);
        synchronized (DbEmoticon.class) {
            return EmoticonServiceImpl.getInstance(mContext).queryEmoticonByName(name);
        }
    }

    /**
     * Takes no lock of its own; initEmo calls it while holding the DbEmoticon.class lock.
     */
    public List<DbEmoticon> queryAllEmoticon() {
        LogUtil.d(TAG, "queryAllEmoticon!");
        return EmoticonServiceImpl.getInstance(mContext).queryAll();
    }

    /**
     * Deletes by file name, ignoring the directory; returns 0 for any non-null path.
     */
    public int deleteEmoticon(String filePath) {
        if (filePath == null) return -1;
        LogUtil.d(TAG, "deleteEmoticon:" + filePath);
        File file = new File(filePath);
        synchronized (DbEmoticon.class) {
            EmoticonServiceImpl.getInstance(mContext).deleteEmoticonByName(file.getName());
            return 0;
        }
    }

    /**
     * Updates the row that matches this record's name. The service result is only logged, and the
     * method returns 0 for any non-null record.
     */
    public int updateEmoticon(DbEmoticon emoticon) {
        if (emoticon == null) return -1;
        synchronized (DbEmoticon.class) {
            boolean isUpdateSuccess = EmoticonServiceImpl.getInstance(mContext).updateEmoticonByName(emoticon);
            LogUtil.d(TAG, "updateEmoticon:" + emoticon + "isUpdateSuccess:" + isUpdateSuccess);
            return 0;
        }
    }

    /**
     * An empty list returns false without touching the database.
     */
    public boolean updateEmoticonList(List<DbEmoticon> emoticonList) {
        if (CollectionUtil.isEmpty(emoticonList)) return false;
        synchronized (DbEmoticon.class) {
            boolean isUpdateSuccess = EmoticonServiceImpl.getInstance(mContext).updateEmoticonList(emoticonList);
            LogUtil.d(TAG, "updateEmoticonList isUpdateSuccess:" + isUpdateSuccess);
            return isUpdateSuccess;
        }
    }


    /**
     * There are three outcomes. An existing row not yet WeChat-sensitive gets that flag set and
     * saved. No row means the file marker is read and a type 1 or type 2 row is inserted with the
     * flag set. An already-flagged row, or a file without a matching marker, changes nothing. The
     * method returns -1 only for a null record or an empty path.
     */
    public int queryAndUpdateOrInsert(DbEmoticon emoticon) {
        if (emoticon == null) return -1;
        String path = emoticon.getEmoticonPath();
        LogUtil.d(TAG, "queryAndUpdateOrInsert,path:" + path);
        if (TextUtils.isEmpty(path)) return -1;
        DbEmoticon dbEmoticon = queryEmoticon(path);
        if (dbEmoticon != null && !dbEmoticon.isWeiChatSensitive()) {
            dbEmoticon.setWeiChatSensitive(true);
            updateEmoticon(dbEmoticon);
            return 0;
        }
        String photoDescData = readInformationPic(path);
        String externalInfo = mContext.getResources().getString(R.string
                .string_media_resource_emoticon_external);

        // Both flags require dbEmoticon to be null, so an already-flagged row never reaches either
        // insert.
        boolean isEmotPhoto = dbEmoticon == null && !TextUtils.isEmpty(photoDescData) && TextUtils.equals(photoDescData, "emoticon_photo");
        boolean isExtEmot = dbEmoticon == null && !TextUtils.isEmpty(photoDescData) && photoDescData.contains
                (externalInfo);
        if (isEmotPhoto) {
            insertEmoticon(path, 1, true);
        } else if (isExtEmot) {
            insertEmoticon(path, 2, true);
        }
        return 0;
    }

    /**
     * Moves the record's path to the chosen folder by joining the folder path and the name
     * directly, and sets the sensitive flag to match; unknown names are ignored.
     */
    public void asyncQueryAndUpdate(String photoName, boolean weChatSensitive) {
        RxUtils.runOnIoThread(() -> {
            if (TextUtils.isEmpty(photoName)) return;
            DbEmoticon dbEmoticon = queryEmoticonByName(photoName);
            if (dbEmoticon == null) {
                return;
            }
            if (weChatSensitive) {
                dbEmoticon.setEmoticonPath(CameraFileManager.getSensitiveAlbumPath() + photoName);
            } else {
                dbEmoticon.setEmoticonPath(CameraFileManager.getAlbumPath() + photoName);
            }
            dbEmoticon.setSensitive(weChatSensitive);
            updateEmoticon(dbEmoticon);
        });
    }

    /**
     * The list is read later on the IO thread, so the caller should not change it after this call.
     * Each path is reduced to its file name inside deleteEmoticonList.
     */
    public void asyncDeleteList(List<PhotoData> photoDataList) {
        RxUtils.runOnIoThread(() -> {
            List<String> nameList = new ArrayList<>();
            for (PhotoData data : photoDataList) {
                nameList.add(data.getPath());
            }
            deleteEmoticonList(nameList);
        });
    }

    public void deleteEmoticonList(List<String> nameList) {
        if (CollectionUtil.isEmpty(nameList)) return;
        LogUtil.d(TAG, "deleteEmoticonList:" + nameList);
        // The lock is held across the whole loop, so no other write lands between the deletions.
        synchronized (DbEmoticon.class) {

            for (String filePath : nameList) {
                File file = new File(filePath);
                String name = file.getName();
                EmoticonServiceImpl.getInstance(mContext).deleteEmoticonByName(name);
            }
        }
    }

    public int deleteAll() {
        synchronized (DbEmoticon.class) {
            LogUtil.d(TAG, "deleteAll!");
            EmoticonServiceImpl.getInstance(mContext).deleteAll();
            return 0;
        }
    }

    /**
     * Performs an upsert, then marks the file. An existing row only gets the new path; otherwise a
     * row is inserted with the given type and the WeChat flag false. A marker is written only when
     * the file has none, so an existing marker is kept.
     */
    public void asyncInsertFormation(String filePath, int EMOTICON_TYPE_PICTURE) {
        RxUtils.runOnIoThread(() -> {
            DbEmoticon dbEmoticon = queryEmoticon(filePath);
            if (dbEmoticon != null) {
                dbEmoticon.setEmoticonPath(filePath);
                updateEmoticon(dbEmoticon);
            } else {
                insertEmoticon(filePath, EMOTICON_TYPE_PICTURE, false);
            }
            String information = readInformationPic(filePath);
            if (TextUtils.isEmpty(information)) {
                writeInformationPic(filePath, EMOTICON_TYPE_PICTURE);
            }
        });
    }

    public void asyncWriteFormation(String filePath, int EMOTICON_TYPE_PICTURE) {
        RxUtils.runOnIoThread(() -> writeInformationPic(filePath,EMOTICON_TYPE_PICTURE));
    }


    /**
     * Type 1 writes "emoticon_photo" into the photo description. Any other type stores the
     * external resource string, which readInformationPic later matches by containment as type 2.
     * Invalid paths are skipped.
     */
    private void writeInformationPic(String filePath, int EMOTICON_TYPE_PICTURE) {
        if (!EmoticonFileUtil.isFilePathValid(filePath)) return;
        if (EMOTICON_TYPE_PICTURE == 1) {
            EmoticonFileUtil.setPhotoDescData(filePath, "emoticon_photo");
        } else {
            MediaSourceUtils.saveMediaInfoByCamera(mContext, filePath, mContext.getResources().getString(R.string
                    .string_media_resource_emoticon_external));
        }
    }

    /**
     * Returns "" for an invalid path, for missing decode options, for a MIME type other than JPEG
     * or GIF, and for a GIF without external info.
     */
    private String readInformationPic(String filePath) {
        if (!EmoticonFileUtil.isFilePathValid(filePath)) return "";
        BitmapFactory.Options fileOption = EmoticonFileUtil.getFileOption(filePath);
        String result = "";
        if (fileOption != null) {
            LogUtil.i(TAG, "fileOption outMimeType = "
                    + fileOption.outMimeType);
            // The MIME type reported in the decode options decides which reader is used: JPEG
            // reads the description, and GIF reads the external info.
            if (Objects.equals(fileOption.outMimeType, "image/jpeg")) {
                result = EmoticonFileUtil.getPhotoDescData(filePath);
            } else if (Objects.equals(fileOption.outMimeType,
                    "image/gif")) {
                MediaExifBean mediaExternalInfo = MediaUtils
                        .getMediaExternalInfo(filePath);
                if(mediaExternalInfo != null){
                    result = mediaExternalInfo.getExternalInfo();
                }
            }
        }
        return result;
    }
}
