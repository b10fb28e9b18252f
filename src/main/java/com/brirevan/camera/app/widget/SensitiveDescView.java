/*
 * A full-size overlay that inflates the sensitive-description layout into itself and hides itself
 * when swiped to the right. onInterceptTouchEvent records where each gesture starts and takes the
 * gesture over once the finger has moved right by more than the system touch slop. After that,
 * onTouchEvent feeds each move to dealMove, which sets the view GONE once the swipe is long
 * enough. The fields downX, downY and isSliding carry this state between the two handlers and are
 * reset on every down event.
 */
package com.brirevan.camera.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.StringResourceUtils;

public class SensitiveDescView extends FrameLayout {

    private static final String TAG = "SensitiveDescView";

    private int touchSlop;

    private float downX;
    private float downY;

    private boolean isSliding = false;


    public SensitiveDescView(Context context) {
        this(context, null);
    }

    public SensitiveDescView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SensitiveDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        LayoutInflater.from(context).inflate(R.layout.layout_sensitive_desc,this);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        initView();
    }

    private void initView() {
        TextView tvTip3 = findViewById(R.id.tv_sensitive_tip3);
        tvTip3.setText(StringResourceUtils.getString(getContext(), R.string.sensitive_tip3));
    }

    ///////////////////////////////////////////////////////////////////////////
    // 手势接管
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The down case has no break and falls into the move case; there rawX equals downX, so the
        // check cannot set isSliding and the down event itself is never intercepted.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                downX = ev.getRawX();
                downY = ev.getRawY();
                isSliding = false;

            case MotionEvent.ACTION_MOVE:
                if (!isSliding) {
                    dealIntercept(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return isSliding;
    }

    private void dealIntercept(MotionEvent ev) {
        float rawX = ev.getRawX();
        // Only rightward motion counts, so a leftward or purely vertical drag never intercepts and
        // the children keep those gestures.
        if (rawX - downX > touchSlop) {
            isSliding = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (isSliding) {
                    // 所有交给move。
                    dealMove(event);
                } else {
                    // When no child took the down event, moves arrive here without passing through
                    // onInterceptTouchEvent, so the slop check is repeated here.
                    dealIntercept(event);
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
        }
        return true;
    }


    private void dealMove(MotionEvent ev) {
        float currentX = ev.getRawX();
        float currentY = ev.getRawY();
        /*当前位置与滑动开始位置的横向偏移量*/
        float distanceX = currentX - downX;
        /*当前位置与滑动开始位置的竖向偏移量*/
        float distanceY = currentY - downY;

        LogUtil.d(TAG, "dealMove: distanceX: " + distanceX + ", distanceY: " + distanceY);

        /*向右滑动超过阈值且横向偏移大于竖向偏移时隐藏*/
        if (distanceX > 30 && Math.abs(distanceX) > Math.abs(distanceY)) {
            setVisibility(GONE);
        }
    }
}
