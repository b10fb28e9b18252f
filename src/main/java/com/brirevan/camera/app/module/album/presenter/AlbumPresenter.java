/*
 * Drives the album screen: it loads the media list through a support LoaderManager, keeps it in
 * photoDataList, pushes it to the attached AlbumView, and serves delete, share, selection-size and
 * item-bounds requests against that same list by index. Loading runs from initPhotoData to
 * onCreateLoader, which builds a PhotoDataLoader from the photo, video and sensitive flags, and
 * then to onLoadFinished, which also re-evaluates NSFW recognition and reports per-type totals.
 * Shares are sorted by media type into ShareMessageManager requests or a ShareActivity intent, and
 * each share is recorded through BehaviorEvent. Bulk size counting and deletion run on RxJava IO
 * threads and report back on the main thread. Bind-pad info, the Christmas activity name and the
 * panorama thumbnail scan run in the background and write fields or preferences.
 * setAlbumListConfig must be called before the first load finishes, and initPhotoData must be
 * called before reloadPhotoData.
 */
package com.brirevan.camera.app.module.album.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.brirevan.album.nsfw.sdk.AlbumNsfwSDK;
import com.brirevan.album.nsfw.util.NsfwSwitchUtils;
import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.cameragl.utils.FileUtil;
import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.data.bean.AlbumShareBean;
import com.brirevan.camera.app.data.bean.SelectPhotoEntity;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.album.config.AbsAlbumListConfig;
import com.brirevan.camera.app.module.album.view.AlbumActivity;
import com.brirevan.camera.app.module.album.view.AlbumView;
import com.brirevan.camera.app.module.emoticon.manager.EmoticonManager;
import com.brirevan.camera.app.module.fasttransfer.util.TransferUtil;
import com.brirevan.camera.app.module.integrate.main.view.ShareActivity;
import com.brirevan.camera.app.module.takephoto.watermark.WatermarkDrawUtils;
import com.brirevan.camera.app.net.BindPadHttpProxy;
import com.brirevan.camera.app.net.OverseasActivityHttpProxy;
import com.brirevan.camera.app.net.bean.BindPadInfoResponse;
import com.brirevan.camera.app.net.bean.BindPadParam;
import com.brirevan.camera.app.net.bean.result.ActivityNameResultBean;
import com.brirevan.camera.app.receiver.CameraCommonReceiver;
import com.brirevan.camera.app.serve.GifPanoramaImpl;
import com.brirevan.camera.app.serve.interfaces.IGifPanoramaServe;
import com.brirevan.camera.app.util.AlbumUtil;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.ChatVideoUtil;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.PhotoDataLoader;
import com.brirevan.camera.app.util.RxUtils;
import com.brirevan.camera.app.util.ShareUtil;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.shareapi.share.manager.ShareMessageManager;
import com.brirevan.shareapi.share.utils.ShareSupportUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.utils.system.SystemLanguageUtils;
import com.brirevan.utils.system.WatchModelUtil;
import com.brirevan.utils_screenshot_carry_data.MediaExifBean;
import com.brirevan.utils_screenshot_carry_data.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own loader callback. Every view access is guarded by isViewAttached or a getView
 * null check, so results that arrive after the view detaches are dropped.
 */
public class AlbumPresenter extends MvpPresenter<AlbumView> implements LoaderManager.LoaderCallbacks<List<PhotoData>> {

    private static final String TAG = "AlbumPresenter";

    /**
     * Cell size in pixels for the fixed two-column grid built by initBounds, and the target size
     * for sampled decodes in getScalableBitmap.
     */
    private static final int ITEM_WIDTH = 160;
    private static final int ITEM_HEIGHT = 180;

    private static final double API19_SCALE = 1;
    /**
     * Height-to-width ratio threshold used in getScalableBitmap: plain pictures at or above it get
     * no scaled bitmap.
     */
    private static final double API25_SCALE = 1.125;

    private static final int API19_SCALE_WIDTH = 120;
    private static final int API19_SCALE_HEIGHT = 120;
    private static final int API25_SCALE_WIDTH = 160;
    private static final int API25_SCALE_HEIGHT = 180;

    private AbsAlbumListConfig mAlbumListConfig;
    private Context mContext;

    /**
     * Shared list that every position-based method indexes; onLoadFinished replaces it with the
     * loader's list, and deletePhoto removes from it in place.
     */
    private List<PhotoData> photoDataList = new ArrayList<>();

    /**
     * Item size taken from dimension resources, used to estimate the bounds of items whose views
     * are not laid out.
     */
    private int mSolidWidth = 0;
    private int mSolidHeight = 0;

    /**
     * Never written by this class; callers fill it in place through getRVBounds, and the bounds
     * methods place off-screen items just below its bottom or just above its top.
     */
    private Rect mRVBounds = new Rect();
    private CameraCommonReceiver cameraCommonReceiver;

    private LoaderManager loaderManager;
    /**
     * Read only in onCreateLoader, and loadSensitive also in dealAlbumNsfw, so changes apply only
     * when a new loader is created.
     */
    private boolean loadPhoto = true;
    private boolean loadVideo = true;
    private boolean loadSensitive = true;

    private String mWatchModel;

    private OverseasActivityHttpProxy mOverseasActivityHttpProxy;

    /**
     * Written on a background thread by initChristmasSwitch; it stays false until that work
     * finishes.
     */
    private boolean mChristmasSwitchOpen = false;
    /**
     * Filled by initActivityName; it stays null until that request returns and is passed as-is to
     * ShareActivity.
     */
    private String mActivityName;

