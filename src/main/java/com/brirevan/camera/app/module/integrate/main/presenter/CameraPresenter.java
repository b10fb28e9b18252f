/*
 * Handles the main camera screen's non-view work: it builds the ordered list of business modules,
 * loads and caches the newest album item and its thumbnail, and keeps the screen awake for a
 * bounded time. The thumbnail pair is filled on an io thread by initAlbumThumbnail, read by
 * getNewestThumbnail, replaced by updateNewestThumbnail and cleared by resetAlbumThumbnail.
 * makeScreenOn creates a bright-screen wake lock on first use, acquires it with a timeout and
 * posts a delayed task on the main handler that calls makeScreenOff. Each makeScreenOn first
 * removes any pending task, so the timer restarts. releaseResource drops every pending callback on
 * that handler.
 */
package com.brirevan.camera.app.module.integrate.main.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.beauty.BeautyManager;
import com.brirevan.camera.app.module.integrate.businessmodule.beauty.BeautyModule;
import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.ClipPhotoModule;
import com.brirevan.camera.app.module.integrate.businessmodule.emoticon.EmoticonModule;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.businessmodule.livephoto.LivePhotoModule;
import com.brirevan.camera.app.module.integrate.businessmodule.panorama.PanoramaModule;
import com.brirevan.camera.app.module.integrate.businessmodule.photo.PhotoModule;
import com.brirevan.camera.app.module.integrate.businessmodule.sticker.StickerModule;
import com.brirevan.camera.app.module.integrate.businessmodule.video.VideoModule;
import com.brirevan.camera.app.module.integrate.main.util.AlbumPreviewUtils;
import com.brirevan.camera.app.module.integrate.main.view.ICameraView;
import com.brirevan.camera.app.module.takephoto.watermark.WatermarkDrawUtils;
import com.brirevan.camera.app.util.ModuleSwitchUtil;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 主页面 CameraPresenter
 *
 */
public class CameraPresenter extends MvpPresenter<ICameraView> {

    private static final String TAG = "CameraPresenter";
    private static final boolean DEBUG = true;

    /**
     * Serves both as the wake lock timeout in makeScreenOn and as the delay of the task that
     * releases the lock, so 60 * 1000 = 60000 ms bounds each keep-on request to one minute.
     */
    private static final long MAX_SCREEN_ON_TIME = 60 * 1000;           //屏幕常亮最大时间

    /**
     * WakeLock
     */
    private PowerManager.WakeLock wakeLock;

    private static final long BRIGHTNESS_ANIMATION_DURATION = 1000;     //将当前亮度调整至最大的动画时长
    private static final long MAX_BRIGHTNESS_VALUE = 255;               //亮度的最大值

    /**
     * Bound to the main looper, so mDelayMakeScreenOffTask runs on the UI thread whichever thread
     * called makeScreenOn.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /*缩略图*/
    private PhotoData mNewestPhotoData;     //最新的一张照片
    /**
     * Both thumbnail fields are set on an io thread by initAlbumThumbnail; a null thumbnail makes
     * getNewestThumbnail fall back to loading.
     */
    private Bitmap mNewestThumbnail;        //最新照片的缩略图
    private Context mContext;

    /**
     * The context is kept for the presenter's lifetime and used by the module support checks, the
     * PowerManager lookup, the wake lock tag and watermark drawing.
     */
    public CameraPresenter(Context context) {
        mContext = context;
    }

    /**
     * 初始化所有的模块
     *
     */
    public List<IBusinessModule> intModules() {
        // Modules are appended in a fixed order: video, photo, beauty, emoticon, sticker, live
        // photo, clip photo, then panorama. Video and photo are always added. The others are added
        // only when their check passes, so the list always holds at least two entries.
        List<IBusinessModule> modules = new ArrayList<>();
        initVideoModule(modules);
        initPhotoModule(modules);
        // Each optional init appends only when its check returns true, so later modules shift down
        // when an earlier one is absent; for example, with beauty unsupported and emoticon
        // supported, emoticon sits at index 2 instead of 3.
        initBeautyModule(modules);
        initEmoticonModule(modules);
        initStickerModule(modules);
        initLivePhotoModule(modules);
        initClipPhotoModule(modules);
        initPanoramaModule(modules);

        return modules;
    }

    /**
     * 初始化VideoModule
     *
     */
    private void initVideoModule(List<IBusinessModule> modules){
        modules.add(new VideoModule());
        LogUtil.i(TAG, "initVideoModule: add VideoModule.");
    }

