/*
 * Defines the face SDK contract: query state, initialize, detect faces in a Bitmap or a raw pixel
 * array, and release resources. Results come back as lists of FaceBean. The nested Options holds
 * the inference device, which defaults to CPU, and setInferDevice returns the same object so
 * settings can be chained.
 */
package com.brirevan.face.recognize.basic.interfaces;

import android.graphics.Bitmap;

import com.brirevan.face.recognize.basic.bean.FaceBean;
import com.brirevan.face.recognize.basic.data.FaceColorSupportType;
import com.brirevan.face.recognize.basic.data.FaceInferDevice;
import com.brirevan.face.recognize.basic.data.FaceSDKState;
import com.brirevan.face.recognize.basic.data.FaceSdkInitResult;

import java.util.List;

/**
 * 人脸sdk
 */
public interface IFaceSDKApi {

    /**
     * 获取算法SDK状态
     */
    @FaceSDKState int getSDKState();

    /**
     * 初始化识别服务
     */
    @FaceSdkInitResult int initSdk();

    /**
     * 图片识别
     */
    List<FaceBean> recognize(Bitmap bitmap);

    /**
     * 图片识别
     *
     * @param data 人脸数据
     * @param width 人脸数据宽度
     * @param height 人脸数据高度
     * @param colorType 数据格式,对应{@link FaceColorSupportType}
     * @return 识别结果
     */
    List<FaceBean> recognize(int[] data, int width, int height, int colorType);

    /**
     * 释放相关资源
     */
    void release();

    /**
     * 初始化参数
     */
    class Options {
        private int inferDevice = FaceInferDevice.CPU;//加速类型，默认使用CPU加速

        public Options() {
        }

        /**
         * The copy constructor takes the source's device, so a copy starts with the same settings;
         * passing null throws NullPointerException.
         */
        public Options(Options options) {
            setInferDevice(options.inferDevice);
        }
        
        public Options setInferDevice(@FaceInferDevice int inferDevice) {
            this.inferDevice = inferDevice;
            return this;
        }
        
        public @FaceInferDevice int getInferDevice() {
            return inferDevice;
        }

        @Override
        public String toString() {
            return "Options{" +
                    "inferDevice=" + inferDevice +
                    '}';
        }
    }
}
