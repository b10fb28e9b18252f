/*
 * Implements the face SDK on MNN's FaceDetector. Builder takes a required Context and optional
 * Options; initSdk then creates the detector asynchronously and blocks until creation ends. The
 * detector's presence is the only initialized flag, read by getSDKState and both recognize
 * overloads. Each recognize call runs inference and converts every report into a FaceBean, while
 * release frees the detector and clears the context, returning the object to the idle state.
 */
package com.brirevan.face.recognize.basic.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.mnnkit.actor.FaceDetector;
import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNCVImageFormat;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;
import com.alibaba.android.mnnkit.monitor.MNNMonitor;
import com.brirevan.face.recognize.basic.bean.FaceBean;
import com.brirevan.face.recognize.basic.data.FaceColorSupportType;
import com.brirevan.face.recognize.basic.data.FaceInferDevice;
import com.brirevan.face.recognize.basic.data.FaceSDKState;
import com.brirevan.face.recognize.basic.data.FaceSdkInitResult;
import com.brirevan.face.recognize.basic.interfaces.IFaceSDKApi;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 使用MNN深度学习库实现的人脸识别SDK
 */
public class FaceSDK implements IFaceSDKApi {

    private static final String TAG = "FaceSDK";

    private Context mContext;

    private FaceDetector mFaceDetector;

    private int mInferDevice;

    @Override
    public int getSDKState() {
        return hasInit() ? FaceSDKState.INIT_DONE : FaceSDKState.IDLE;
    }

    @Override
    public @FaceSdkInitResult int initSdk() {
        @FaceSdkInitResult int result = initModel();
        LogUtil.i(TAG, "initSdk: result: " + result);
        return result;
    }

    @Override
    public List<FaceBean> recognize(Bitmap bitmap) {
        // Without a detector this returns an empty list, the same result as an image with no
        // faces, so callers check getSDKState to tell the two cases apart.
        if (!hasInit()) {
            LogUtil.w(TAG, "recognize: sdk has not init!");
            return new ArrayList<>();
        }
        FaceDetectionReport[] results = mFaceDetector.inference(bitmap, 0L, 0, 0, MNNFlipType.FLIP_NONE);
        return postPrecess(results);
    }

    @Override
    public List<FaceBean> recognize(int[] data, int width, int height, int colorType) {
        if (!hasInit()) {
            LogUtil.w(TAG, "recognize: sdk has not init!");
            return new ArrayList<>();
        }
        // Each int is narrowed to its low 8 bits, so data must hold one channel value per element;
        // a value of 300 would become 44.
        byte[] bytes = convertIntToByte(data);
        MNNCVImageFormat colorFormat = null;
        switch (colorType) {
            case FaceColorSupportType.RGBA:
                colorFormat = MNNCVImageFormat.RGBA;
                break;
            case FaceColorSupportType.RGB:
                colorFormat = MNNCVImageFormat.RGB;
                break;
            // BITMAP and any unknown code throw here; Bitmaps go through the other overload.
            default:
                throw new RuntimeException("Not support color format: " + colorType);
        }
        FaceDetectionReport[] results = mFaceDetector.inference(bytes, width, height, colorFormat, 0L, 0, 0, MNNFlipType.FLIP_NONE);
        return postPrecess(results);
    }

    private byte[] convertIntToByte(int[] d) {
        byte[] data = new byte[d.length];
        for (int i = 0; i < d.length; i++) {
            data[i] = (byte) d[i];
        }
        return data;
    }

    private List<FaceBean> postPrecess(FaceDetectionReport[] results) {
        // A null report array maps to an empty list; otherwise faces keep the detector's order.
        if (results == null) return new ArrayList<>();
        List<FaceBean> faces = new ArrayList<>();
        for (FaceDetectionReport fdr : results) {
            faces.add(FaceBean.convertMNNFaceResult(fdr));
        }
        return faces;
    }

    @Override
    public void release() {
        // Nulling the detector is what makes getSDKState report IDLE and recognize return empty
        // lists afterwards.
        if (mFaceDetector != null) {
            mFaceDetector.release();
            mFaceDetector = null;
        }
        mContext = null;
        LogUtil.i(TAG, "release sdk.");
    }

    private FaceSDK(Options options) {
        initOptions(options);
    }

    /**
     * 初始化默认参数值
     */
    private void initOptions(Options options) {
        LogUtil.i(TAG, "initOptions: " + options);
        // A null Options falls back to defaults, so the device is CPU.
        if (options == null) options = new Options();
        mInferDevice = options.getInferDevice();
    }

    /**
     * 异步创建人脸检测器，并等待创建完成
     */
    private @FaceSdkInitResult int initModel() {
        // Repeated calls are cheap, since an existing detector short-circuits to SUCCESS without
        // creating another.
        if (hasInit()) return FaceSdkInitResult.SUCCESS;
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        // Disables MNN's monitor reporting before the detector is created.
        MNNMonitor.setMonitorEnable(false);

        FaceDetector.FaceDetectorCreateConfig faceDetectorCreateConfig
                = new FaceDetector.FaceDetectorCreateConfig();
        faceDetectorCreateConfig.mode = FaceDetector.FaceDetectMode.MOBILE_DETECT_MODE_IMAGE;
        // The latch counts down exactly once in either callback, so await returns whether creation
        // succeeds or fails.
        FaceDetector.createInstanceAsync(mContext, faceDetectorCreateConfig,
                new InstanceCreatedListener<FaceDetector>() {
                    @Override
                    public void onSucceeded(FaceDetector faceDetector) {
                        mFaceDetector = faceDetector;
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailed(int i, Error error) {
                        LogUtil.e(TAG, "create face detector failed: i: " + i, error);
                        countDownLatch.countDown();
                    }
                });
        try {
            // Blocks the calling thread until a callback fires; an interrupt ends the wait early
            // and is only logged.
            countDownLatch.await();
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "dealDisplay: ", e);
        }
        // No detector after the wait means creation failed or the wait was interrupted.
        return hasInit() ? FaceSdkInitResult.SUCCESS : FaceSdkInitResult.MODEL_LOAD_ERROR;
    }

    /**
     * The detector reference doubles as the state flag; no separate boolean is kept.
     */
    private boolean hasInit() {
        return mFaceDetector != null;
    }

    public final static class Builder {
        private Context context;
        private Options options;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        /**
         * Rejects a null Context with RuntimeException and keeps only its application context, so
         * the SDK does not hold the caller's own component.
         */
        public FaceSDK builder() {
            checkObjectNull(context, "Context should not be null!");
            FaceSDK faceSDK = new FaceSDK(options);
            faceSDK.mContext = context.getApplicationContext();
            return faceSDK;
        }

        private void checkObjectNull(Object obj, String msg) throws RuntimeException {
            if (obj == null) throw new RuntimeException(msg);
        }
    }

    /**
     * 人脸识别初始化参数
     */
    public static class Options extends IFaceSDKApi.Options {
        public Options() {
        }

        /**
         * Copies the device from any interface-level Options.
         */
        public Options(IFaceSDKApi.Options options) {
            super(options);
        }

        /**
         * Overrides only to narrow the return type, so chained calls stay typed as
         * FaceSDK.Options.
         */
        @Override
        public Options setInferDevice(@FaceInferDevice int inferDevice) {
            super.setInferDevice(inferDevice);
            return this;
        }

    }
}