    /**
     * 初始化PhotoModule
     *
     */
    private void initPhotoModule(List<IBusinessModule> modules){
        /**##拍照模式是默认开启###*/
        modules.add(new PhotoModule());
        LogUtil.i(TAG, "initPhotoModule: add PhotoModule.");
    }

    /**
     * 初始化BeautyModule
     *
     */
    private void initBeautyModule(List<IBusinessModule> modules) {
        // When BeautyManager reports no support for this context, no BeautyModule is appended and
        // the list continues with emoticon.
        boolean isSupportBeauty = BeautyManager.getInstance().supportBeauty(mContext);
        LogUtil.i(TAG, "initStickerModule: isSupportBeauty: " + isSupportBeauty);
        if (isSupportBeauty) {
            modules.add(new BeautyModule());
        }
    }

    /**
     * 初始化StickerModule
     *
     */
    private void initStickerModule(List<IBusinessModule> modules) {
        boolean isSupportSticker = ModuleUtils.isStickerOpen(mContext);
        LogUtil.i(TAG, "initStickerModule: isSupportSticker: " + isSupportSticker);
        if (isSupportSticker) {
            modules.add(new StickerModule());
        }
    }

    /**
     * 初始化LivePhotoModule
     *
     */
    private void initLivePhotoModule(List<IBusinessModule> modules) {
        // The switch is queried by its numeric key with true passed as the default argument, and
        // the module is appended only when the query returns true.
        boolean isSupportLivePhoto = ModuleSwitchUtil.queryModuleSwitchByBoolean(mContext,
                2437, true);
        LogUtil.i(TAG, "initLivePhotoModule: isSupportLivePhoto: " + isSupportLivePhoto);
        if (isSupportLivePhoto) {
            modules.add(new LivePhotoModule());
        }
    }

    /**
     * 初始化剪影模式ClipPhotoModule
     *
     */
    private void initClipPhotoModule(List<IBusinessModule> modules) {
        // Uses the same switch query as live photo with its own key; a false result leaves
        // ClipPhotoModule out.
        boolean isSupportClipPhoto = ModuleSwitchUtil.queryModuleSwitchByBoolean(mContext,
                2427, true);
        LogUtil.i(TAG, "initLivePhotoModule: isSupportClipPhoto: " + isSupportClipPhoto);
        if (isSupportClipPhoto) {
            modules.add(new ClipPhotoModule());
        }
    }

    /**
     * 初始化EmoticonModule
     *
     */
    private void initEmoticonModule(List<IBusinessModule> modules) {
        boolean isSupportEmoticon = ModuleUtils.supportEmoticon(mContext);
        LogUtil.i(TAG, "initEmoticonModule: isSupportEmoticon: " + isSupportEmoticon);
        if (isSupportEmoticon) {
            modules.add(new EmoticonModule());
        }
    }

    /**
     * 初始化PanoramaModule
     *
     */
    private void initPanoramaModule(List<IBusinessModule> modules) {
        // Panorama is appended last, so when present it is always the final entry in the list.
        boolean isSupportPanorama = ModuleSwitchUtil.queryModuleSwitchByBoolean(mContext,
                2883, true);
        if (isSupportPanorama) {
            modules.add(new PanoramaModule());
            LogUtil.d(TAG, "initPanoramaModule: add panoramaModule");
        }
    }

