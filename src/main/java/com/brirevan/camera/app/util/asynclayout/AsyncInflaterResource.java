package com.brirevan.camera.app.util.asynclayout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 一次预加载的布局：布局 id、生成布局参数用的父容器和日志用的标签
 */
public class AsyncInflaterResource {

    private final int[] mLayoutIds;
    private final ViewGroup mParent;
    private final String mTag;

    private AsyncInflaterResource(Builder builder) {
        mLayoutIds = builder.mLayoutIds;
        mParent = builder.mParent;
        mTag = builder.mTag;
    }

    public int[] getLayoutIds() {
        return mLayoutIds;
    }

    public ViewGroup getParent() {
        return mParent;
    }

    public String getTag() {
        return mTag;
    }

    public static class Builder {
        /**
         * An empty array by default, so a resource built without ids preloads nothing.
         */
        private int[] mLayoutIds = new int[0];
        private ViewGroup mParent;
        private String mTag;

        public Builder setLayoutIds(int... layoutIds) {
            // The array is stored as given, not copied; changing it after build changes what gets
            // preloaded.
            mLayoutIds = layoutIds;
            return this;
        }

        /**
         * 布局根节点的 layout_* 属性按 FrameLayout 解析（布局最终加到 FrameLayout 里）
         */
        public Builder setFrameLayoutAttr(Context context) {
            // This parent is only used to build layout params; the loader inflates with
            // attachToRoot false, so nothing is added to it.
            mParent = new FrameLayout(context);
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public AsyncInflaterResource build() {
            return new AsyncInflaterResource(this);
        }
    }
}
