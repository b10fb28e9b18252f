package com.brirevan.camera.app.widget.discrete.transform;

import android.view.View;

/**
 * 缩放变换的支点
 */
public class Pivot {

    /**
     * 横向支点的位置
     */
    public enum X {
        LEFT, CENTER, RIGHT;

        public Pivot create() {
            return new Pivot(this);
        }
    }

    private final X mX;

    private Pivot(X x) {
        mX = x;
    }

    public void setOn(View view) {
        switch (mX) {
            case LEFT:
                view.setPivotX(0);
                break;
            case RIGHT:
                // The width is read at call time; before layout it is 0, so RIGHT and CENTER also
                // give 0.
                view.setPivotX(view.getWidth());
                break;
            default:
                view.setPivotX(view.getWidth() * 0.5f);
                break;
        }
    }
}
