package com.brirevan.fersdk.basic.interfaces;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.brirevan.fersdk.basic.bean.FerResult;
import com.brirevan.fersdk.basic.data.ColorSupportType;
import com.brirevan.fersdk.basic.data.CommonConstant;
import com.brirevan.fersdk.basic.data.FerSdkInitResult;
import com.brirevan.fersdk.basic.data.InferDevice;
import com.brirevan.fersdk.basic.data.SDKState;

import java.util.Set;

/**
 * 标准接入 sdk
 *
 */
public interface IFerSDKApi {


    /**
     * 初始化 Sdk
     *
     * @return  初始化结果码
     */
    @FerSdkInitResult
    int initSdk();

    /**
     * @return  默认 type
     */
    @SuppressWarnings("unused")
    int getDefaultType();

    /**
     * @return  获取 sdk 支持的表情类型
     */
    Set<Integer> getSupportTypes();

    /**
     * @return  sdk 当前状态: 闲置状态或者初始化完成状态
     */
    @SDKState
    int getSDKState();

    /**
     * 表情识别
     *
     * @param bitmap     原始图像
     * @return 表情识别结果
     */
    FerResult recognize(Bitmap bitmap);

    /**
     * 表情识别
     *
     * @param img       原始图像
     * @param width     原始图像宽
     * @param height    原始图像高
     * @param colorSupportType  支持的图像格式,参考{@link ColorSupportType}
     * @return 表情识别结果
     */
    FerResult recognize(@NonNull int[] img, int width, int height,
                        @ColorSupportType int colorSupportType);

    /**
     * 释放资源 (不支持再次调用一次 {@link #initSdk()} 重新启动，请重新 new 一个)
     */
    @SuppressWarnings("unused")
    void release();

    /**
     * Mutable settings with chained setters. No value is validated here.
     */
    class Options {
        /**
         * 算法内部多线程并发执行的数量
         */
        private int numThreads = CommonConstant.DEFAULT_THREAD_NUM;
        /**
         * @see InferDevice
         */
        private int inferDevice = InferDevice.CPU;
        /**
         * 是否开启平滑滤镜功能, 默认开启
         */
        private boolean switchSmoothFilter = true;
        /**
         * 平滑滤镜大小
         */
        private int smoothCacheSize = CommonConstant.FER_CACHE;

        public Options() {
        }

        /**
         * Copies through the setters, so subclass overrides also run during copying.
         */
        public Options(Options config) {
            setNumThreads(config.numThreads);
            setInferDevice(config.inferDevice);
            setSwitchSmoothFilter(config.switchSmoothFilter);
            setSmoothCacheSize(config.smoothCacheSize);
        }

        /**
         * @param numThreads 线程数量
         * @return  当前配置选项
         */
        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        /**
         * @param inferDevice 识别设备, 默认使用 CPU
         * @return  当前配置选项
         */
        public Options setInferDevice(@InferDevice int inferDevice) {
            this.inferDevice = inferDevice;
            return this;
        }

        /**
         * @param switchSmoothFilter 是否开启平滑滤镜功能
         * @return  当前配置选项
         */
        public Options setSwitchSmoothFilter(boolean switchSmoothFilter) {
            this.switchSmoothFilter = switchSmoothFilter;
            return this;
        }

        /**
         * @param smoothCacheSize 平滑滤镜大小
         * @return  当前配置选项
         */
        public Options setSmoothCacheSize(int smoothCacheSize) {
            this.smoothCacheSize = smoothCacheSize;
            return this;
        }


        public int getNumThreads() {
            return numThreads;
        }

        public int getInferDevice() {
            return inferDevice;
        }

        public boolean isSwitchSmoothFilter() {
            return switchSmoothFilter;
        }

        public int getSmoothCacheSize() {
            return smoothCacheSize;
        }

        @Override
        public String toString() {
            return "Options{"
                    + "numThreads=" + numThreads
                    + ", inferDevice=" + inferDevice
                    + ", switchSmoothFilter=" + switchSmoothFilter
                    + ", smoothCacheSize=" + smoothCacheSize
                    + '}';
        }
    }
}
