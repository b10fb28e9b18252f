/*
 * Sets up the camera app process: it stores the application context for static access and, in
 * onCreate, prepares folders, databases and an optional short-video SDK before passing the
 * remaining setup steps to a task dispatcher. MultiDex is installed earlier still, in
 * attachBaseContext. Static helpers expose the stored context, an intent string set by other code,
 * and coverage file generation.
 */
package com.brirevan.camera.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.github.moduth.blockcanary.BlockCanary;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEnv;
import com.brirevan.album.nsfw.recognize.bean.DbAlbumNsfwResult;
import com.brirevan.camera.app.module.emoticon.db.DbEmoticon;
import com.brirevan.camera.app.module.emoticon.db.DbEmoticonTemplate;
import com.brirevan.camera.app.module.emoticon.util.EmoticonFileUtil;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.task.InitAlbumNsfwTask;
import com.brirevan.camera.app.task.InitBigDataTask;
import com.brirevan.camera.app.task.InitCoverageTask;
import com.brirevan.camera.app.task.InitGlideTask;
import com.brirevan.camera.app.task.InitLogTask;
import com.brirevan.camera.app.task.InitNetTask;
import com.brirevan.camera.app.task.InitSwitchTask;
import com.brirevan.camera.app.util.AppBlockCanaryContext;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.CameraManager;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.StickerFileInitUtils;
import com.brirevan.camera.common.util.RxUtils;
import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.dispatch.TaskDispatcher;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.storage.FolderManager;
import com.brirevan.xtcoco.JacocoUtils;

import java.util.concurrent.ExecutorService;

public class CameraApplication extends Application {
    private static final String TAG = "CameraApplication";

    /**
     * Null until initAppContext runs at the start of onCreate; getAppContext returns null before
     * that.
     */
    private static Context appContext;

    /**
     * Plain static field with no synchronization; holds whatever string setTargetIntent last
     * stored.
     */
    private static String mTargetIntent;

    private ExecutorService singleService;

    public static String getTargetIntent() {
        return mTargetIntent;
    }

    public static void setTargetIntent(String targetIntent) {
        mTargetIntent = targetIntent;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so classes in secondary dex files can be loaded by the code
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so getAppContext returns a context for every step that follows.
        initAppContext(this);
        initFolder();
        initDb();
        initQiNiuShortVideo();
        // Seven init tasks are added in this order and then started, only after folders and
        // databases are set up.
        TaskDispatcher.createInstance(this)
                .addTask(new InitLogTask())
                .addTask(new InitSwitchTask(this))
                .addTask(new InitNetTask(this))
                .addTask(new InitBigDataTask(this))
                .addTask(new InitGlideTask(this))
                .addTask(new InitAlbumNsfwTask(this))
                .addTask(new InitCoverageTask(this))
                .start();
    }

    public void initBlockCanary() {
        BlockCanary.install(this, new AppBlockCanaryContext()).start();
    }

    private void initFolder() {
        FolderManager.getInstance().init("ibwatch", "camera");
        // 初始化路径
        CameraFileManager.init();
        StickerFileInitUtils.initStickerFile();
        EmoticonFileUtil.initEmoticonFile();

        // Burst photo setup runs on an IO thread, so it may still be running when onCreate
        // returns.
        RxUtils.runOnIoThread(CameraManager::initBurstPhoto);
    }

    private void initStrictMode() {
    }

    public static void initAppContext(Context context) {
        // Stores the application context rather than the given one, so keeping it in a static
        // field does not hold on to an activity.
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void initDb() {
        long startTime = System.currentTimeMillis();
        // Each call names a separate database file and registers one table class in it; the logged
        // time covers all four.
        DatabaseHelper.getInstance(this, "beauty_sticker.db").addTable(DbSticker.class);
        DatabaseHelper.getInstance(this, "emoticon.db").addTable(DbEmoticon.class);
        DatabaseHelper.getInstance(this, "emoticon_template.db").addTable(DbEmoticonTemplate.class);
        DatabaseHelper.getInstance(this, "AlbumNsfw.db").addTable(DbAlbumNsfwResult.class);

        long endTime = System.currentTimeMillis();
        LogUtil.d(TAG, "initDb cost " + (endTime - startTime));
    }

    /**
     * 初始化七牛短视频SDK
     */
    private void initQiNiuShortVideo() {
        // The SDK is initialized only when overseas third-party share import is supported, or when
        // overseas vlog share import is supported and the Christmas vlog switch is on; otherwise
        // PLShortVideoEnv is not initialized here.
        if (FuncUtil.supportOverseasThirdShareImport() || (FuncUtil.supportOverseasVlogShareImport() && ModuleUtils.isChristmasVlogSwitchOpen(this))) {
            PLShortVideoEnv.init(getApplicationContext());
        }
    }

    public static void generateEcFile() {
        // Uses the stored application context, so onCreate must have run first.
        JacocoUtils.getInstance().generateEcFile(getAppContext());
    }

}
