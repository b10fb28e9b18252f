package com.brirevan.ui.widget.animation.indicator;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.util.UiCommonUtil;

/**
 * 说明 ：加载指示动画，一个圆点逐帧由暗变亮再变暗，循环播放
 */
public class LoadingAnim {

    private static final int FRAME_COUNT = 8;
    /**
     * Milliseconds per frame; one cycle of 8 frames lasts 800 ms.
     */
    private static final int FRAME_DURATION = 100;

    private final Context context;

    public LoadingAnim(Context context) {
        this.context = context;
    }

    public AnimationDrawable createAnim() {
        AnimationDrawable anim = new AnimationDrawable();
        int color = UiCommonUtil.getColor(context, R.color.color_4dd865);
        for (int i = 0; i < FRAME_COUNT; i++) {
            // Each frame needs its own drawable, since each has its own alpha.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            // Alpha rises over the first half of the frames and falls over the second.
            int step = i < FRAME_COUNT / 2 ? i + 1 : FRAME_COUNT - i;
            // With 8 frames the step runs 1,2,3,4,4,3,2,1, giving alpha 63, 127, 191, 255, 255,
            // 191, 127, 63.
            dot.setAlpha(255 * step / (FRAME_COUNT / 2));
            anim.addFrame(dot, FRAME_DURATION);
        }
        anim.setOneShot(false);
        return anim;
    }
}
