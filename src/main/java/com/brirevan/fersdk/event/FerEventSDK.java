/*
 * Extends the asynchronous recognition SDK so that callers hear only about the expression types
 * they asked for. The constructor registers an internal detect-result listener with the base
 * class, so each result goes through dealFerTypeEvent. That method forwards a result to the
 * FerTypeEventListener only when its type is in the listened set. The Builder collects context,
 * model folder, data converter, options and listened types, checks them with checkObjectNull, then
 * creates the instance and copies them in. releaseResource drops the listener, so results that
 * arrive afterwards are ignored.
 */
package com.brirevan.fersdk.event;

import android.content.Context;

import com.brirevan.fersdk.async.FerAsyncSDK;
import com.brirevan.fersdk.async.IDataConverter;
import com.brirevan.fersdk.basic.bean.FerData;
import com.brirevan.fersdk.basic.interfaces.IFerSDKApi;

import java.util.Set;

/**
 * 用于表情事件触发的SDK
 */
public class FerEventSDK extends FerAsyncSDK {
    private static final String TAG = "FerEventSDK";
    /**
     * Expression types that trigger the event. The Builder checks this with checkObjectNull before
     * building, because dealFerTypeEvent calls contains on it without a null check.
     */
    private Set<Integer> mListenFerTypes;
    /**
     * May be null, either before it is set or after release; results are then dropped without
     * notice.
     */
    private FerTypeEventListener mFerTypeEventListener;

    public interface FerTypeEventListener {
        void onFerTypeEvent(FerData ferData);
    }

    public void setFerTypeEventListener(FerTypeEventListener ferTypeEventListener) {
        mFerTypeEventListener = ferTypeEventListener;
    }

    protected FerEventSDK(FerAsyncSDK.Options options) {
        super(options);
        // Registering here means every detection result from the base class passes through the
        // type filter before any caller sees it.
        setDetectResultListener(new DetectResultListener() {
            @Override
            public void onDetectResult(FerData ferData) {
                dealFerTypeEvent(ferData);
            }
        });
    }

    protected void setListenFerTypes(Set<Integer> listenFerTypes) {
        mListenFerTypes = listenFerTypes;
    }

    @Override
    protected void releaseResource() {
        super.releaseResource();
        // Clearing the listener makes dealFerTypeEvent return early for any result that arrives
        // after release.
        mFerTypeEventListener = null;
    }

    /**
     * Example: with listened types {1, 3}, a result of type 3 reaches the listener and a result of
     * type 2 is dropped.
     */
    private void dealFerTypeEvent(FerData ferData) {
        if (mFerTypeEventListener == null) {
            return;
        }
        if (mListenFerTypes.contains(ferData.getFerType())) {
            mFerTypeEventListener.onFerTypeEvent(ferData);
        }
    }

    /**
     * 构建者
     */
    public static final class Builder extends FerAsyncSDK.Builder {
        // 观察的事件表情类型列表
        private Set<Integer> listenFerTypes;

        @Override
        public Builder setContext(Context context) {
            super.setContext(context);
            return this;
        }

        @Override
        public Builder setModelFolderPath(String modelFolderPath) {
            super.setModelFolderPath(modelFolderPath);
            return this;
        }

        @Override
        public Builder setDataConverter(IDataConverter dataConverter) {
            super.setDataConverter(dataConverter);
            return this;
        }

        /**
         * The set reference is handed to the SDK uncopied, so later changes to the caller's set
         * change which types fire.
         */
        public Builder setListenFerTypes(Set<Integer> listenFerTypes) {
            this.listenFerTypes = listenFerTypes;
            return this;
        }

        /**
         * Takes only FerEventSDK.Options, so the options passed to the constructor are of this
         * subclass type.
         */
        public Builder setOptions(FerEventSDK.Options options) {
            super.setOptions(options);
            return this;
        }

        /**
         * 构建
         *
         * @return 表情识别SDK
         */
        @Override
        public FerEventSDK builder() {
            // Validation runs before construction, so a missing field fails before any SDK object
            // exists.
            checkObjectNull();
            FerEventSDK ferEventSDK = new FerEventSDK(options);
            ferEventSDK.setContext(context);
            ferEventSDK.setModelFolderPath(modelFolderPath);
            ferEventSDK.setDataConverter(dataConverter);
            ferEventSDK.setListenFerTypes(listenFerTypes);
            return ferEventSDK;
        }

        @Override
        public void checkObjectNull() {
            // The base fields are checked first, then the listened types.
            super.checkObjectNull();
            checkObjectNull(listenFerTypes, "Listen fer types should not be null!");
        }
    }

    /**
     * 表情类型事件的相关参数
     */
    public static class Options extends FerAsyncSDK.Options {
        public Options() {
        }

        /**
         * Builds event options from generic SDK options through the base constructor.
         */
        public Options(IFerSDKApi.Options options) {
            super(options);
        }

        /**
         * Each override returns this subclass type, so chained setter calls keep access to
         * FerEventSDK.Options.
         */
        @Override
        public Options setNumThreads(int numThreads) {
            super.setNumThreads(numThreads);
            return this;
        }

        @Override
        public Options setInferDevice(int inferDevice) {
            super.setInferDevice(inferDevice);
            return this;
        }

        @Override
        public Options setSwitchSmoothFilter(boolean switchSmoothFilter) {
            super.setSwitchSmoothFilter(switchSmoothFilter);
            return this;
        }

        @Override
        public Options setTimeInterval(long timeInterval) {
            super.setTimeInterval(timeInterval);
            return this;
        }

        @Override
        public String toString() {
            // Also reports smoothCacheSize, which is inherited and has no setter in this class.
            return "Options{" +
                    "numThreads=" + this.getNumThreads() +
                    ", inferDevice=" + this.getInferDevice() +
                    ", switchSmoothFilter=" + this.isSwitchSmoothFilter() +
                    ", smoothCacheSize=" + this.getSmoothCacheSize() +
                    ", timeInterval=" + this.getTimeInterval() +
                    '}';
        }
    }
}
