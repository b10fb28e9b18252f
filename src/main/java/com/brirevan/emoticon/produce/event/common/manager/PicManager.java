/*
 * Keeps a source bitmap and its task tag, and reports a finished result path to a listener on the
 * main thread. saveSrcBitmap sets the state, onMakerFinish posts the bitmap, tag and path, and
 * onDestroy recycles the bitmap and drops the handler. Builder supplies the width, height and
 * listener.
 */
package com.brirevan.emoticon.produce.event.common.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * 图片管理器
 */
public class PicManager {

    private static final String TAG = "PicManager";

    /**
     * 默认宽度
     */
    private static final int DEFAULT_WIDTH = 320;
    /**
     * 默认高度
     */
    private static final int DEFAULT_HEIGHT = 360;


    /**
     * 生成每一帧图片的宽
     */
    private int mWidth;
    /**
     * 生成每一帧图片的length
     */
    private int mHeight;


    /**
     * 完成监听器
     */
    private OnMakerFinishListener mOnMakerFinishListener;


    private Handler mUIHandler;


    private Bitmap mBitmap;


    /**
     * 请求任务tag{@link PicManager#setTaskTag(String)}
     */
    private String mTaskTag;

    /**
     * A null bitmap still replaces the stored one and returns false without touching the tag. A
     * non-null one returns true and sets the tag.
     */
    public boolean saveSrcBitmap(Bitmap srcBitmap, String taskTag) {
        mBitmap = srcBitmap;
        if (mBitmap == null) {
            return false;
        }
        mTaskTag = taskTag;
        return true;
    }

    public Bitmap getBitmap(){
        return mBitmap;
    }

    public void setBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public String getTaskTag() {
        return mTaskTag;
    }

    public void setTaskTag(String mTaskTag) {
        this.mTaskTag = mTaskTag;
    }

    private PicManager(int width, int height, OnMakerFinishListener onMakerFinishListener) {
        mWidth = width;
        mHeight = height;
        mOnMakerFinishListener = onMakerFinishListener;
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Recycles the stored bitmap, so neither the caller nor the listener can use it after this.
     */
    public void onDestroy() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (mUIHandler != null) {
            mUIHandler = null;
        }

    }

    /**
     * After onDestroy, mUIHandler is null, so calling this does nothing and a result already
     * posted is not delivered.
     */
    public void onMakerFinish(String pathName) {
        // Reads the handler once, so the null check and the post use the same instance.
        Handler handler = mUIHandler;
        if (null != mOnMakerFinishListener && handler != null) {
            handler.post(() -> {
                if (mUIHandler != null) {
                    // Tag and bitmap are read when the task runs, so a saveSrcBitmap call between
                    // posting and running changes what is delivered.
                    mOnMakerFinishListener.onMakerFinish( mTaskTag, mBitmap, pathName);
                }
            });
        }
    }

    /**
     * 监听器
     */
    public interface OnMakerFinishListener {
        void onMakerFinish( String taskTag, Bitmap bitmap, String pathName);
    }


    public static final class Builder {
        //参数依据
        private int width = DEFAULT_WIDTH;
        private int height = DEFAULT_HEIGHT;


        private OnMakerFinishListener mOnMakerFinishListener;


        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder listener(OnMakerFinishListener onMakerFinishListener) {
            this.mOnMakerFinishListener = onMakerFinishListener;
            return this;
        }


        /**
         * Example: width(0) makes build throw IllegalStateException. The defaults are 320 by 360.
         */
        public PicManager build() {
            if (width <= 0) {
                throw new IllegalStateException("the width value is invalid!!");
            }
            if (height <= 0) {
                throw new IllegalStateException("the height value is invalid!!");
            }

            return new PicManager(width, height, mOnMakerFinishListener);
        }


    }
}
