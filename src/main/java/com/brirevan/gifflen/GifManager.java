package com.brirevan.gifflen;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     Gif合成管理器：把一帧帧图片交给 gifflen 编码为 Gif 文件
 * </p>
 * 公开方法把任务投递到工作线程顺序执行；子类可以在自己的线程里直接调用受保护的方法。
 * {@link GifConstants.GenerateMode#NORMAL} 模式下每帧到来即编码；
 * {@link GifConstants.GenerateMode#UPEND} 模式下先缓存各帧，合成时正放一遍再倒放一遍，首尾帧不重复，循环播放时来回摆动。
 */
public class GifManager {
    private static final String TAG = "GifManager";

    /**
     * 256 is the largest palette a GIF can hold.
     */
    private static final int DEFAULT_COLOR = 256;
    private static final int DEFAULT_QUALITY = 10;

    private int mWidth;
    private int mHeight;
    private int mColor = DEFAULT_COLOR;
    /**
     * 每帧显示时长，单位：ms
     */
    private int mDelay = GifConstants.INTERVAL_TIME;
    private int mQuality = DEFAULT_QUALITY;
    private int mMode = GifConstants.GenerateMode.NORMAL;

    /**
     * 当前编码的文件及帧尺寸，由 initEncode 设定
     */
    private String mPath;
    private int mFrameWidth;
    private int mFrameHeight;
    private Gifflen mGifflen;
    /**
     * Frames are held here only in UPEND mode until startMake; each takes width * height ints, so
     * 240x240 is 230,400 bytes.
     */
    private final List<int[]> mUpendFrames = new ArrayList<>();

    private OnEncodeFinishListener mOnEncodeFinishListener;
    /**
     * Created on first post; a single worker thread runs all encoder work in posting order.
     */
    private WorkerHandler mWorkerHandler;
    private Handler mUIHandler;

    protected GifManager(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * 开始一个新的 Gif 文件
     */
    public void startEncode(String path) {
        // Work is queued, so this returns before the file is opened.
        post(() -> initEncode(path));
    }

    public void setGenerateMode(int mode) {
        // Queued like the other calls, so the mode applies to frames posted after it.
        post(() -> setMode(mode));
    }

    /**
     * 加入一帧，调用方仍持有该 bitmap
     */
    public void encode(Bitmap bitmap) {
        // Runs later on the worker thread, so the bitmap must stay unrecycled and unchanged until
        // then.
        post(() -> importData(bitmap, false));
    }

    /**
     * 合成 Gif（倒放模式下写入缓存的各帧）并结束文件
     */
    public void startUpend() {
        // Both entry points run startMake; the mode at that moment decides whether cached frames
        // are written.
        post(this::startMake);
    }

    public void complete() {
        post(this::startMake);
    }

    /**
     * 丢弃未执行的任务，释放编码器并退出工作线程
     */
    public void destroy() {
        if (mWorkerHandler == null) {
            return;
        }
        // Pending tasks are dropped: frames not yet encoded are lost and no finish callback
        // follows.
        mWorkerHandler.removeAllMsg();
        mWorkerHandler.post(this::releaseEncoder);
        mWorkerHandler.waitDone();
        mWorkerHandler.destroy();
        // Nulled so a later public call starts a new worker thread.
        mWorkerHandler = null;
    }

    protected void initEncode(String path) {
        initEncode(path, mWidth, mHeight);
    }

    /**
     * 以给定尺寸打开编码器，之前未完成的文件被放弃
     */
    protected void initEncode(String path, int width, int height) {
        // Closes any open file and clears cached frames before starting over.
        releaseEncoder();
        mPath = path;
        mFrameWidth = width;
        mFrameHeight = height;
        mGifflen = new Gifflen();
        // Non-zero means the file could not be opened; frames are then dropped until the next
        // initEncode.
        if (mGifflen.init(path, width, height, mColor, mQuality, mDelay) != 0) {
            LogUtil.e(TAG, "initEncode: open failed: " + path);
            mGifflen = null;
        }
    }

    protected void setMode(int mode) {
        mMode = mode;
    }

    protected void importData(Bitmap bitmap, boolean recycle) {
        importData(bitmap, recycle, mFrameWidth, mFrameHeight);
    }

    /**
     * 把 bitmap 缩放到 width x height 后编码（倒放模式下先缓存）
     *
     * @param recycle 编码后是否回收 bitmap
     */
    protected void importData(Bitmap bitmap, boolean recycle, int width, int height) {
        if (mGifflen == null || bitmap == null) {
            LogUtil.w(TAG, "importData: encoder not ready or bitmap is null");
            return;
        }
        // Scale only when the size differs; the scaled copy is recycled here, the input only if
        // recycle is true.
        Bitmap frame = (bitmap.getWidth() == width && bitmap.getHeight() == height)
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        // One ARGB int per pixel: 240x240 needs 57,600 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        if (frame != bitmap) {
            frame.recycle();
        }
        if (recycle) {
            bitmap.recycle();
        }
        // The mode is read per frame, so changing it mid-file splits frames between direct
        // encoding and the cache.
        if (mMode == GifConstants.GenerateMode.UPEND) {
            mUpendFrames.add(pixels);
        } else {
            addFrame(pixels);
        }
    }

    /**
     * 结束当前文件并通知完成
     */
    protected void startMake() {
        if (mGifflen == null) {
            LogUtil.w(TAG, "startMake: no encode started");
            return;
        }
        if (mMode == GifConstants.GenerateMode.UPEND) {
            int size = mUpendFrames.size();
            for (int i = 0; i < size; i++) {
                addFrame(mUpendFrames.get(i));
            }
            // The reverse pass skips the last and first frames: 0,1,2,3 become 0,1,2,3,2,1; an
            // empty cache writes nothing.
            for (int i = size - 2; i > 0; i--) {
                addFrame(mUpendFrames.get(i));
            }
        }
        // Close before notifying so the file is finished when the listener gets the path.
        releaseEncoder();
        onEncodeFinish();
    }

    /**
     * 在主线程通知监听器
     */
    public void onEncodeFinish() {
        if (mUIHandler == null) {
            // Created on first use; the listener always runs on the main thread.
            mUIHandler = new Handler(Looper.getMainLooper());
        }
        // Copy the path now, since a later initEncode on the worker thread may change mPath before
        // the post runs.
        final String path = mPath;
        mUIHandler.post(() -> {
            if (mOnEncodeFinishListener != null) {
                mOnEncodeFinishListener.onEncodeFinish(path);
            }
        });
    }

    private void addFrame(int[] pixels) {
        // A non-zero result drops only this frame; encoding continues.
        if (mGifflen.addFrame(pixels) != 0) {
            LogUtil.w(TAG, "addFrame: frame dropped, size must be " + mFrameWidth + "x" + mFrameHeight);
        }
    }

    private void releaseEncoder() {
        if (mGifflen != null) {
            mGifflen.close();
            mGifflen = null;
        }
        // Clearing the cache here means closing discards any UPEND frames not yet written.
        mUpendFrames.clear();
    }

    private void post(Runnable runnable) {
        if (mWorkerHandler == null) {
            mWorkerHandler = new WorkerHandler(TAG);
        }
        mWorkerHandler.post(runnable);
    }

    /**
     * 合成监听器
     */
    public interface OnEncodeFinishListener {
        void onEncodeFinish(String path);
    }

    public static final class Builder {
        private int width = GifConstants.FRAME_WIDTH;
        private int height = GifConstants.FRAME_HEIGHT;
        private int color = DEFAULT_COLOR;
        private int delay = GifConstants.INTERVAL_TIME;
        private int quality = DEFAULT_QUALITY;
        private OnEncodeFinishListener listener;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * @param color 调色板颜色数
         */
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /**
         * @param delay 每帧显示时长，单位：ms
         */
        public Builder delay(int delay) {
            this.delay = delay;
            return this;
        }

        /**
         * @param quality 颜色量化的采样质量，越小越好
         */
        public Builder quality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder listener(OnEncodeFinishListener listener) {
            this.listener = listener;
            return this;
        }

        public GifManager build() {
            // Width and height are fixed here; initEncode(path) uses them for every file.
            GifManager gifManager = new GifManager(width, height);
            gifManager.mColor = color;
            gifManager.mDelay = delay;
            gifManager.mQuality = quality;
            gifManager.mOnEncodeFinishListener = listener;
            return gifManager;
        }
    }
}