    /**
     * 初始化缩略图
     */
    public void initAlbumThumbnail() {
        // The single dummy item makes the map run once on a Schedulers.io() thread; with no
        // observeOn, the subscriber callbacks also run there and only log.
        Observable
                .just("")
                .map((o) -> {
                    // 获取最新照片
                    mNewestPhotoData = AlbumPreviewUtils.getNewestMedia();
                    // When the album has no newest media, the thumbnail is cleared as well, so a
                    // thumbnail from an earlier load doesn't survive.
                    if (mNewestPhotoData != null) {
                        // 加载缩略图
                        mNewestThumbnail = AlbumPreviewUtils.getThumbnail(mNewestPhotoData);
                    } else {
                        mNewestThumbnail = null;
                    }
                    // The returned value is only a completion signal; onNext just logs it.
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from getNewestMedia or getThumbnail ends here and is only
                        // logged; the fields keep whatever was assigned before the throw.
                        LogUtil.e(TAG, "initAlbumPreview#onError: ", e);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        LogUtil.d(TAG, "initAlbumThumbnail#onNext: init finish");
                    }
                });
    }

    /**
     * 释放缩略图资源
     */
    public void resetAlbumThumbnail() {
        // After a reset, the next getNewestThumbnail call queries the album again.
        mNewestThumbnail = null;
        mNewestPhotoData = null;
    }


    /**
     * 获取最新照片缩略图，没有缓存的情况下则进行加载
     */
    public Bitmap getNewestThumbnail() {
        // Resolution order is the cached thumbnail, then a fresh thumbnail of the cached photo,
        // then a new album query. The loading paths return the bitmap without storing it in
        // mNewestThumbnail, and they run on the caller's thread, so each later call repeats the
        // load until initAlbumThumbnail or updateNewestThumbnail fills the cache.
        if (mNewestThumbnail != null) {
            return mNewestThumbnail;
        }
        if (mNewestPhotoData != null) {
            // 加载缩略图
            return AlbumPreviewUtils.getThumbnail(mNewestPhotoData);
        }
        // 加载最新照片
        mNewestPhotoData = AlbumPreviewUtils.getNewestMedia();
        if (mNewestPhotoData != null) {
            return AlbumPreviewUtils.getThumbnail(mNewestPhotoData);
        }
        return null;
    }

    /**
     * 刷新
     *
     * @param photoData 新的数据
     */
    public Bitmap updateNewestThumbnail(PhotoData photoData) {
        // Replaces both cached fields, so later getNewestThumbnail calls return this bitmap
        // directly; the thumbnail is loaded synchronously on the calling thread.
        this.mNewestPhotoData = photoData;
        mNewestThumbnail = AlbumPreviewUtils.getThumbnail(mNewestPhotoData);
        return mNewestThumbnail;
    }

    /**
     * 关闭熄屏超时
     *
     */
    public void makeScreenOff(String reason) {
        LogUtil.d(TAG, "makeScreenOff: reason = [" + reason + "]");
        // wakeLock stays null until makeScreenOn creates it, so there is no task to cancel and no
        // lock to release yet.
        if (wakeLock == null) {
            return;
        }
        // Cancelling the pending timeout task keeps it from running again later; the isHeld check
        // skips release when the lock is no longer held, for example after its acquire timeout
        // expired.
        removeScreenOffMsg();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * 只允许屏幕保持指定超时，不能一直保持常量
     *
     */
    public void makeScreenOn(String reason) {
        LogUtil.d(TAG, "makeScreenOn: reason = [" + reason + "]");
        initWakeLock();
        if (wakeLock == null) {
            return;
        }
        // Removing the old task first restarts the one-minute window: two calls 30 s apart end
        // with a release 60 s after the second call, not after the first.
        removeScreenOffMsg();
        wakeLock.acquire(MAX_SCREEN_ON_TIME);
        // With reference counting off, a single release frees the lock however many acquires came
        // before it, so repeated makeScreenOn calls are undone by one makeScreenOff.
        wakeLock.setReferenceCounted(false);
        // Releases the lock explicitly after the same interval as the acquire timeout, which also
        // clears the task through removeScreenOffMsg.
        mMainHandler.postDelayed(mDelayMakeScreenOffTask, MAX_SCREEN_ON_TIME);
    }

    /**
     * Kept as a single instance so that removeCallbacks can find and cancel exactly this task.
     */
    private Runnable mDelayMakeScreenOffTask = new Runnable() {

        @Override
        public void run() {
            makeScreenOff("DelayMakeScreenOffTask");
        }
    };

    /**
     * 删除关闭熄屏消息
     *
     */
    private void removeScreenOffMsg() {
        mMainHandler.removeCallbacks(mDelayMakeScreenOffTask);
    }

    /**
     * 初始化WakeLock
     *
     */
    private void initWakeLock() {
        if (wakeLock != null) {
            return;
        }

        // When getSystemService returns null, wakeLock stays null and both screen methods return
        // early.
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }

        // Created once and then reused; the tag is the package name plus this class's TAG, so a
        // package com.example gives com.example:CameraPresenter.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getWakeLockTag());
    }

    /**
     * 获取WakeLock的TAG
     *
     */
    private String getWakeLockTag() {
        return mContext.getPackageName() + ":" + TAG;
    }


    /**
     * 释放资源
     *
     */
    public void releaseResource(){
        // A null token removes every pending callback and message on the main handler, including
        // the screen-off task, but it does not release a held wake lock.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 支持水印时才需要绘制
     */
    public void initWatermark() {
        // When watermarks are unsupported, no background work starts.
        if (!FuncUtil.supportWatermark()) {
            return;
        }

        Observable
                .just("")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // Runs on an io thread; the Boolean result is only written to the log in
                        // onNext.
                        return WatermarkDrawUtils.dealDrawWatermark(mContext);
                    }

                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "onError: " + e);
                    }

                    @Override
                    public void onNext(Boolean isDraw) {
                        LogUtil.d(TAG, "onNext: 绘制 " + isDraw);
                    }
                });
    }

}
