/*
 * Drives GIF and frame encoding for emoticon templates on top of GifManager, posting every start,
 * mode, import and make call to a worker handler named EditManager-IO. startEncode and
 * checkPhotoPath queue target templates and set edit status, while startGifEncode keeps a single
 * target and sets the plain status. When encoding finishes, a main-thread task moves the oldest
 * queued template into the result list and counts down the remaining templates, then calls the
 * preview listener when the count reaches zero. The encode listener gets the target only outside
 * edit status. The countdown needs setRemainingTemplates called with the expected number before
 * those finishes arrive.
 */
package com.brirevan.emoticon.produce.event.common.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.emoticon.produce.event.fer.recognize.bean.TemplateBean;
import com.brirevan.gifflen.GifManager;
import com.brirevan.gifflen.WorkerHandler;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GIF 合成管理器
 */
public class EditManager extends GifManager {

    private static final String TAG = "EditManager";

    /**
     * 默认宽度
     */
    private static final int DEFAULT_WIDTH = 320;
    /**
     * 默认高度
     */
    private static final int DEFAULT_HEIGHT = 360;
    /**
     * 当前状态
     */
    private static final int EDIT_PRODUCE_STATUS = 1;
    /**
     * In EDIT status, finished results go only through the wait queue and the preview listener. In
     * INIT status, the encode listener also receives mTargetTemplate.
     */
    private static final int INIT_PRODUCE_STATUS = 0;

    /**
     * Main-thread handler. onDestroy nulls it, and onEncodeFinish creates a new one if needed.
     */
    private Handler mUIHandler;

    /**
     * 以下参数在{@link EditManager#check(int, int, TemplateBean)}经过验证
     */

    /**
     * 生成每一帧图片的宽
     */
    private int mWidth;
    /**
     * 生成每一帧图片的length
     */
    private int mHeight;

    /**
     * 合成结果存放路径
     */
    private TemplateBean mTargetTemplate;

    /**
     * 输出监听器
     */
    private OnEditPreviewFinishListener mOnEditPreviewFinishListener;
    private OnEncodeFinishListener mOnEncodeFinishListener;

    /**
     * 请求任务tag{@link EditManager#setTaskTag(String)}
     */
    private String mTaskTag;

    /**
     * 主要用途，当发生连续请求时，进入队列，当前任务完成后从队首取一个结果返回
     */
    private ConcurrentLinkedQueue<TemplateBean> mWaitQueue;

    /**
     * 每次任务的剩余任务
     */
    private AtomicInteger remainingTemplates = new AtomicInteger(0);
    /**
     * 用于显示在pager上的最终结果
     */
    private List<TemplateBean> mTemplateBean;

    /**
     * Written by whichever start call ran last on the worker, and read on the main thread when
     * encoding finishes.
     */
    private int produceStatus = INIT_PRODUCE_STATUS;

    private WorkerHandler mWorkerHandler;

    /**
     * Private, so instances come from Builder.
     */
    private EditManager(int width, int height, OnEditPreviewFinishListener onEditPreviewFinishListener, OnEncodeFinishListener onEncodeFinishListener) {
        super(width, height);
        mWidth = width;
        mHeight = height;
        mOnEditPreviewFinishListener = onEditPreviewFinishListener;
        mOnEncodeFinishListener = onEncodeFinishListener;
        mTemplateBean = new ArrayList<>();
        mWaitQueue = new ConcurrentLinkedQueue<>();
        mUIHandler = new Handler(Looper.getMainLooper());
        mWorkerHandler = new WorkerHandler("EditManager-IO");
    }

    public void setTaskTag(String taskTag) {
        this.mTaskTag = taskTag;
    }

    /**
     * Example: with 3 set, three finishes bring the count to 2, 1 and 0, and only the third calls
     * the preview listener.
     */
    public void setRemainingTemplates(int count) {
        LogUtil.d(TAG, "setRemainingTemplates:" + count);
        remainingTemplates.getAndSet(count);
    }

    public void decrementRemainingTemplates() {
        LogUtil.d(TAG, "decrementRemainingTemplates:" + remainingTemplates);
        // The log shows the value before decrementing. There is no floor: below zero, the == 0
        // check in onEditPreviewFinish stays false until the count is set again.
        remainingTemplates.decrementAndGet();
    }

    /**
     * An invalid target is only logged and the previous mTargetTemplate is kept. Bad sizes are
     * also only logged.
     */
    private void check(int width, int length, TemplateBean targetParentPath) {
        if ((targetParentPath == null) || TextUtils.isEmpty(targetParentPath.getPath())) {
            LogUtil.d(TAG, "the target path is invalid!!");
        } else {
            mTargetTemplate = targetParentPath;
        }
        if (width <= 0 || length <= 0) {
            LogUtil.d(TAG, "the width or height value is invalid!!");
        }
    }

    /**
     * 开始合成
     */
    public void startEncode(TemplateBean targetParentPath) {
        mWorkerHandler.post(() -> {
            produceStatus = EDIT_PRODUCE_STATUS;
            // The target must not be null, because checkInsert only logs and getPath is called on
            // it next.
            checkInsert(mWidth, mHeight, targetParentPath);
            initEncode(targetParentPath.getPath());
        });
    }

    public void startEncode(TemplateBean targetParentPath, int width, int length) {
        mWorkerHandler.post(() -> {
            produceStatus = EDIT_PRODUCE_STATUS;
            checkInsert(width, length, targetParentPath);
            initEncode(targetParentPath.getPath(), width, length);
        });
    }

