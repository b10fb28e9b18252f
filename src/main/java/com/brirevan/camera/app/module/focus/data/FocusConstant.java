/*
 * Groups the focus constants. Two annotation interfaces hold int state codes, FocusState is an
 * enum of focus outcomes, and QuickAreaRate holds fractions of a view's size that mark out a
 * central rectangle. The annotations have CLASS retention, so they cannot be read by reflection at
 * runtime. FocusManager stores FocusIndicatorState codes in its state field and uses QuickAreaRate
 * to test touch points.
 */
package com.brirevan.camera.app.module.focus.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description：对焦相关常量类
 */
public interface FocusConstant {

    /**
     *
     * 对焦状态
     */
    @Retention(RetentionPolicy.CLASS)
    @interface ContinuousFocusState {

        /**
         * 空闲状态
         */
        int STATE_IDLE = 1;

        /**
         * 连续对焦中
         */
        int FOCUSING = 2;
    }

    /**
     * 对焦成功或失败
     */
    public enum FocusState {
        /**
         * Unlike the int codes, this enum also carries the SUCCESS and FAIL outcomes.
         */
        STATE_IDLE, FOCUSING, SUCCESS, FAIL
    }

    /**
     * Each value is multiplied by the view width or height and truncated to an int. On a 1080-wide
     * view, X_START gives 304 and X_END gives 775.
     */
    interface QuickAreaRate {

        /**
         * 快速拍照区域横坐标比例
         */
        public static final float X_START = 0.2823194f;
        /**
         * X_START plus X_END is exactly 1, so the horizontal band is centred in the view.
         */
        public static final float X_END = 0.71768063f;

        /**
         * 快速拍照区域纵坐标比例
         */
        public static final float Y_START =  0.2820513f;
        /**
         * Y_START plus Y_END is about 0.9994, so the vertical band is very nearly centred.
         */
        public static final float Y_END = 0.7173077f;
    }

    /**
     * description：对焦指示器状态
     */
    @Retention(RetentionPolicy.CLASS)
    @interface FocusIndicatorState {

        /**
         * 空闲状态
         */
        int IDLE = 1;

        /**
         * 连续对焦中
         */
        int ContinuousFocus = 2;

        /**
         * 快速拍照中
         */
        int QuickAreaTakePhoto = 3;

        /**
         * 快速识别区域等待对焦
         */
        int QuickAreaWaitFocus = 4;

        /**
         * 普通区域等待对焦
         */
        int NormalFocusWaitFocus = 5;
    }
}
