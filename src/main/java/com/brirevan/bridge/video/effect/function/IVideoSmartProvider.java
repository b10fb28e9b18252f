package com.brirevan.bridge.video.effect.function;

import android.content.Context;

import java.util.Set;

/**
 * <p>视频智能分析的组件接口</p>
 */
public interface IVideoSmartProvider {

    /**
     * <p>预初始化人体识别对象<p/>
     * <p>初始化SDK时使用，非强制使用<p/>
     * @param context 上下文
     * @param humanDetectionListener humanDetection初始化监听
     */
    void initHumanDetection(Context context, IHumanDetectionListener humanDetectionListener);

    /**
     * <p>是否开启人脸识别<p/>
     * @return false-已开启相同识别，无需开启 true-开始识别
     */
    boolean startFaceRecognition();

    /**
     * <p>是否开启人脸识别<p/>
     * <p>用完一定要销毁，否则识别模块会一直使用</p>
     * @return false-开启识别 true-已关闭
     */
    boolean stopFaceRecognition();

    /**
     * <p>是否开启表情识别<p/>
     * @param smartEffect 识别Code
     * @return false-已开启相同识别，无需开启 true-开始识别
     */
    boolean startExpressionRecognition(Set<Integer> smartEffect);

    /**
     * <p>是否开启表情识别<p/>
     * <p>用完一定要销毁，否则识别模块会一直使用</p>
     * @return false-开启识别 true-已关闭
     */
    boolean stopExpressionRecognition();

    /**
     * <p>设置render状态的环境</p>
     * @param levelKey 具体config返回
     */
    void setRenderEnv(String levelKey);

    /**
     * <p>人体识别的监听事件</p>
     */
    interface IHumanDetectionListener {

        /**
         * <p>初始化HumanDetection失败，为后续没有人脸识别内容做处理</p>
         * @param errMsg 错误信息
         */
        void onInitHumanDetectionFail(String errMsg);

        /**
         * <p>初始化HumanDetection成功</p>
         */
        void onInitHumanDetectionFinish();
    }
}