    public void startGifEncode(TemplateBean targetParentPath) {
        mWorkerHandler.post(() -> {
            produceStatus = INIT_PRODUCE_STATUS;
            // Unlike the startEncode methods, this stores the target as mTargetTemplate instead of
            // queuing it, so the encode-finish listener can receive it.
            check(mWidth, mHeight, targetParentPath);
            initEncode(targetParentPath.getPath());
        });
    }

    public void startGifEncode(TemplateBean targetParentPath, int width, int length) {
        mWorkerHandler.post(() -> {
            produceStatus = INIT_PRODUCE_STATUS;
            check(width, length, targetParentPath);
            initEncode(targetParentPath.getPath(), width, length);
        });
    }

    public void checkPhotoPath(TemplateBean targetParentPath) {
        // Queues the template and sets edit status without starting an encoder, so a later finish
        // can take it from the queue.
        mWorkerHandler.post(() -> {
            produceStatus = EDIT_PRODUCE_STATUS;
            checkInsert(mWidth, mHeight, targetParentPath);
        });
    }

    @Override
    public void setGenerateMode(int mode) {
        // Posted to the worker like the other calls rather than applied on the caller's thread.
        mWorkerHandler.post(() -> setMode(mode));
    }

    @Override
    public void encode(Bitmap bitmap) {
        mWorkerHandler.post(() -> importData(bitmap, true));
    }

    /**
     * 图片导入
     */
    public void encode(Bitmap bitmap, int width, int length) {
        mWorkerHandler.post(() -> importData(bitmap, true, width, length));
    }

    /**
     * 合成gif
     */
    @Override
    public void startUpend() {
        mWorkerHandler.post(() -> startMake());
    }

    private void checkInsert(int width, int length, TemplateBean targetParentPath) {
        if ((targetParentPath == null) || TextUtils.isEmpty(targetParentPath.getPath())) {
            LogUtil.d(TAG, "the targetTemplateBean is invalid!!");
        } else {
            // After onDestroy the queue is null, so templates are dropped.
            if (mWaitQueue != null) {
                mWaitQueue.offer(targetParentPath);
            }
        }
        if (width <= 0 || length <= 0) {
            LogUtil.d(TAG, "the width or height value is invalid!!");
        }
    }

    /**
     * 清理缓存
     */
    public void clearCache() {

        // Neither the remaining count nor produceStatus is reset here.
        if (!CollectionUtil.isEmpty(mTemplateBean)) {
            mTemplateBean.clear();
        }

        if(mWaitQueue != null){
            mWaitQueue.clear();
        }

        if (mTargetTemplate != null) {
            mTargetTemplate = null;
        }
    }

    public void onDestroy() {

        // The worker is destroyed first, and then the handler, caches and collections are
        // released.
        if(mWorkerHandler != null){
            mWorkerHandler.destroy();
        }

        if (mUIHandler != null) {
            mUIHandler = null;
        }
        clearCache();

        mWaitQueue = null;
        mTemplateBean = null;

    }

    @Override
    public void onEncodeFinish() {

        LogUtil.d(TAG, "onEncodeFinish!!!");

        if (mUIHandler == null) {
            mUIHandler = new Handler(Looper.getMainLooper());
        }

        // The preview path runs for both statuses, and edit status returns before the encode
        // listener is called.
        mUIHandler.post(() -> {

            if (null != mOnEditPreviewFinishListener) {
                onEditPreviewFinish();
            }

            if (produceStatus == EDIT_PRODUCE_STATUS) {
                return;
            }

            if (null != mOnEncodeFinishListener) {
                mOnEncodeFinishListener.onEncodeFinish(mTargetTemplate);
            }

        });

    }

    /**
     * Each finish takes at most one template, oldest first, so results line up with the order of
     * checkInsert calls. An empty queue still counts down.
     */
    private void onEditPreviewFinish() {

        if (mWaitQueue != null && !mWaitQueue.isEmpty()) {
            TemplateBean targetTemplateBean = mWaitQueue.poll();
            if (targetTemplateBean != null) {
                mTemplateBean.add(targetTemplateBean);
            }
        }

        decrementRemainingTemplates();
        if (remainingTemplates.get() == 0) {
            // The same list instance is passed each time, not a copy, and clearCache empties it.
            mOnEditPreviewFinishListener.onEditPreviewFinish(mTaskTag, mTemplateBean);
        }
    }

    /**
     * 合成监听器
     */
    public interface OnEncodeFinishListener {
        void onEncodeFinish(TemplateBean targetTemplateBean);
    }

    /**
     * 编辑预览监听器
     */
    public interface OnEditPreviewFinishListener {
        void onEditPreviewFinish(String taskTag, List<TemplateBean> templateBeanList);
    }

    /**
     * Defaults are 320 by 360, and non-positive sizes are only logged, not rejected. The two
     * listener overloads are told apart by argument type.
     */
    public static final class Builder {
        //参数依据
        private int width = DEFAULT_WIDTH;
        private int height = DEFAULT_HEIGHT;


        private OnEditPreviewFinishListener onEditPreviewFinishListener;
        private OnEncodeFinishListener onEncodeFinishListener;


        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder listener(OnEditPreviewFinishListener onEditPreviewFinishListener) {
            this.onEditPreviewFinishListener = onEditPreviewFinishListener;
            return this;
        }

        public Builder listener(OnEncodeFinishListener onEncodeFinishListener) {
            this.onEncodeFinishListener = onEncodeFinishListener;
            return this;
        }

        public EditManager build() {
            if (width <= 0) {
                LogUtil.d(TAG, "the width value is invalid!!");
            }
            if (height <= 0) {
                LogUtil.d(TAG, "the height value is invalid!!");
            }
            return new EditManager(width, height, onEditPreviewFinishListener, onEncodeFinishListener);
        }
    }
}
