/*
 * Keeps a local sticker table in step with a server sticker list, and seeds that table and its
 * files from preset data on first use. initStickerAsync runs on the io scheduler and checks the
 * "sticker_version" preference and the preset zip folder. If either is missing, it reloads default
 * records from assets or the vendor path, copies the zip folder and preview pictures, and writes
 * version 1. updateCheckStickerAsync chains that seeding to requestNetSticker, which fetches the
 * server list, inserts new or newer stickers, deletes rows the server no longer lists, and then
 * starts StickerDownloadService for each sticker whose image is missing or older than its remote
 * version. The merge, the delete pass and updateStickerLocalVersion all hold the DbSticker class
 * lock, so their reads and writes do not interleave.
 */
package com.brirevan.camera.app.module.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.brirevan.camera.app.cameragl.utils.FileUtil;
import com.brirevan.camera.app.constant.BeautyConstant;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.module.sticker.util.StickerUtil;
import com.brirevan.camera.app.net.StickerHttpProxy;
import com.brirevan.camera.app.net.bean.StickerNetBean;
import com.brirevan.camera.app.net.bean.StickerRequestBean;
import com.brirevan.camera.app.serve.StickerServeImpl;
import com.brirevan.camera.app.util.ScreenUtils;
import com.brirevan.camera.app.util.StickerWakeLockServe;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Reached only through getInstance; holds the application context and one HTTP proxy used for
 * every sticker request.
 */
public class StickerManger {
    private static final String TAG = "StickerManger";

    /**
     * A soft reference lets the collector reclaim the instance under memory pressure, after which
     * getInstance builds a new one, so callers should not rely on getting the same object across
     * calls.
     */
    private static SoftReference<StickerManger> softReference;

    private Context mContext;

    private StickerHttpProxy mStickerHttpProxy;

    /**
     * Synchronized so two threads cannot both build an instance. The second check covers a
     * reference that exists but has been cleared. While an instance is alive, the context passed
     * on later calls is ignored.
     */
    public synchronized static StickerManger getInstance(Context context) {
        if (softReference == null) {
            softReference = new SoftReference<>(new StickerManger(context));
        }
        StickerManger stickerManger = softReference.get();
        if (stickerManger == null) {
            stickerManger = new StickerManger(context);
            softReference = new SoftReference<>(stickerManger);
        }
        return stickerManger;
    }

    private StickerManger(Context context) {
        // Keeping the application context rather than the given one means this long-lived instance
        // does not keep a caller's Activity alive.
        mContext = context.getApplicationContext();
        mStickerHttpProxy = new StickerHttpProxy(context);
    }

