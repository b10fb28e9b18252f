/*
 * Groups the constants of the editing and capture flow into nested types, one per kind of value:
 * editing modes, camera index, preview state, fill mode, preview and record sizes, recording
 * speed, trigger, material, resource and media types, render modes and events, effect layers, SDK
 * names, expression choices and a file suffix. A model name and an assets path prefix sit at the
 * top level. Most groups are annotation types that serve as namespaces for their implicitly public
 * static final fields; the rest are plain nested interfaces. Both record sizes keep an 8:9 shape,
 * since 720/810 = 480/540 = 8/9.
 */
package com.brirevan.common.effect.data.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 编辑视频常量类
 **/
@SuppressWarnings("unused")
public interface ProductionConstant {
    /**
     * 编辑模式重点接口类型常量
     */
    @interface ProductionFunctionType {
        /**
         * 编辑模式动效编辑模式
         */
        int EDIT_FUNCTION = 0;
        /**
         * 编辑拍摄编辑模式
         */
        int EFFECT_FUNCTION = 1;
        /**
         * 智能剪辑模式
         */
        int SMART_CUT_FUNCTION = 2;
        /**
         * 传图编辑模式
         */
        int PHOTO_ALBUM_FUNCTION = 3;
        /**
         * MIMO编辑模式
         */
        int MIMO_FUNCTION = 4;
        /**
         * 通用模板编辑模式
         */
        int GENERAL_TEMPLATE_FUNCTION = 5;
    }

    /**
     * 编辑模式使用接口版本号
     */
    @interface ControllerType {
        /**
         * 美摄版本
         */
        int MEI_SHE_CONTROLLER = 1;
    }

    /**
     * 编辑模式摄像头标识
     */
    @interface DeviceIndex {
        /**
         * 后置摄像头
         */
        int BACK_DEVICE = 0;
        /**
         * 前置摄像头
         */
        int FRONT_DEVICE = 1;
        /**
         * 没查找到摄像头
         */
        int NOT_FIND_DEVICE = -1;
    }

    /**
     * 编辑模式预览状态标识
     */
    @interface PreviewState {
        /**
         * 停止状态
         */
        int STOP_STATE = 0;
        /**
         * 预览状态
         */
        int PREVIEW_STATE = 1;
        /**
         * 切换摄像头状态
         */
        int CHANGE_DEVICE_STATE = 2;
        /**
         * 拍照或者录像状态
         */
        int RECORD_STATE = 3;
        /**
         * 其他
         */
        int OTHER_STATE = 4;
    }

    /**
     * 编辑模式画面显示方式标识
     */
    @interface FillMode {
        /**
         * 裁切
         */
        int PRESERVEASPECTCROP = 0;
        /**
         * 保持比例完整显示
         */
        int PRESERVEASPECTFIT = 1;
        /**
         * 拉伸
         */
        int STRETCH = 2;
        /**
         * 模糊
         */
        int PRESERVEASPECTFIT_BLUR = 3;
    }

    /**
     * 编辑模式预览不同分辨率标识
     */
    @interface PreviewSize {
        /*** 360P预览*/
        int P360 = 0;
        /*** 480P预览*/
        int P480 = 1;
        /*** 720P预览*/
        int P720 = 2;
        /*** 1080P预览*/
        int P1080 = 3;
    }

    /**
     * 编辑模式视频录制速度模式
     */
    @interface SpeedType {
        /*** 正常速度*/
        int NORMAL_SPEED = 0;
        /*** 慢速*/
        int SLOT_SPEED = 1;
        /*** 快速*/
        int FAST_SPEED = 2;
    }

    /**
     * 编辑视频模式触发效果事件类型
     */
    @interface TriggerType {
        /*** 无道具类型*/
        int NONE_TRIGGER = 0;
        /*** 眼睛*/
        int EYE_TRIGGER = 1;
        /*** 手势*/
        int GESTURE_TRIGGER = 2;
        /*** 嘴巴*/
        int MOUTH_TRIGGER = 3;
        /*** 头部*/
        int HEAD_TRIGGER = 4;
    }


    /**
     * SOURCE retention drops the annotation after compilation, so only compile-time tooling can
     * read it; it may be placed on methods, fields and parameters. UN_KNOW_TYPE is -1, outside the
     * 1 to 10 range of the known material types.
     */
    @Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    /**
     * 渲染类型
     */
    @interface MaterialType {
        /**
         * 未知素材
         */
        int UN_KNOW_TYPE = -1;
        /**
         * 美摄迷你素材
         */
        int EFFECT_FOREGROUND = 1;
        /**
         * 人脸识别美摄素材
         */
        int EFFECT_FACE = 2;
        /**
         * 滤镜
         */
        int EFFECT_FILTER = 3;
        /**
         * 背景，音乐
         */
        int EDIT_MUSIC = 4;
        /**
         * 改变速度
         */
        int EDIT_CHANG_SPEED = 5;
        /**
         * 装饰文字
         */
        int EDIT_TEXT = 6;
        /**
         * 字幕
         */
        int CAPTION_EFFECT = 7;
        /**
         * 倒放
         */
        int BACK_RUN = 8;
        /**
         * 序列帧回放
         */
        int SEQUENCE_EFFECT = 9;
        /**
         * 自定义效果
         */
        int CUSTOM_EFFECT = 10;


    }

