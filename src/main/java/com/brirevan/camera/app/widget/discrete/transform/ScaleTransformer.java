package com.brirevan.camera.app.widget.discrete.transform;

import android.view.View;

/**
 * 按离中心的距离缩放条目：居中时为最大缩放，离开一个条目及以上为最小缩放
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private Pivot mPivotX = Pivot.X.CENTER.create();
    private float mMaxScale = 1f;
    private float mMinScale = 0.8f;

    @Override
    public void transformItem(View item, float position) {
        mPivotX.setOn(item);
        // Positions beyond ±1 stay at the minimum scale. For example, position 0.5 with min 0.8
        // and max 1 gives 0.9.
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = mMinScale + (mMaxScale - mMinScale) * closeness;
        // Both axes use the same factor, so the aspect ratio is kept.
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        /**
         * build returns this same instance, so calling setters after build changes a transformer
         * already in use.
         */
        private final ScaleTransformer mTransformer = new ScaleTransformer();

        public Builder setMaxScale(float scale) {
            mTransformer.mMaxScale = scale;
            return this;
        }

        public Builder setMinScale(float scale) {
            mTransformer.mMinScale = scale;
            return this;
        }

        public Builder setPivotX(Pivot.X pivotX) {
            mTransformer.mPivotX = pivotX.create();
            return this;
        }

        public ScaleTransformer build() {
            return mTransformer;
        }
    }
}