    /**
     * Reads the item dimensions and the display watch model once. The context must be an
     * AlbumActivity for initPhotoData to work.
     */
    public AlbumPresenter(Context context) {
        this.mContext = context;
        mSolidWidth = mContext.getResources().getDimensionPixelSize(R.dimen.album_item_width);
        mSolidHeight = mContext.getResources().getDimensionPixelSize(R.dimen.album_item_height);
        mWatchModel = WatchModelUtil.getDisplayWatchModel();
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect every position-based
     * method here.
     */
    public List<PhotoData> getPhotoDataList() {
        return photoDataList;
    }

    public Rect getRVBounds() {
        return mRVBounds;
    }

    /**
     * initLoader reuses an existing loader, so call this before initPhotoData or follow it with
     * reloadPhotoData.
     */
    public void setLoadType(boolean loadPhoto, boolean loadVideo) {
        this.loadPhoto = loadPhoto;
        this.loadVideo = loadVideo;
    }

    /**
     * Also decides, in dealAlbumNsfw, whether NSFW recognition may start.
     */
    public void setLoadSensitive(boolean loadSensitive) {
        this.loadSensitive = loadSensitive;
    }

    public void initPhotoData() {
        // Casts the context to AlbumActivity. The LoaderManager is kept so reloadPhotoData can
        // restart the same loader id; calling reloadPhotoData without this first fails on a null
        // manager.
        loaderManager = ((AlbumActivity) mContext).getSupportLoaderManager();
        loaderManager.initLoader(R.id.loader_id_photo_data, null, this);
    }

    /**
     * Positions outside the list are ignored. When bySelfTimer is true, a selftimer_deletePhoto
     * broadcast is also sent after the view is updated.
     */
    public void deletePhoto(boolean bySelfTimer, int position) {
        LogUtil.d(TAG, "delete photo item = " + position);

        if (position < 0 || position >= photoDataList.size() || photoDataList.size() == 0) {
            LogUtil.d(TAG, "deletePhoto but position >= photoDataList.size.");
            return;
        }

        PhotoData deletePhotoItem = photoDataList.get(position);
        // Built before the file is deleted, because it reads the file length and media info from
        // disk; after removal those would no longer describe the file.
        SelectPhotoEntity selectPhotoEntity = getSingleSelectPhotoEntity(deletePhotoItem);
        AlbumUtil.deleteAlbumItemFromSdcard(deletePhotoItem);
        EmoticonManager.getInstance(mContext).deleteEmoticon(deletePhotoItem.getPath());
        // The list changes before removeItem, so the view receives the shortened list together
        // with the index the item had.
        photoDataList.remove(position);

        LogUtil.d(TAG, "deletePhoto  isViewAttached:" + isViewAttached());
        if (isViewAttached()) {
            getView().removeItem(photoDataList, position);
        }

        if (bySelfTimer) {
            Intent actionIntent = new Intent("selftimer_deletePhoto");
            mContext.sendBroadcast(actionIntent);
        }

        BehaviorEvent.cleanSpaceDeleteAlbum(mContext, selectPhotoEntity);
    }


    /**
     * Describes one file: its size formatted by byte2FitSize and, for sensitive items, a single 1
     * in the counter chosen by the media source type. Source types 3 and 4 share the unknown
     * counter, missing media info also counts as unknown, and a source type not listed counts in
     * no counter. Non-sensitive items get only the file count and size.
     */
    private SelectPhotoEntity getSingleSelectPhotoEntity(PhotoData photoData) {
        SelectPhotoEntity selectPhotoEntity = new SelectPhotoEntity();
        File filedeleteSize = FileUtils.getFileByPath(photoData.getPath());
        long deleteSize = filedeleteSize.length();
        LogUtil.d(TAG, "删除文件的大小" + StorageUtil.byte2FitSize(deleteSize));
        if (photoData.isSensitive()) {
            MediaExifBean externalInfo = MediaUtils.getMediaExternalInfo(photoData.getPath());
            if (externalInfo != null) {
                switch (externalInfo.getSourceType()) {
                    case 1:
                        selectPhotoEntity.setSensitiveCameraSum(1);
                        break;
                    case 2:
                        selectPhotoEntity.setSensitiveScreenshotSum(1);
                        break;
                    case 3:
                    case 4:
                        selectPhotoEntity.setSensitiveUnknowSum(1);
                        break;
                    case 5:
                        selectPhotoEntity.setSensitiveFunphotoSum(1);
                        break;
                    case 6:
                        selectPhotoEntity.setSensitiveWeicChatSum(1);
                        break;
                    case 7:
                        selectPhotoEntity.setSensitiveMomentSum(1);
                        break;
                    case 8:
                        selectPhotoEntity.setSensitiveVlogSum(1);
                        break;
                    case 9:
                        selectPhotoEntity.setSensitiveSportSum(1);
                        break;
                    case 10:
                        selectPhotoEntity.setSensitiveTimeMemorySum(1);
                        break;
                    case 11:
                        selectPhotoEntity.setSensitiveAiPaintSum(1);
                        break;
                    default:
                        break;
                }
            } else {
                selectPhotoEntity.setSensitiveUnknowSum(1);
            }
        }
        selectPhotoEntity.setFileCount(1);
        selectPhotoEntity.setFileSize(StorageUtil.byte2FitSize(deleteSize));
        return selectPhotoEntity;
    }

    /**
     * Matches entries by file name and copies the path, live-photo video path and thumbnail into
     * every match; the sensitive flag is copied only when isPrivacyPoll is true. If no name
     * matches, position stays 0 and the view refreshes item 0, which has not changed.
     */
    public void updatePhoto(PhotoData updatePhotoData, boolean isPrivacyPoll) {
        if (photoDataList.isEmpty()) {
            LogUtil.d(TAG, "updatePhoto: but photoDataList is empty");
            return;
        }
        int position = 0;
        for (int i = 0; i < photoDataList.size(); i++) {
            PhotoData photoData = photoDataList.get(i);
            if (updatePhotoData.getFileName().equals(photoData.getFileName())) {
                position = i;
                photoData.setPath(updatePhotoData.getPath());
                photoData.setLivePhotoVideoPath(updatePhotoData.getLivePhotoVideoPath());
                photoData.setThumbnailPath(updatePhotoData.getThumbnailPath());
                if (isPrivacyPoll) {
                    photoData.setSensitive(updatePhotoData.isSensitive());
                }
            }
        }
        if (isViewAttached()) {
            getView().updateItem(photoDataList, position);
        }
    }

    /**
     * Refuses to share without a network connection. A single sensitive item blocks the whole
     * selection, and the block is reported through albumShareSensitiveEvent.
     */
    public void shareSelectedFiles(List<PhotoData> selectedPhotoList) {
        if (!NetworkUtils.isConnected(mContext)) {
            ToastUtil.showShort(mContext, mContext.getString(R.string.network_error));
            return;
        }
        for (PhotoData item : selectedPhotoList) {
            if (item.isSensitive()) {
                ToastUtil.showShort(mContext, mContext.getString(R.string.sensitive_limit_share));
                BehaviorEvent.albumShareSensitiveEvent(mContext, selectedPhotoList);
                return;
            }
        }

        List<PhotoData> photoOnlyList = new ArrayList<PhotoData>();
        List<PhotoData> videoOnlyList = new ArrayList<PhotoData>();
        List<PhotoData> livePhotoOnlyList = new ArrayList<PhotoData>();
        List<PhotoData> panoramaPhotoList = new ArrayList<PhotoData>();

        // Items are bucketed by type code; codes other than 0 to 3 fall into no bucket.
        for (PhotoData item : selectedPhotoList) {
            int dataType = item.getType();
            switch (dataType) {
                case 0:
                    photoOnlyList.add(item);
                    break;
                case 1:
                    videoOnlyList.add(item);
                    break;
                case 2:
                    livePhotoOnlyList.add(item);
                    break;
                case 3:
                    panoramaPhotoList.add(item);
                    break;
                default:
                    break;
            }
        }
        // typeNum counts how many buckets are non-empty, not how many items there are. Example:
        // two photos and one video give photoOnlyNum 1 and videoOnlyNum 1, so typeNum is 2 and the
        // mixed selection is refused; three photos give typeNum 1.
        int photoOnlyNum = photoOnlyList.size() > 0 ? 1 : 0;
        int videoOnlyNum = videoOnlyList.size() > 0 ? 1 : 0;
        int livePhotoNum = livePhotoOnlyList.size() > 0 ? 1 : 0;
        int panoramaPhotoNum = panoramaPhotoList.size() > 0 ? 1 : 0;
        int typeNum = photoOnlyNum + videoOnlyNum + livePhotoNum + panoramaPhotoNum;
        // 0 means no item in the selection had a known type.
        if (typeNum == 0) {
            ToastUtil.showShort(mContext, mContext.getString(R.string.album_delete_hint));
        } else if (typeNum > 1) {
            ToastUtil.showShort(mContext, mContext.getString(R.string.multiple_select_limit));
        } else {
            // Only one bucket is non-empty here, so exactly one of the following branches runs.
            // Panoramas are shared one at a time, and selecting more than one is refused.
            if (panoramaPhotoNum != 0) {
                if (panoramaPhotoList.size() == 1) {
                    sharePhotoEnter(panoramaPhotoList.get(0));
                } else {
                    ToastUtil.showShort(mContext, mContext.getString(R.string.multiple_select_limit));
                }
            }
            if (photoOnlyNum != 0) {
                dealMultiPhotoShare(photoOnlyList);
            }
            if (livePhotoNum != 0) {
                dealMultiLivePhotoShare(livePhotoOnlyList);
            }
            if (videoOnlyNum != 0) {
                dealMultiVideoShare(videoOnlyList);
            }
        }

    }

    /**
     * One video goes through the single-item share. Several videos need
     * ShareSupportUtil.isSupportMultiLivePhotoShare to be true and a count no larger than
     * getMaxSupportShareCount; they are then sent together, with share type 1 for the statistics
     * event.
     */
    private void dealMultiVideoShare(List<PhotoData> videoPhotoList) {
        if (videoPhotoList.size() == 1) {
            sharePhotoOrVideoByDefault(videoPhotoList.get(0));
        } else {
            boolean isSupportMultiVideoShare = ShareSupportUtil.isSupportMultiLivePhotoShare();
            if (!isSupportMultiVideoShare) {
                ToastUtil.showShort(mContext, mContext.getString(R.string.multiple_select_limit));
            } else {
                if (videoPhotoList.size() > ShareSupportUtil.getMaxSupportShareCount()) {
                    ToastUtil.showShort(mContext, mContext.getString(R.string.multiple_select_photo_limit));
                } else {
                    sharePhotoOrVideoByDefault(videoPhotoList, 1);
                }
            }
        }
    }

    /**
     * Follows the same rules as the video path, recorded with share type 2.
     */
    private void dealMultiLivePhotoShare(List<PhotoData> livePhotoList) {
        if (livePhotoList.size() == 1) {
            sharePhotoOrVideoByDefault(livePhotoList.get(0));
        } else {
            boolean isSupportMultiLivePhotoShare = ShareSupportUtil.isSupportMultiLivePhotoShare();
            if (!isSupportMultiLivePhotoShare) {
                ToastUtil.showShort(mContext, mContext.getString(R.string.multiple_select_limit));
            } else {
                if (livePhotoList.size() > ShareSupportUtil.getMaxSupportShareCount()) {
                    ToastUtil.showShort(mContext, mContext.getString(R.string.multiple_select_photo_limit));
                } else {
                    sharePhotoOrVideoByDefault(livePhotoList, 2);
                }
            }
        }
    }

    /**
     * A single photo goes through sharePhotoEnter, which opens ShareActivity. Several photos skip
     * the multi-share support check and face only the count limit, then are sent together with
     * share type 4.
     */
    private void dealMultiPhotoShare(List<PhotoData> photoOnlyList) {
        if (photoOnlyList.size() == 1) {
            sharePhotoEnter(photoOnlyList.get(0));
        } else {
            if (photoOnlyList.size() > ShareSupportUtil.getMaxSupportShareCount()) {
                ToastUtil.showShort(mContext, mContext.getString(R.string.multiple_select_photo_limit));
            } else {
                sharePhotoOrVideoByDefault(photoOnlyList, 4);
            }
        }
    }

    /**
     * Single-item share from a list position; invalid positions are ignored.
     */
    public void sharePhotoOrVideo(int position) {

        if (position < 0 || position >= photoDataList.size() || photoDataList.size() == 0) {
            LogUtil.d(TAG, "get photo data is null");
            return;
        }

        PhotoData photoData = photoDataList.get(position);
        int dataType = photoData.getType();

        if (dataType == 1) {
            // && binds tighter than ||, so the overseas screen opens when third-party share import
            // is supported, or when vlog share import is supported and the Christmas switch is
            // open.
            if (FuncUtil.supportOverseasThirdShareImport() ||
                    FuncUtil.supportOverseasVlogShareImport() && mChristmasSwitchOpen) {
                sharePhotoOrVideoByOverseas(position);
            } else {
                sharePhotoOrVideoByDefault(photoData);
            }
        } else {
            // Every non-video item, including live photos and panoramas, goes through
            // sharePhotoEnter.
            sharePhotoEnter(photoData);
        }
    }

    /**
     * Runs the single-item default share on the IO thread through RxUtils instead of on the
     * caller's thread.
     */
    private void sharePhotoOrVideoByDefaultAsync(final PhotoData photoData) {
        RxUtils.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                sharePhotoOrVideoByDefault(photoData);
            }
        });
    }

    /**
     * Panoramas first get a share GIF built by WatermarkDrawUtils, which reports progress through
     * showLoading and hands back the GIF path; other items go straight to albumShareBurying.
     */
    private void sharePhotoEnter(final PhotoData photoData) {
        if (photoData.isPanoramaPhoto()) {
            WatermarkDrawUtils.getShareGifPath(photoData.getPath(), new WatermarkDrawUtils.CreateGifLister() {

                @Override
                public void callBackPath(String path) {
                    if (getView() != null) {
                        // The GIF is wrapped in a new PhotoData with type 3, so
                        // sharePhotoOrVideoByDefault picks the panorama app name. Nothing is
                        // shared if the view has gone.
                        sharePhotoOrVideoByDefault(new PhotoData(photoData.getFileName(), path, 0l, 3));
                    }
                }

                @Override
                public void showLoading(boolean load) {
                    if (getView() != null) {
                        getView().showLoadView(load);
                    }

                }
            });
        } else {
            albumShareBurying(photoData);
        }
    }

    /**
     * type is the statistics type computed in albumShareBurying. Types 6 and 7, the emoticon
     * types, get the emoticon module name as the description and all others get the app name; both
     * are prefixed with the watch model.
     */
    public void shareToActivity(PhotoData photoData, int type) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra("EXTRA_FILE_PATH", photoData.getPath());
        intent.putExtra("EXTRA_QUICK_SHARE", false);
        intent.putExtra("EXTRA_MEDIA_TYPE", type);
        intent.putExtra("EXTRA_FROM_SOURCE", "single_album");
        if (type == 6 || type == 7) {
            intent.putExtra("EXTRA_MEDIA_DES", mWatchModel + mContext.getString(R.string.module_name_funny_emoticon));
        } else {
            intent.putExtra("EXTRA_MEDIA_DES", mWatchModel + mContext.getString(R.string.app_name));
        }
        mContext.startActivity(intent);
    }


    /**
     * Sends one item through ShareMessageManager. The moment request is included only when
     * ShareUtil produced one; otherwise only the chat request is sent. It then calls
     * albumShareBurying, which records the statistics event and, for items that are neither
     * panorama nor video, also opens ShareActivity.
     */
    private void sharePhotoOrVideoByDefault(PhotoData photoData) {
        AlbumShareBean albumShareBean = ShareUtil.getRequestList(photoData);
        ShareMessageManager shareMessageManager = new ShareMessageManager(mContext);
        if (photoData.getType() == 3) {
            shareMessageManager.setAppName(mWatchModel + mContext.getResources().getString(R.string.module_name_panorama));
        } else {
            shareMessageManager.setAppName(mWatchModel + mContext.getString(R.string.app_name));
        }
        shareMessageManager.setAppIcon(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable
                        .ic_take_photo));
        if (albumShareBean.getMomentShareQuest() != null) {
            shareMessageManager
                    .sendRequestToXTC(albumShareBean.getChatShareQuest(),
                            albumShareBean.getMomentShareQuest(),
                            "YOUR_APP_KEY");
        } else {
            shareMessageManager
                    .sendRequestToXTC(albumShareBean.getChatShareQuest(),
                            "YOUR_APP_KEY");
        }
        albumShareBurying(photoData);
    }

    /**
     * Only plain pictures (type 0) look up the media external info. An item counts as an emoticon
     * when that info contains the emoticon tag string, and as a GIF when its path ends with gif.
     */
    private void albumShareBurying(PhotoData photoData) {
        String externrInfo = "";
        if (photoData.getType() == 0) {
            if (MediaUtils.getMediaExternalInfo(photoData.getPath()) != null) {
                externrInfo = MediaUtils.getMediaExternalInfo(photoData.getPath()).getExternalInfo();
            }
        }
        boolean isEmoticon = false;
        String emoticonTag = mContext.getResources().getString(R.string.string_media_resource_emoticon_external);
        if (!TextUtils.isEmpty(externrInfo) && externrInfo != null) {
            if (externrInfo.contains(emoticonTag)) {
                isEmoticon = true;
            }
        }
        int type = photoData.getType();
        boolean isGif = photoData.getPath().endsWith("gif");
        // Plain pictures are split into photo (4), gif (5), emoticon jpg (6) and emoticon gif (7)
        if (type == 0) {
            // Example: a type 0 item whose path ends in .gif and whose info contains the tag
            // starts at 4, then isGif && isEmoticon sets 7, and the other two checks are false.
            // Non-zero types keep their own code.
            type = 4;
            if (isGif && isEmoticon) {
                type = 7;
            }
            if (isGif && !isEmoticon) {
                type = 5;
            }
            if (!isGif && isEmoticon) {
                type = 6;
            }
        }
        // The event is recorded for every item, but ShareActivity opens only for non-panorama,
        // non-video items. The check uses the original type, not the remapped one.
        BehaviorEvent.albumShareEvent(mContext, 0, type);
        if (!photoData.isPanoramaPhoto() && photoData.getType() != 1) {
            shareToActivity(photoData, type);
        }
    }

    /**
     * Multi-item share: the app name is just the watch model, and the event records the shareType
     * passed by dealMultiVideoShare, dealMultiLivePhotoShare or dealMultiPhotoShare instead of a
     * per-item type.
     */
    private void sharePhotoOrVideoByDefault(List<PhotoData> selectList, int shareType) {

        AlbumShareBean albumShareBean = ShareUtil.getRequestList(selectList);
        ShareMessageManager shareMessageManager = new ShareMessageManager(mContext);
        shareMessageManager.setAppName(mWatchModel);
        shareMessageManager.setAppIcon(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable
                        .ic_take_photo));
        if (albumShareBean.getMomentShareQuest() != null) {
            shareMessageManager
                    .sendRequestToXTC(albumShareBean.getChatShareQuest(),
                            albumShareBean.getMomentShareQuest(),
                            "YOUR_APP_KEY");
        } else {
            shareMessageManager
                    .sendRequestToXTC(albumShareBean.getChatShareQuest(),
                            "YOUR_APP_KEY");
        }
        BehaviorEvent.albumShareEvent(mContext, 1, shareType);

    }

    /**
     * Assumes a valid position, already checked by sharePhotoOrVideo. mActivityName is still null
     * if initActivityName has not completed.
     */
    private void sharePhotoOrVideoByOverseas(int position) {
        PhotoData photoData = photoDataList.get(position);
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra("EXTRA_FILE_PATH", photoData.getPath());
        intent.putExtra("EXTRA_MEDIA_TYPE", 1);
        intent.putExtra("EXTRA_CHRISTMAS_VLOG", mChristmasSwitchOpen);
        intent.putExtra("EXTRA_FROM_SOURCE", "album");
        intent.putExtra("EXTRA_ACTIVITY_NAME", mActivityName);
        BehaviorEvent.clickShareVideo(mContext, 1);
        mContext.startActivity(intent);
    }

    /**
     * Gives up to the first four items fixed rectangles on a two-column grid of ITEM_WIDTH by
     * ITEM_HEIGHT cells, for use before real view bounds are known. With fewer items, only those
     * items get bounds.
     */
    public void initBounds() {
        List<Rect> rectList = new ArrayList<>();
        rectList.add(new Rect(0, 0, ITEM_WIDTH, ITEM_HEIGHT));
        rectList.add(new Rect(ITEM_WIDTH, 0, 2 * ITEM_HEIGHT, ITEM_WIDTH));
        rectList.add(new Rect(0, ITEM_HEIGHT, ITEM_WIDTH, 2 * ITEM_HEIGHT));
        rectList.add(new Rect(ITEM_WIDTH, ITEM_HEIGHT, 2 * API25_SCALE_WIDTH, 2 * ITEM_HEIGHT));

        int minSize = Math.min(photoDataList.size(), rectList.size());
        PhotoData photoData;
        for (int i = 0; i < minSize; i++) {
            photoData = photoDataList.get(i);
            photoData.setBounds(rectList.get(i));
        }
    }

    /**
     * Sets bounds for the first completely visible item and every item after it. Laid-out items
     * take their on-screen rectangle from getGlobalVisibleRect; the rest are estimated.
     */
    public void computeBoundsForward(LinearLayoutManager linearLayoutManager) {
        if (linearLayoutManager == null) {
            LogUtil.w(TAG, "gridLayoutManager == null");
            return;
        }
        int firstVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        // -1 means no item is completely visible, so nothing is updated.
        if (firstVisiblePosition == -1) {
            return;
        }
        Rect rect;
        View itemView;
        int size = photoDataList.size();

        for (int i = firstVisiblePosition; i < size; i++) {
            itemView = linearLayoutManager.findViewByPosition(i);
            rect = new Rect();
            if (itemView != null) {
                itemView.getGlobalVisibleRect(rect);
            } else {
                // Off-screen items sit in column i % 2 just below the list bounds, and all of them
                // share the same row. Example: with mSolidWidth 160, i 5 gives left 160 and right
                // 320.
                rect.left = (i % 2) * mSolidWidth;
                rect.top = mRVBounds.bottom;
                rect.right = rect.left + mSolidWidth;
                rect.bottom = rect.top + mSolidHeight;
            }
            photoDataList.get(i).setBounds(rect);
        }
    }

    /**
     * Covers the items before the first completely visible one, walking toward index 0. Unlike the
     * forward pass, laid-out items use getLeft and getTop, which are relative to the parent rather
     * than the screen.
     */
    public void computeBoundsBackward(LinearLayoutManager linearLayoutManager) {
        if (linearLayoutManager == null) {
            LogUtil.w(TAG, "gridLayoutManager == null");
            return;
        }
        // findFirstCompletelyVisibleItemPosition returns -1 when nothing is fully visible; -1 - 1
        // gives -2, which is reset to -1 so the loop does not run. A first visible index of 0 also
        // gives -1 and no work.
        int lastVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition() - 1;
        if (lastVisiblePosition == -2) {
            lastVisiblePosition = -1;
        }

        Rect rect;
        View itemView;
        for (int i = lastVisiblePosition; i >= 0; i--) {
            itemView = linearLayoutManager.findViewByPosition(i);
            rect = new Rect();
            if (itemView != null) {
                LogUtil.d(TAG, "{" + itemView.getLeft() + "," + itemView.getTop() + "," + itemView.getRight() + "," + itemView
                        .getBottom() + "}");
                rect.set(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
            } else {
                // The estimated rectangle ends at the list's top edge, in column i % 2, one item
                // height tall.
                rect.left = (i % 2) * mSolidWidth;
                rect.bottom = mRVBounds.top;
                rect.right = rect.left + mSolidWidth;
                rect.top = rect.bottom - mSolidHeight;
            }
            // Guards against the list having shrunk below the walked index; the walk stops at the
            // first such index.
            if (photoDataList.size() <= i) {
                LogUtil.d(TAG, "computeBoundsBackward: photoDataList.size(): " + photoDataList.size() + ", index: " + i);
                return;
            }
            photoDataList.get(i).setBounds(rect);
        }
    }

    /**
     * Captures the current load flags into the new loader.
     */
    @Override
    public Loader<List<PhotoData>> onCreateLoader(int id, Bundle args) {
        return new PhotoDataLoader(mContext, loadPhoto, loadVideo, loadSensitive);
    }

    /**
     * A result that is the same list object as the current one is ignored.
     */
    @Override
    public void onLoadFinished(Loader<List<PhotoData>> loader, List<PhotoData> photoData) {
        if (this.photoDataList != null && this.photoDataList == photoData) {
            LogUtil.d(TAG, "onLoadFinished: 数据相同，不做处理");
            return;
        }

        // NSFW recognition is re-evaluated on every new result, before the list-config check can
        // return.
        dealAlbumNsfw();

        // For list config type 4, a non-empty current list is kept and the new result is dropped.
        if (mAlbumListConfig.getType() == 4) {
            if (this.photoDataList != null && this.photoDataList.size() > 0) {
                LogUtil.d(TAG, "onLoadFinished list：" + this.photoDataList.size());
                return;
            }
        }

        // A null result is stored, and then the method returns before any view update or
        // statistics.
        this.photoDataList = photoData;
        if (this.photoDataList == null) {
            LogUtil.w(TAG, "photoData = null");
            return;
        }
        LogUtil.i(TAG, "onLoadFinished: size: " + this.photoDataList.size());

        // An empty list shows the no-data view; otherwise the view gets the list and rebuilds its
        // RecyclerView.
        if (this.photoDataList.size() != 0) {
            if (isViewAttached()) {
                getView().showNoDataView(false);
                getView().setThumbImages(this.photoDataList);
                getView().initRecycler();
            }
        } else {
            if (isViewAttached()) {
                getView().showNoDataView(true);
            }

        }

        collectAlbumPhotoSum(photoData);
    }

    /**
     * Only logs; the presenter keeps its current list.
     */
    @Override
    public void onLoaderReset(Loader<List<PhotoData>> loader) {
        LogUtil.d(TAG, "onLoaderReset");
    }

    /**
     * restartLoader discards the old loader and builds a new one, so the current load flags take
     * effect. loaderManager must have been set by initPhotoData.
     */
    public void reloadPhotoData() {
        LogUtil.d(TAG, "重新加载照片数据");
        loaderManager.restartLoader(R.id.loader_id_photo_data, null, this);
    }

    /**
     * Returns null for an index past the end, or for pictures whose height-to-width ratio is at
     * least API25_SCALE. Example: 1000 wide by 800 high gives 0.8, below 1.125, so it is decoded
     * sampled to 160 by 180; 800 wide by 1000 high gives 1.25 and returns null.
     */
    public Bitmap getScalableBitmap(int index) {
        if (photoDataList.size() <= index) {
            LogUtil.d(TAG, "index out of photoDataList size");
            return null;
        }

        PhotoData photoData = photoDataList.get(index);
        Bitmap scalableBitmap = null;
        if (photoData.getType() == 0) {
            BitmapFactory.Options optionsDimension = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image size, not the pixels.
            optionsDimension.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoData.getPath(), optionsDimension);
            int imageHeight = optionsDimension.outHeight;
            int imageWidth = optionsDimension.outWidth;
            double multiple = imageHeight / (double) imageWidth;
            if (multiple < API25_SCALE) {
                scalableBitmap = CameraUtils.decodeSampledBitmapFromResource(photoData.getPath(), ITEM_WIDTH, ITEM_HEIGHT);
            }
        } else if (photoData.getType() == 1) {
            scalableBitmap = ChatVideoUtil.getVideoThumbnailBitmap(photoData.getPath());
        }

        // Panorama items take their stored thumbnail, replacing anything computed above.
        if (photoData.isPanoramaPhoto()) {
            scalableBitmap = FileUtils.readBitmap(photoData.getThumbnailPath());
        }

        return scalableBitmap;
    }

    /**
     * Each call registers a new receiver and overwrites the reference, so each call should be
     * paired with unregisterCommonReceiver on the same context.
     */
    public void registerCommonReceiver(Context context) {
        cameraCommonReceiver = new CameraCommonReceiver();
        context.registerReceiver(cameraCommonReceiver, CameraCommonReceiver.getCameraCommonFilter());
    }

    public void unregisterCommonReceiver(Context context) {
        // The null check and reset make a second unregister do nothing.
        if (cameraCommonReceiver != null) {
            context.unregisterReceiver(cameraCommonReceiver);
            cameraCommonReceiver = null;
        }
    }

    /**
     * Must be set before the first onLoadFinished, which reads its type.
     */
    public void setAlbumListConfig(AbsAlbumListConfig albumListConfig) {
        this.mAlbumListConfig = albumListConfig;
    }

    /**
     * Sums file sizes on the IO scheduler and reports the count and the formatted size to the view
     * on the main thread. Live photos also add their companion video when it exists. Errors are
     * only logged.
     */
    public void computeSelectFileSize(final List<PhotoData> selectedList) {
        Single.create(new Single.OnSubscribe<String>() {
            @Override
            public void call(SingleSubscriber<? super String> singleSubscriber) {
                PhotoData photoData;
                long fileLength = 0;
                for (int i = 0; i < selectedList.size(); i++) {
                    photoData = selectedList.get(i);
                    fileLength += FileUtils.getFileByPath(photoData.getPath()).length();

                    if (photoData.getType() == 2) {
                        if (FileUtil.isFileExist(photoData.getLivePhotoVideoPath())) {
                            fileLength += FileUtils.getFileByPath(photoData.getLivePhotoVideoPath()).length();
                        }
                    }
                }

                String result = StorageUtil.byte2FitSize(fileLength);
                singleSubscriber.onSuccess(result);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<String>() {
                    @Override
                    public void onSuccess(String size) {
                        LogUtil.d(TAG, "选中文件的数量：" + selectedList.size() + "，大小：" + size);
                        if (isViewAttached()) {
                            getView().updateSelectedReminder(selectedList.size(), size);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtil.e(TAG, "计算文件大小出错：" + error.toString());
                    }
                });
    }

    /**
     * Deletes the files and builds the statistics on the IO scheduler. Emoticon cleanup, the
     * cleanup event and the view update run on the main thread after success; errors are only
     * logged and the view is not told.
     */
    public void deleteSelectFiles(final List<PhotoData> selectedList) {
        Single.create(new Single.OnSubscribe<SelectPhotoEntity>() {
            @Override
            public void call(SingleSubscriber<? super SelectPhotoEntity> singleSubscriber) {
                SelectPhotoEntity result = getSelectPhotoEntityAndDeleteFiles(selectedList);
                singleSubscriber.onSuccess(result);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<SelectPhotoEntity>() {
                    @Override
                    public void onSuccess(SelectPhotoEntity result) {
                        EmoticonManager.getInstance(mContext).asyncDeleteList(selectedList);

                        BehaviorEvent.cleanSpaceDeleteAlbum(mContext, result);
                        LogUtil.d(TAG, "删除文件的大小：" + result.getFileSize());
                        if (isViewAttached()) {
                            getView().deleteSelectFiles(result.getFileSize());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtil.e(TAG, "删除文件出错：" + error.toString());
                    }
                });
    }

    /**
     * Paths that are not files are skipped entirely, yet fileCount is still the full selection
     * size. Example: with three selected and one missing, fileCount is 3 and the size comes from
     * the other two. Sensitive items are counted by source type as in getSingleSelectPhotoEntity,
     * but the counts are summed across the selection.
     */
    private SelectPhotoEntity getSelectPhotoEntityAndDeleteFiles(List<PhotoData> selectedList) {
        SelectPhotoEntity selectPhotoEntity = new SelectPhotoEntity();

        long totalFileSize = 0;
        int cameraCount = 0;
        int momentCount = 0;
        int aiPaintCount = 0;
        int wechatCount = 0;
        int funPhotoCount = 0;
        int screenShotCount = 0;
        int sportCount = 0;
        int timeMemoryCount = 0;
        int unKnowCount = 0;
        int vlogTpyeCount = 0;

        PhotoData photoData;
        for (int i = 0; i < selectedList.size(); i++) {
            photoData = selectedList.get(i);
            String path = photoData.getPath();
            if (!FileUtils.isFile(path)) {
                continue;
            }

            if (photoData.isSensitive()) {
                MediaExifBean externalInfo = MediaUtils.getMediaExternalInfo(path);
                if (externalInfo != null) {
                    switch (externalInfo.getSourceType()) {
                        case 1:
                            cameraCount++;
                            break;
                        case 2:
                            screenShotCount++;
                            break;
                        case 3:
                        case 4:
                            unKnowCount++;
                            break;
                        case 5:
                            funPhotoCount++;
                            break;
                        case 6:
                            wechatCount++;
                            break;
                        case 7:
                            momentCount++;
                            break;
                        case 8:
                            vlogTpyeCount++;
                            break;
                        case 9:
                            sportCount++;
                            break;
                        case 10:
                            timeMemoryCount++;
                            break;
                        case 11:
                            aiPaintCount++;
                            break;
                        default:
                            break;
                    }
                } else {
                    unKnowCount++;
                }
            }

            File file = FileUtils.getFileByPath(path);
            // The size is read before deletion and added only if deletion succeeds, so a failed
            // delete does not add to the freed size.
            long fileSize = file.length();
            if (FileUtils.deleteFile(file)) {
                totalFileSize += fileSize;

                // Type 3 items are also passed to FileUtil.deletePanoramaPic, but only after the
                // main file is deleted.
                if (photoData.getType() == 3) {
                    FileUtil.deletePanoramaPic(photoData.getPath());
                }
            }

            // Live photos also remove their companion video and add its size, whether or not the
            // main file was deleted.
            if (photoData.getType() == 2) {
                if (FileUtil.isFileExist(photoData.getLivePhotoVideoPath())) {
                    File fileVideo = FileUtils.getFileByPath(photoData.getLivePhotoVideoPath());
                    long fileSizeVideo = fileVideo.length();
                    if (FileUtils.deleteFile(fileVideo)) {
                        totalFileSize += fileSizeVideo;
                    }
                }
            }
        }

        selectPhotoEntity.setFileCount(selectedList.size());
        selectPhotoEntity.setFileSize(StorageUtil.byte2FitSize(totalFileSize));
        selectPhotoEntity.setSensitiveCameraSum(cameraCount);
        selectPhotoEntity.setSensitiveMomentSum(momentCount);
        selectPhotoEntity.setSensitiveAiPaintSum(aiPaintCount);
        selectPhotoEntity.setSensitiveWeicChatSum(wechatCount);
        selectPhotoEntity.setSensitiveFunphotoSum(funPhotoCount);
        selectPhotoEntity.setSensitiveScreenshotSum(screenShotCount);

        selectPhotoEntity.setSensitiveSportSum(sportCount);
        selectPhotoEntity.setSensitiveTimeMemorySum(timeMemoryCount);
        selectPhotoEntity.setSensitiveUnknowSum(unKnowCount);
        selectPhotoEntity.setSensitiveVlogSum(vlogTpyeCount);
        return selectPhotoEntity;
    }

    /**
     * Tallies the loaded list by type, splitting type 0 into GIF and non-GIF by path suffix; codes
     * outside 0 to 3 go to otherSum. The sensitive count is independent of type, so one item can
     * appear in two tallies.
     */
    private void collectAlbumPhotoSum(List<PhotoData> photoData) {
        int photoSum = 0;
        int videoSum = 0;
        int livePhotoSum = 0;
        int gifPhotoSum = 0;
        int panoramaSum = 0;
        int otherSum = 0;
        int sensitiveSum = 0;

        for (PhotoData item : photoData) {
            switch (item.getType()) {
                case 1:
                    videoSum++;
                    break;
                case 2:
                    livePhotoSum++;
                    break;
                case 0:
                    if (item.getPath().endsWith("gif")) {
                        gifPhotoSum++;
                    } else {
                        photoSum++;
                    }
                    break;
                case 3:
                    panoramaSum++;
                    break;
                default:
                    otherSum++;
                    break;
            }
            if (item.isSensitive()) {
                sensitiveSum++;
            }
        }

        BehaviorEvent.albumPhotoSum(photoData.size(), photoSum, videoSum, livePhotoSum, gifPhotoSum, panoramaSum, otherSum,
                sensitiveSum, photoData);
    }

    /**
     * Has three guards: feature support, network connection and
     * TransferUtil.canRequestBindPadStatus. If any fails, the method logs and returns without a
     * request.
     */
    public void dealRequestBindPadInfo() {
        if (!FuncUtil.supportX02FileFastTransfer()) {
            LogUtil.w(TAG, "dealRequestBindPadInfo: is not support file transfer.");
            return;
        }

        if (!NetworkUtils.isConnected(mContext)) {
            LogUtil.w(TAG, "dealRequestBindPadInfo: network is not connected.");
            return;
        }

        if (!TransferUtil.canRequestBindPadStatus(mContext)) {
            LogUtil.w(TAG, "dealRequestBindPadInfo: don't need to request bind pad info.");
            return;
        }

        // Observable.just plus flatMap defers building the proxy and request until subscription,
        // which subscribeOn moves to the IO scheduler.
        Observable.just("")
                .flatMap(new Func1<String, Observable<BindPadInfoResponse>>() {
                    @Override
                    public Observable<BindPadInfoResponse> call(String s) {
                        BindPadHttpProxy bindPadHttpProxy = new BindPadHttpProxy(mContext);
                        BindPadParam bindPadParam = new BindPadParam();
                        bindPadParam.setWatchId(WatchAccountBase.getAccountWatchId(mContext));
                        LogUtil.i(TAG, "dealRequestBindPadInfo: " + bindPadParam);
                        return bindPadHttpProxy.getBindPadInfo(bindPadParam);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BindPadInfoResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "dealRequestBindPadInfo#onError: ", e);
                    }

                    @Override
                    public void onNext(BindPadInfoResponse response) {
                        LogUtil.i(TAG, "dealRequestBindPadInfo#onNext: " + response);
                        // Only a successful response stores the bind flag (true when getIsBindPad
                        // is 1) and the request time; errors are only logged.
                        TransferUtil.saveIsBindPad(mContext, 1 == response.getIsBindPad());
                        TransferUtil.saveLastRequestSuccessTime(mContext, System.currentTimeMillis());
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Reads the switch on a background thread and fetches the activity name only when the switch
     * is open.
     */
    public void initChristmasSwitch() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                mChristmasSwitchOpen = ModuleUtils.isChristmasVlogSwitchOpen(mContext);
                if (mChristmasSwitchOpen) {
                    initActivityName();
                }
            }
        });
    }

    /**
     * Creates the proxy on first use and reuses it on later calls.
     */
    private void initActivityName() {
        LogUtil.d(TAG, "initActivityName: ");
        if (mOverseasActivityHttpProxy == null) {
            mOverseasActivityHttpProxy = new OverseasActivityHttpProxy(mContext);
        }
        mOverseasActivityHttpProxy.getActivityName(WatchAccountBase.getAccountWatchId(mContext))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ActivityNameResultBean>() {
                    
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError: ", e);
                    }
                    
                    @Override
                    public void onNext(ActivityNameResultBean activityNameResultBean) {
                        LogUtil.d(TAG, "onNext: activityNameResultBean：" + activityNameResultBean);
                        // Null data falls back to the default activity name string.
                        if (activityNameResultBean.getData() == null) {
                            mActivityName = mContext.getString(R.string.default_activity_name);
                            return;
                        }
                        LogUtil.d(TAG, "onNext: initActivityName localLanguage: "
                                + SystemLanguageUtils.getLocalLanguage(mContext));
                        // zh-CN picks the Chinese name, en picks the English name, and any other
                        // language gets the generic name.
                        switch (SystemLanguageUtils.getLocalLanguage(mContext)) {
                            case "zh-CN":
                                mActivityName = activityNameResultBean.getData().getActivityNameCh();
                                break;
                            case "en":
                                mActivityName = activityNameResultBean.getData().getActivityNameEn();
                                break;
                            default:
                                mActivityName = activityNameResultBean.getData().getActivityName();
                                break;
                        }
                    }
                    
                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Scans Constants.PANORAMA_PATH on a background thread. Each file that AlbumUtil accepts as a
     * valid picture gets a thumbnail generated, and is then moved into the panorama origin
     * directory.
     */
    public void checkPanoramaPhotos() {
        // Requires either model check to be true for the device before panorama files are
        // scanned.
        if (WatchModelUtil.isModel("I32") || WatchModelUtil.isModel("ND07")) {
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    File file;
                    try {
                        file = new File(Constants.PANORAMA_PATH);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "checkPanoramaPhotos: ", e);
                        return;
                    }

                    if (!file.exists()) {
                        return;
                    }

                    // listFiles returns null when the path is not a directory or cannot be read.
                    File[] panoramaFiles = file.listFiles();
                    if (panoramaFiles == null) {
                        return;
                    }

                    for (File panoramaFile : panoramaFiles) {
                        if (panoramaFile.isFile() && AlbumUtil.checkIsPicture(panoramaFile)
                                && AlbumUtil.checkIsFileValid(panoramaFile)) {

                            String originPath = panoramaFile.getAbsolutePath();
                            String targetPath = CameraFileManager.getPanoramaOriginPath() + panoramaFile.getName();
                            // Every occurrence of origin in the target path becomes thumbnail; for
                            // example, a target ending in origin/a.jpg gives thumbnail/a.jpg.
                            String thumbPath = targetPath.replace("origin", "thumbnail");

                            GifPanoramaImpl.getInstance(mContext).generateThumb(originPath, thumbPath, new IGifPanoramaServe.OnGifPanoramaListener() {
                                @Override
                                public void onComplete(String thumbPath) {
                                    // The move happens only after the thumbnail is generated from
                                    // the original location. On error the file stays where it was,
                                    // and a later scan picks it up again.
                                    boolean moveFile = FileUtils.moveFile(originPath, targetPath);
                                    LogUtil.d(TAG, "onComplete: 缩略图生成成功， path: " + thumbPath + ", moveFile: " + moveFile);
                                }

                                @Override
                                public void onError() {
                                    LogUtil.d(TAG, "onError: 缩略图生成失败");
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * When the NSFW switch is off, recognition stops and its data is rolled back. Otherwise
     * recognition starts only if sensitive items are loaded and the server allows it, and it stops
     * in every other case.
     */
    private void dealAlbumNsfw() {
        if(!NsfwSwitchUtils.AlbumNsfwSDK(mContext)){
            LogUtil.d(TAG, "dealAlbumNsfw: 全网开关或功能开关没开，关闭鉴黄，回滚数据");
            AlbumNsfwSDK.getInstance(mContext).stopRecognize();
            AlbumNsfwSDK.getInstance(mContext).rollBackNsfwData();
            return;
        }
        if (!NsfwSwitchUtils.AlbumNsfwSDK(mContext)) {
            return;
        }

        boolean serveEnable = NsfwSwitchUtils.canServerNsfw(mContext);
        LogUtil.d(TAG, "dealAlbumNsfw: loadSensitive: " + loadSensitive
                + ", canServerNsfw: " + serveEnable);

        if (loadSensitive && serveEnable) {
            LogUtil.d(TAG, "dealAlbumNsfw: 所有条件都满足，开始鉴黄");
            AlbumNsfwSDK.getInstance(mContext).startRecognize(2);
        } else {
            LogUtil.d(TAG, "dealAlbumNsfw: 条件不满足，停止鉴黄");
            AlbumNsfwSDK.getInstance(mContext).stopRecognize();
        }
    }
}