    /**
     * Same SOURCE retention and the same three kinds of target as MaterialType, listed in a
     * different order; remote is 0 and local is 1.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    /**
     * 资源类型
     */
    @interface SequenceResourceType {
        /**
         * 远端资源
         */
        int REMOTE_RESOURCE_TYPE = 0;
        /**
         * 本地资源
         */
        int LOCAL_RESOURCE_TYPE = 1;
    }

    /**
     * RecordSize_720
     */
    @interface RecordSize_720 {
        /**
         * WIDTH
         */
        int WIDTH = 720;
        /**
         * HEIGHT
         */
        int HEIGHT = 810;
    }

    /**
     * RecordSize_480
     */
    @interface RecordSize_480 {
        /**
         * WIDTH
         */
        int WIDTH = 480;
        /**
         * HEIGHT
         */
        int HEIGHT = 540;

    }

    /**
     * Targets only parameters and methods, so unlike MaterialType this annotation cannot be placed
     * on a field; NONE is 0 as the starting value before a photo or video is chosen.
     */
    @Target({ElementType.PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    /**
     * 素材类型，照片还是视频
     */
    @interface MediaType {
        /**
         * 初始值
         */
        int NONE = 0;
        /**
         * 照片
         */
        int PHOTO = 1;
        /**
         * 视频
         */
        int VIDEO = 2;
    }


    /** 实事渲染信息*/
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    @interface renderType {
        /*** 覆盖渲染模式*/
        int REPLACE_RENDER_TYPE = 1;
        /*** 追加渲染模式*/
        int APPEND_RENDER_TYPE = 1 << 1;
    }

    /**
     * Because << binds tighter than |, the values work out as 0, 1, 1 << 1 = 2, (1 << 1) | 1 = 3
     * and 1 << 2 = 4. All five are distinct, but RANDOM_EVENT_TYPE equals RECORD_EVENT_TYPE |
     * CLICK_EVENT_TYPE and so shares both of their bits. renderType above likewise uses 1 and 1 <<
     * 1 = 2.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    /**
     * 切换渲染事件类型
     */
    @interface renderEventType {
        /*** 素材类型-时间线素材*/
        int TIME_LINE_EVENT_TYPE = 0;
        /*** 素材类型-拍摄素材*/
        int RECORD_EVENT_TYPE = 1;
        /*** 素材类型--点击素材*/
        int CLICK_EVENT_TYPE = 1 << 1;
        /*** 素材类型--随机素材*/
        int RANDOM_EVENT_TYPE = 1 << 1 | 1;
        /*** 人脸类型*/
        int FACE_EVENT_TYPE = 1 << 2;
    }


    /**
     * A plain interface rather than an annotation; MAIN_LAYER 0 and CHILD_LAYER 1 are the
     * childLayer values that IMeiSheEffectService documents for getRenderTriggerHintByMeishe,
     * releaseEffect and releaseChildEffectById.
     */
    interface effectLayerType {
        /**
         * 主层
         */
        int MAIN_LAYER = 0;
        /**
         * 子层
         */
        int CHILD_LAYER = 1;
    }

    /**
     * Nested interface fields are implicitly public static final, so these lowercase strings are
     * compile-time constants reached as ProductionConstant.SdkName.meisheSdk and xtcSdk.
     */
    interface SdkName {
        /**
         * 美摄Sdk
         */
        String meisheSdk = "meishe";
        /**
         * XTC SDK
         */
        String xtcSdk = "xtc";
    }

    /**
     * 资源类型分类
     */
    interface AssertType {
        /**
         * 序列帧回放使用美摄资源
         */
        int SEQUENCE_EFFECT_ASSERT_BY_MEISHE = 1;
    }


    /**
     * These match the markers that IMeiSheEffectService documents for the choiceExpression set: -1
     * selects all expressions and -2 selects none.
     */
    interface ExpressionConstant {
        /**
         * 所有的表情
         */
        int ALL_EXPRESSION = -1;
        /**
         * 没有选表情
         */
        int NO_EXPRESSION = -2;
    }

    /**
     * The suffix includes its leading dot, so a bare file name plus this suffix needs no extra
     * separator.
     */
    interface FileName {
        /**
         * 授权文件后缀名
         */
        String SUFFIX_LIC = ".lic";
    }

    /**
     * 编辑模式分支
     */
    @interface Ratio {
        /**
         * 首页编辑接口所有编辑模式
         */
        String ALL = "all";
    }

    /**
     * 后台编辑流程中动效编辑流程中常量
     */
    interface BackRunModel {
        /**
         * 回调结果个数
         */
        int BACK_RUN_MODEL_VIDEO_COUNT = 1;
    }

    /**
     * 表情识别模型名称
     */
    String FACE_RECOGNITION_MODEL_NAME = "Fer_Model_7type";
    /**
     * assets目录下所有路径的前缀
     */
    String ASSETS_PREFIX = "assets:";
}
