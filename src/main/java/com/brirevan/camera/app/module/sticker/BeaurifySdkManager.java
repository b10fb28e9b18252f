/*
 * Manages one shared native beauty and face-detection handle for the camera preview. getInstance
 * hands out a process-wide instance; initSdk loads two raw model files and creates the handle for
 * a given preview width, height and orientation; release tears it down. The last size and
 * orientation, plus an init flag, are kept under the instance lock, so a repeat initSdk with the
 * same values returns at once. Release frees the GL context on the calling thread and defers the
 * handle release to a single background thread, which then clears the stored state.
 */
package com.brirevan.camera.app.module.sticker;

import android.content.Context;

import com.megvii.beautify.jni.BeaurifyJniSdk;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.cameragl.utils.ConUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <p>
 * 人脸识别美颜sdk初始化、释放资源、设置参数管理类。
 */

public class BeaurifySdkManager {
    private static final String TAG = "BeaurifySdkManager";

    /**
     * 使用原子引用控制更新
     */
    private static final AtomicReference<BeaurifySdkManager> INSTANCE = new AtomicReference<>();

    private Context mContext;
    /**
     * Preview size and orientation of the live handle; all zero until the first init and again
     * after a release.
     */
    private int mCurrentCameraWidth;
    private int mCurrentCameraHeight;
    private int mCurrentOrientation;
    private boolean mIsInitSdk = false;
    private static final int  FACE_DETECT_BALANCE_PARAM = 8;

    /**
     * Single worker thread, so deferred handle releases run one at a time in the order release
     * queued them.
     */
    ExecutorService mSingleExecutor;

    public BeaurifySdkManager(Context context) {
        // Keeps the application context so the shared instance does not hold on to an activity.
        mContext = context.getApplicationContext();
        mSingleExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 获取单实例
     *
     * @return BeaurifySdkManager
     */
    public static BeaurifySdkManager getInstance(Context context) {
        BeaurifySdkManager current = null;
        // Lock-free lazy creation: if another thread installs its instance first, compareAndSet
        // fails and the next loop pass returns that winner, so every caller gets the same object.
        while (true) {
            current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new BeaurifySdkManager(context);
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    /**
     * 初始化sdk
     *
     * @return 是否已初始化
     */
    public boolean initSdk(int width, int height, int orientation) {
        synchronized (this) {
            boolean parameterHasInit = checkParametersInitState(width, height, orientation);
            LogUtil.i(TAG, "initSdk: parameterHasInit = " + parameterHasInit + ", isInitSdk = " + mIsInitSdk);
            // Both checks are needed. After a release the fields are zero and the flag is false,
            // so initSdk(0, 0, 0) matches the stored values yet still re-creates the handle.
            // Example: init(1280, 720, 90) twice creates the handle once, and a later init(1920,
            // 1080, 90) creates it again with the new size.
            if (parameterHasInit && mIsInitSdk) {
                LogUtil.i(TAG, "initSdk: param has init.");
                return true;
            }
            long start = System.currentTimeMillis();
            // Model bytes are read from raw resources on every real init and passed straight to
            // the native create call.
            byte[] modelBuffer = ConUtil.getFileContent(mContext,R.raw.mgbeautify_1_2_4_model);
            byte[] faceModelbuffer = ConUtil.getFileContent(mContext,R.raw.megviifacepp_0_5_2_model);
            BeaurifyJniSdk camProcessor = BeaurifyJniSdk.preViewInstance();
            camProcessor.nativeCreateBeautyHandle(width, height, orientation, 3,
                    45, modelBuffer, faceModelbuffer);
            camProcessor.nativeUseFastFilter(false);
            // Stored only after the native create call returns, so the early return matches values
            // for a handle that was actually created.
            setInitParameters(width, height, orientation);
            mIsInitSdk = true;
            KpiLogUtil.i(TAG, KpiLogUtil.INIT_BEAUTY_SDK_FINISH,System.currentTimeMillis() - start);

            return mIsInitSdk;
        }
    }

    public void release() {
        synchronized (this) {
            if (!mIsInitSdk) return;
            long start = System.currentTimeMillis();
            // The GL context is freed synchronously on the caller's thread, before the handle
            // release is queued.
            releaseGLContext();
            mSingleExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    releaseHandle();
                    LogUtil.i(TAG, "release#releaseHandle: spend time: " + (System.currentTimeMillis() - start) + " ms");
                }
            });
            LogUtil.i(TAG, "release: spend time: " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    private void releaseGLContext() {
        BeaurifyJniSdk.preViewInstance().releaseGLContext();
    }

    private void releaseHandle() {
        // Takes the same lock as initSdk and release, so the reset does not interleave with their
        // checks and stores.
        synchronized (this) {
            BeaurifyJniSdk.preViewInstance().releaseHandle();
            resetMember();
        }
    }

    private void setInitParameters(int width, int height, int orientation) {
        mCurrentCameraWidth = width;
        mCurrentCameraHeight = height;
        mCurrentOrientation = orientation;
    }

    private boolean checkParametersInitState(int width, int height, int orientation) {
        return mCurrentCameraWidth == width
                && mCurrentCameraHeight == height
                && mCurrentOrientation == orientation;

    }

    /**
     * Returns the manager to its uninitialised state, so the next initSdk performs a full
     * creation.
     */
    private void resetMember() {
        mCurrentCameraWidth = 0;
        mCurrentCameraHeight = 0;
        mCurrentOrientation = 0;
        mIsInitSdk = false;
        LogUtil.d(TAG, "resetMember: ");
    }
}