    /**
     * 校验网络贴纸数据
     */
    public void initStickerServerData() {
        // The empty string only starts the chain. The preference read and the canRequestSticker
        // check run on an io thread, and a network request follows only when seeding has already
        // written "sticker_version" and that check passes.
        Observable.just("")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String text) {
                        if (SharedManager.getInstance(mContext).contains("sticker_version")) {
                            boolean canRequest = StickerUtil.canRequestSticker(mContext);
                            LogUtil.i(TAG, "initStickerServerData#call: canRequestSticker: " + canRequest);
                            return canRequest;
                        }
                        LogUtil.w(TAG, "initStickerServerData#call: sticker has not init.");
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "initStickerServerData#onError: ", e);
                    }

                    @Override
                    public void onNext(Boolean canRequest) {
                        // With no observeOn this also runs on the io thread; requestNetSticker
                        // subscribes its own chain on io as well.
                        if (canRequest) {
                            StickerManger.getInstance(mContext).requestNetSticker();
                        }
                    }
                });
    }

    /**
     * 请求网络贴纸数据
     */
    public void requestNetSticker() {
        LogUtil.i(TAG, "requestNetSticker.");
        // Returns before any request is made, so neither the wake lock nor the last success time
        // is touched.
        if (!NetworkUtils.isConnected(mContext)) {
            LogUtil.w(TAG, "requestNetSticker: network is not connected.");
            return;
        }
        StickerRequestBean stickerReqBean = new StickerRequestBean();
        // The quality string is the screen size as width*height. For example, a 1080 by 1480
        // screen sends "1080*1480".
        stickerReqBean.setQuality(getStickerQuality());
        stickerReqBean.setSdkType(0);
        mStickerHttpProxy.getStickers(stickerReqBean)
                .map(new Func1<List<StickerNetBean>, Integer>() {
                    @Override
                    public Integer call(List<StickerNetBean> list) {
                        // 3: 请求失败，2: 有数据更新，1: 无数据更新
                        if (list == null) {
                            // A null list skips both merge steps, so the local table is kept as it
                            // is. A non-null empty list instead goes through dealStickerPutOff and
                            // removes every local row.
                            return 3;
                        }
                        // 新上线和更新下载zip包和图片
                        boolean updateResult = dealStickerPutOnAndUpdate(list);
                        // The StickerWakeLockServe lock is released here only when the merge
                        // changed nothing; when a row was inserted or updated, this release is
                        // skipped.
                        if (!updateResult) {
                            StickerWakeLockServe.getInstance(mContext).release();
                        }
                        // 贴纸下线只删除数据库数据
                        boolean deleteResult = dealStickerPutOff(list);
                        // Both results are already computed above. For example, no insert or
                        // update but one delete gives false | true, so the result is 2.
                        if (updateResult | deleteResult) {
                            return 2;
                        }
                        return 1;
                    }
                })
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer integer) {
                        // 通过判断数据库是否存在贴纸
                        dealPutOnStickerImg();
                        return integer;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the wake lock is released and no success time is saved, so the
                        // stored time stays at its previous value.
                        StickerWakeLockServe.getInstance(mContext).release();
                        LogUtil.e(TAG, "requestNetSticker#onError: ", e);
                    }

                    @Override
                    public void onNext(Integer result) {
                        LogUtil.i(TAG, "requestNetSticker#onNext result: " + result);
                        // Codes 1 and 2 both count as a successful request; only 3 leaves the
                        // saved time unchanged.
                        if (result != null && result != 3) {
                            StickerUtil.saveLastRequestSuccessTime(mContext, System.currentTimeMillis());
                        }
                    }
                });
    }

    /**
     * 处理贴纸图片加载
     */
    private void dealPutOnStickerImg() {
        // 没有图片或图片版本低于远端版本的贴纸需要下载图片
        List<DbSticker> stickerList = StickerServeImpl.getInstance(mContext).queryAllSticker();
        // Reads every row after the merge, so stickers just inserted or updated by
        // requestNetSticker are included.
        if (CollectionUtil.isEmpty(stickerList)) {
            LogUtil.i(TAG, "dealPutOnStickerImg: don't have sticker need download img.");
            return;
        }

        List<DbSticker> downList = new ArrayList<>();
        for (DbSticker sticker : stickerList) {
            if (TextUtils.isEmpty(sticker.getImgPath())) {
                downList.add(sticker);
            } else {
                // The value 1 is the same file type sent as key_download_file_type below. For
                // example, a local image version 2 against remote version 3 queues a download,
                // while 3 against 3 does not.
                int loacalVersion = StickerUtil.getFileVersion(1, sticker.getImgPath());
                if (loacalVersion < sticker.getRemoteVersion()) {
                    downList.add(sticker);
                }
            }
        }

        // One startService call per queued sticker, each carrying only the sticker id and file
        // type 1.
        for (DbSticker sticker : downList) {
            // 开始下载图片
            Intent intent = new Intent(mContext, StickerDownloadService.class);
            intent.putExtra("stickerId", sticker.getStickerId());
            intent.putExtra("key_download_file_type", 1);
            mContext.startService(intent);
        }
    }

    /**
     * 处理新上线/更新的贴纸
     *
     * @param stickerNetList 网络获取的贴纸数据
     * @return 是否有数据更新
     */
    private boolean dealStickerPutOnAndUpdate(List<StickerNetBean> stickerNetList) {
        boolean result = false;

        // Reads the table once and matches each server entry against that snapshot while holding
        // the lock shared with dealStickerPutOff and updateStickerLocalVersion.
        synchronized (DbSticker.class) {
            List<DbSticker> localStickerList = StickerServeImpl.getInstance(mContext).queryAllSticker();
            for (StickerNetBean stickerNetBean : stickerNetList) {
                DbSticker containSticker = containsInDbSticker(stickerNetBean.getStickerId(), localStickerList);
                if (containSticker == null) {
                    // The running result is passed in and returned, so it becomes true once any
                    // insert or update succeeds.
                    result = insertSticker(result, stickerNetBean);
                } else if (containSticker.getVersion() < stickerNetBean.getVersion() && containSticker.getRemoteVersion() < stickerNetBean.getVersion()) {
                    result = updateSticker(result, stickerNetBean, containSticker);
                }
            }
        }

        return result;
    }

    /**
     * Copies the server fields into the existing row but leaves its local version and file paths
     * alone, so the row stays behind its remote version until a download calls
     * updateStickerLocalVersion.
     */
    private boolean updateSticker(boolean result, StickerNetBean stickerNetBean, DbSticker containSticker) {
        containSticker.setSortId(stickerNetBean.getSortId());
        containSticker.setName(stickerNetBean.getName());
        containSticker.setImgUrl(stickerNetBean.getImgUrl());
        containSticker.setZipUrl(stickerNetBean.getZipUrl());
        containSticker.setZipName(stickerNetBean.getZipName());
        containSticker.setRemoteVersion(stickerNetBean.getVersion());
        // Resetting isRead to 0 marks the changed sticker as unread again.
        containSticker.setIsRead(0);
        containSticker.setUpdateTime(stickerNetBean.getUpdateTime());
        boolean updateResult = StickerServeImpl.getInstance(mContext).updateStickerById(containSticker);
        LogUtil.i(TAG, "dealStickerUpdate: updateResult: " + updateResult + ", " + containSticker);

        return result | updateResult;
    }

    private boolean insertSticker(boolean result, StickerNetBean stickerNetBean) {
        // New rows start from StickerUtil.toSticker and are marked unread; the result is ORed into
        // the running flag like updateSticker's.
        DbSticker sticker = StickerUtil.toSticker(stickerNetBean);
        sticker.setIsRead(0);
        boolean insertResult = StickerServeImpl.getInstance(mContext).addSticker(sticker);
        LogUtil.i(TAG, "dealStickerPutOnAndUpdate: insertResult: " + insertResult + ", " + sticker);

        return result | insertResult;
    }

    /**
     * 处理下线的贴纸
     *
     * @param stickerNetList 网络获取的贴纸数据
     * @return 是否有数据更新
     */
    private boolean dealStickerPutOff(List<StickerNetBean> stickerNetList) {
        boolean result = false;
        synchronized (DbSticker.class) {
            // The table is queried again after the merge, so rows inserted a moment ago are
            // checked too; being in the server list, they are kept.
            List<DbSticker> localStickerList = StickerServeImpl.getInstance(mContext).queryAllSticker();
            for (DbSticker dbSticker : localStickerList) {
                int stickerId = dbSticker.getStickerId();
                // Matching is by sticker id only, with a linear scan of the server list for each
                // local row.
                boolean containsInNetSticker = containsInNetSticker(stickerId, stickerNetList);
                if (!containsInNetSticker) {
                    // 本地数据库存在的贴纸，服务端找不到，则删除数据库中的贴纸
                    boolean deleteResult = StickerServeImpl.getInstance(mContext).deleteSticker(stickerId);
                    LogUtil.i(TAG, "dealStickerPutOff: deleteResult: " + deleteResult + ", " + dbSticker);
                    // Turns true once any delete succeeds, even if others fail.
                    result |= deleteResult;
                }
            }
        }
        return result;
    }

    private DbSticker containsInDbSticker(int stickerId, List<DbSticker> stickerList) {
        // Returns the first row with a matching id, or null when none matches; an id absent from
        // the table means insertion.
        for (int i = 0; i < stickerList.size(); i++) {
            DbSticker sticker = stickerList.get(i);
            if (sticker.getStickerId() == stickerId) {
                return sticker;
            }
        }

        return null;
    }

    private boolean containsInNetSticker(int stickerId, List<StickerNetBean> netStickerList) {
        // True as soon as any server entry has the same id; an empty server list gives false for
        // every row.
        for (int i = 0; i < netStickerList.size(); i++) {
            StickerNetBean stickerNetBean = netStickerList.get(i);
            if (stickerNetBean.getStickerId() == stickerId) {
                return true;
            }
        }

        return false;
    }

    /**
     * 根据贴纸 id 检查zip包是否下载完毕
     *
     * @param stickerId 贴纸 id
     * @return zip 包是否下载完毕
     */
    public boolean checkStickerZipDownloadStatus(int stickerId) {
        DbSticker sticker = StickerServeImpl.getInstance(mContext).queryStickerById(stickerId);
        if (sticker == null) {
            return false;
        }
        // File type 2 is looked up by zip name. The check uses equality, so a local zip version of
        // 2 against a recorded remote version of 3 gives false, and so does 4 against 3.
        int localVersion = StickerUtil.getFileVersion(2, sticker.getZipName());
        return sticker.getRemoteVersion() == localVersion;
    }

    /**
     * 根据 stickerId 更新本地贴纸版本号
     *
     * @param stickerId    贴纸 id
     * @param localVersion 当前的贴纸版本号
     */
    public boolean updateStickerLocalVersion(int stickerId, int localVersion) {
        synchronized (DbSticker.class) {
            // Read, set and write happen inside the class lock, so a merge running at the same
            // time cannot overwrite the new local version with a stale copy of the row. Returns
            // false when no row has this id.
            DbSticker stickerNetBean = StickerServeImpl.getInstance(mContext).queryStickerById(stickerId);
            if (stickerNetBean == null) {
                return false;
            }
            stickerNetBean.setVersion(localVersion);

            return StickerServeImpl.getInstance(mContext).updateStickerById(stickerNetBean);
        }
    }

    /**
     * 更新检查贴纸信息
     */
    public void updateCheckStickerAsync() {
        // Seeding runs first, and its result decides whether a network request follows. When no
        // seeding is needed, the result is true, so the request still runs.
        Observable<Boolean> observable = initStickerAsync();
        observable.subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "updateCheckSticker#onError: 初始化贴纸数据库发生错误：" + e.toString());
            }

            @Override
            public void onNext(Boolean isSuccess) {
                LogUtil.i(TAG, "updateCheckSticker#onNext: isSuccess: " + isSuccess);
                if (isSuccess) {
                    // 请求网络更新数据
                    requestNetSticker();
                } else {
                    LogUtil.w(TAG, "updateCheckSticker#onNext: error.");
                }
            }
        });
    }

    public Observable<Boolean> initStickerAsync() {
        // Nothing runs until someone subscribes; the work then happens on the io scheduler.
        return Observable.just("")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String data) {
                        // 未初始化或贴纸目录为空时需要拷贝assets文件和默认贴纸数据
                        boolean isInit = true;
                        // True when the folder under sStickerPath is missing, is not a directory,
                        // or has no entries.
                        boolean isNeedCopy = isFolderEmpty(BeautyConstant.sStickerPath, "xtc_stickerzip");

                        LogUtil.d(TAG, "isFolderEmpty  ：" + isNeedCopy);

                        // Re-seeding replaces the whole table with the default records, because
                        // initStickerDefaultData clears it first. Rows merged from the server
                        // earlier are dropped until the next request.
                        if (!SharedManager.getInstance(mContext).contains("sticker_version") || isNeedCopy) {
                            isInit = initStickerDefaultData();
                            // 将assets下的文件copy到本地sd卡
                            boolean isCopyZip = copyAssetsFolderToSdCard(mContext, "xtc_stickerzip", BeautyConstant.sStickerPath);
                            // 拷贝默认的图片
                            boolean isCopyPic = copyDefaultStickerPic();

                            LogUtil.i(TAG, "initStickerAsync: isInit: " + isInit + ", isCopyZip:" + isCopyZip + ", isCopyPic:" + isCopyPic);
                            // All three steps must succeed before version 1 is written; a failure
                            // leaves the preference key as it was.
                            if (!isInit || !isCopyZip || !isCopyPic) {
                                isInit = false;
                            } else {
                                // 保存当前贴纸版本号
                                SharedManager.getInstance(mContext).saveInt("sticker_version", 1);
                                isInit = true;
                            }

                            // 保存最后请求时间为0
                            StickerUtil.saveLastRequestSuccessTime(mContext, 0);
                            // 保存当前初始化贴纸的时间
                            SharedManager.getInstance(mContext).saveLong("init_enter_stickers_time", System.currentTimeMillis());
                        }
                        // Stays true when no seeding was needed, so only a failed seeding attempt
                        // reports false.
                        return isInit;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 判断目录是否不存在或为空
     *
     * @param filePath 父目录路径
     * @param file     目录名
     * @return 目录不存在或为空时返回 true
     */
    public boolean isFolderEmpty(String filePath, String file) {
        boolean isNeedCopy = false;

        // The folder name is appended to the parent path with the platform separator.
        File dir = new File(filePath + File.separator + file);
        if (!dir.exists() || !dir.isDirectory()) {
            isNeedCopy = true;
        } else {
            File[] files = dir.listFiles();
            // When listFiles returns null, for example on an I/O error, the folder is not treated
            // as empty and nothing is copied.
            if (files != null && files.length == 0) {
                isNeedCopy = true;
            }
        }
        return isNeedCopy;
    }

    /**
     * 初始化本地贴纸数据
     *
     * @return 是否初始化成功
     */
    private boolean initStickerDefaultData() {
        long startTime = System.currentTimeMillis();
        List<DbSticker> stickerList = getStickerDefaultData();
        LogUtil.i(TAG, "initStickerResource: " + stickerList);
        // Missing or empty default data returns false before clearData, so the existing table is
        // left in place.
        if (stickerList == null) {
            return false;
        }

        boolean clearResult = StickerServeImpl.getInstance(mContext).clearData();
        LogUtil.i(TAG, "initStickerResource: clearResult: " + clearResult);
        // The clear result is only logged; the method's result comes from adding the default
        // records.
        boolean result = StickerServeImpl.getInstance(mContext).addStickers(stickerList);

        LogUtil.i(TAG, "初始化数据库耗时：" + (System.currentTimeMillis() - startTime));
        return result;
    }

    private List<DbSticker> getStickerDefaultData() {
        String json;
        // The same flag also picks the picture source in copyDefaultStickerPic, so records and
        // pictures come from the same place.
        if (FuncUtil.supportApkPresetStickerData()) {
            json = getStickerDefaultDataFromAsset();
        } else {
            json = getStickerDefaultDataFromVendor();
        }

        if (!TextUtils.isEmpty(json)) {
            // Deserialises the JSON into a List of DbSticker; the cast is unchecked.
            return (List<DbSticker>) JSONUtil.toCollection(json, List.class, DbSticker.class);
        }

        return null;
    }

    private boolean copyDefaultStickerPic() {
        // The same relative name is used as the assets folder and as the subfolder of the vendor
        // sticker directory.
        String oldPath = "stickerpic";
        String newPath = BeautyConstant.sStickerPicPath;

        if (FuncUtil.supportApkPresetStickerData()) {
            return copyFileFromAssets(oldPath, newPath);
        } else {
            return copyFileFromVendor(oldPath, newPath);
        }
    }

    /**
     * 获取默认的贴纸数据（vendor）
     *
     * @return json 数据
     */
    private String getStickerDefaultDataFromVendor() {
        // Reads the JSON from the vendor sticker directory under the system root; an empty result
        // leads getStickerDefaultData to return null.
        return FileUtils.readFile2String(Environment.getRootDirectory() + "/vendor/res/sticker/stickerData.json", null);
    }

    /**
     * 获取默认的贴纸数据（assets）
     *
     * @return json 数据
     */
    private String getStickerDefaultDataFromAsset() {
        return FileUtils.readStringFromAssets(mContext, "stickerData.json");
    }

    private boolean copyFileFromVendor(String oldPath, String localPath) {
        try {
            long startTime = System.currentTimeMillis();

            String oldPathPresets = Environment.getRootDirectory() + "/vendor/res/sticker/" + oldPath;
            // A missing or non-directory source returns false without copying.
            if (!FileUtils.isDir(oldPathPresets)) {
                LogUtil.w(TAG, "copyFileFromVendor: is not dir: " + oldPathPresets);
                return false;
            }
            // 拷贝文件到指定的目录
            boolean copyResult = FileUtils.copyDir(oldPathPresets, localPath);
            LogUtil.d(TAG, "copyFileFromVendor: copyResult: " + copyResult);

            List<File> list = FileUtils.listFilesInDir(oldPathPresets);

            // 如果源目录下没有文件
            if (list == null || list.size() == 0) {
                // An empty source is turned into an IOException so that the catch block returns
                // false.
                throw new IOException(oldPathPresets + " copy error.");
            } else {
                LogUtil.i(TAG, "复制贴纸 " + oldPath + " 文件完成，耗时:" + (System.currentTimeMillis() - startTime));
            }

            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "copyFileFromVendor: copy resource error: " + oldPath, e);
            return false;
        }
    }

    private boolean copyFileFromAssets(String oldPath, String localPath) {
        try {
            long startTime = System.currentTimeMillis();
            // Lists only the top level of the assets folder; nested folders are not walked.
            String[] fileNames = mContext.getAssets().list(oldPath);
            for (String fileName : fileNames) {
                // 本地文件不存在时从assets拷贝
                if (!TextUtils.isEmpty(fileName) && !FileUtil.isFileExist(localPath + fileName)) {
                    LogUtil.i(TAG, fileName + "：fileName不存在====" + localPath + ":localPath不存在");

                    InputStream myInput = mContext.getAssets().open(oldPath + File.separator + fileName);
                    FileOutputStream fos = new FileOutputStream(new File(localPath + fileName));
                    // 将myInput 输入流写入输出流
                    byte[] buffer = new byte[1024];
                    // 读取到的数据的长度
                    int length = 0;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((length = myInput.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    fos.flush();
                    myInput.close();
                    fos.close();
                } else {
                    LogUtil.i(TAG, fileName + "已存在");
                }
            }
            LogUtil.i(TAG, "复制贴纸" + oldPath + "文件完成，耗时:" + (System.currentTimeMillis() - startTime));
        } catch (IOException e) {
            LogUtil.i(TAG, "复制贴纸" + oldPath + "文件失败:", e);
            return false;
        }
        return true;
    }

    /**
     * 获取贴纸质量/清晰度
     *
     * @return 贴纸质量 eg：1080*1480
     */
    private String getStickerQuality() {
        // Uses the default locale for formatting; the width always comes first.
        return String.format(Locale.getDefault(), "%d*%d", ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    /**
     * 拷贝 assets 下的文件到手机内存里面
     */
    public boolean copyAssetsFolderToSdCard(Context context, String assetFileName, String destPath) {
        AssetManager manager = context.getAssets();
        try {
            //获取Assets目录下的所有文件
            String[] names = manager.list(assetFileName);
            // An asset path with no entries is treated as a file. For example,
            // "xtc_stickerzip/a.zip" is written to destPath/xtc_stickerzip/a.zip, mirroring the
            // assets layout.
            if (names.length == 0) {
                //没有子文件时按文件拷贝
                copyAssetFileToSdCard(manager, assetFileName, destPath);
            } else {
                // 如果是文件夹
                File dir = new File(destPath + File.separator + assetFileName);
                if (!dir.exists()) {
                    // Creates the directory before recursing so the files copied inside it have a
                    // parent folder.
                    dir.mkdirs();
                }
                //遍历Assets下的目录
                for (String folderName : names) {
                    //递归调用自身
                    copyAssetsFolderToSdCard(context, assetFileName + File.separator + folderName, destPath);
                }
            }
            return true;
        } catch (IOException e) {
            // Each recursion level catches its own IOException, so the value returned reflects
            // only the listing and copying done at that level.
            LogUtil.i(TAG, "复制贴纸文件失败:", e);
            return false;
        }
    }

    /**
     * 拷贝 assets 目录下的文件到手机内存里面
     * @param filePath assets 中要拷贝的文件的路径
     * @param destPath 拷贝到的目标目录，文件保存为 destPath/filePath
     * @throws IOException 读写失败时抛出
     */
    private void copyAssetFileToSdCard(AssetManager manager, String filePath, String destPath) throws IOException {
        InputStream is = manager.open(filePath);
        // The destination is destPath followed by the asset path. The parent folder is expected to
        // exist already, as copyAssetsFolderToSdCard creates it before recursing.
        File file = new File(destPath + File.separator + filePath);
        // FileOutputStream truncates an existing file, so a file already copied is overwritten on
        // each seeding.
        OutputStream os = new FileOutputStream(file);
        int len = -1;
        byte[] buffer = new byte[1024];
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }

        is.close();

        os.flush();
        os.close();
    }
}
