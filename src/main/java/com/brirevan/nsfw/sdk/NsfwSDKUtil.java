package com.brirevan.nsfw.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.brirevan.log.LogUtil;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.support.common.FileUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 本地鉴黄 SDK：用 assets 中的 TFLite 模型在后台线程识别图片或视频首帧，结果回调给注册的监听器
 */
public final class NsfwSDKUtil {

    public static final NsfwSDKUtil INSTANCE = new NsfwSDKUtil();

    private static final String TAG = "NsfwSDKUtil";

    /**
     * assets 中的模型文件
     */
    private static final String MODEL_ASSET_NAME = "nsfw/nsfw.tflite";

    /**
     * 模型输出 [正常, 涉黄] 两类概率，涉黄概率不小于阈值即为涉黄
     */
    private static final int NSFW_INDEX = 1;
    private static final float NSFW_THRESHOLD = 0.5f;

    /**
     * Copy-on-write, so the executor thread can iterate while other threads register or
     * unregister, without ConcurrentModificationException.
     */
    private final Set<NsfwResultListener> mListeners = new CopyOnWriteArraySet<>();

    /**
     * 同一文件（md5 相同）只识别一次
     */
    private final Map<String, Boolean> mMd5Results = new HashMap<>();

    /**
     * One thread runs every task in submission order. mMd5Results and mInterpreter are only read
     * and written from it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Loaded on first use and then kept for the life of the singleton. While loading fails it
     * stays null, and every later call tries again.
     */
    private Interpreter mInterpreter;

    private NsfwSDKUtil() {
    }

    public void registerResultListener(NsfwResultListener listener) {
        mListeners.add(listener);
    }

    public void unregisterResultListener(NsfwResultListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 异步判断本地能否识别该文件：文件为图片或 mp4，且模型能加载
     */
    public void isSupportNSFW(final Context context, final File file, final Function1<Boolean, Unit> callback) {
        // Runs on the executor, so reading the file and loading the model stay off the caller's
        // thread; callback is invoked on that executor thread.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The cheap file checks come first, so the model is loaded only for a supported
                // file. An .mp4 name counts as supported without its content being read.
                boolean support = file.isFile() && (isVideo(file) || isImage(file))
                        && loadInterpreter(context) != null;
                LogUtil.d(TAG, "isSupportNSFW: file: " + file + ", support: " + support);
                callback.invoke(support);
            }
        });
    }

    /**
     * 异步识别，结果按 uniqueKey 回调
     */
    public void nsfw(final Context context, final File file, final String uniqueKey, final String md5) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Cached by md5: another file with the same md5 reuses the result without running
                // the model. A file that could not be read yields false, and that false is cached
                // too.
                Boolean isNsfw = mMd5Results.get(md5);
                if (isNsfw == null) {
                    isNsfw = recognize(context, file);
                    mMd5Results.put(md5, isNsfw);
                }
                LogUtil.d(TAG, "nsfw: uniqueKey: " + uniqueKey + ", isNsfw: " + isNsfw);
                // Every registered listener gets every result on the executor thread; each
                // listener must match uniqueKey itself.
                for (NsfwResultListener listener : mListeners) {
                    listener.onNsfwResultCallback(uniqueKey, isNsfw);
                }
            }
        });
    }

    private boolean recognize(Context context, File file) {
        Interpreter interpreter = loadInterpreter(context);
        // A video is judged by its frame at time 0 only, and anything else is decoded as an image.
        // Either path gives null for an unreadable file.
        Bitmap bitmap = isVideo(file) ? getVideoFrame(file) : BitmapFactory.decodeFile(file.getPath());
        if (interpreter == null || bitmap == null) {
            LogUtil.w(TAG, "recognize: cannot recognize file: " + file);
            return false;
        }
        // The input tensor is taken as [batch, height, width, channels], so index 1 is the height
        // and index 2 is the width.
        int[] shape = interpreter.getInputTensor(0).shape();
        int height = shape[1];
        int width = shape[2];
        // Stretched to the model's size whatever the aspect ratio, with filtering on.
        Bitmap input = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        input.getPixels(pixels, 0, width, 0, 0, width, height);
        // 4 bytes per float and 3 channels per pixel, so a 224x224 input takes 4*3*224*224 =
        // 602112 bytes. Native byte order is what TFLite reads from a direct buffer.
        ByteBuffer buffer = ByteBuffer.allocateDirect(4 * 3 * width * height).order(ByteOrder.nativeOrder());
        for (int pixel : pixels) {
            // In an ARGB int, bits 16-23 are red, 8-15 green and 0-7 blue; alpha is dropped. Each
            // channel maps 0..255 to 0..1, so 128 gives about 0.502, written R, G, B per pixel,
            // row by row.
            buffer.putFloat(((pixel >> 16) & 0xFF) / 255f);
            buffer.putFloat(((pixel >> 8) & 0xFF) / 255f);
            buffer.putFloat((pixel & 0xFF) / 255f);
        }
        // One row sized by the output tensor's second dimension; NSFW_INDEX must stay below that
        // size.
        float[][] output = new float[1][interpreter.getOutputTensor(0).shape()[1]];
        interpreter.run(buffer, output);
        return output[0][NSFW_INDEX] >= NSFW_THRESHOLD;
    }

    private Interpreter loadInterpreter(Context context) {
        if (mInterpreter == null) {
            try {
                mInterpreter = new Interpreter(FileUtil.loadMappedFile(context, MODEL_ASSET_NAME));
            } catch (Exception | LinkageError e) {
                // 没有模型或没有 TFLite 本地库时，本地无法识别
                LogUtil.w(TAG, "loadInterpreter: " + e);
            }
        }
        return mInterpreter;
    }

    private static Bitmap getVideoFrame(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            // Time is in microseconds. getFrameAtTime may return null, which recognize treats as
            // unreadable.
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            LogUtil.w(TAG, "getVideoFrame: " + e);
            return null;
        } finally {
            try {
                // In finally so the retriever is released after both the return and the failure
                // path; a failed release is only logged.
                retriever.release();
            } catch (Exception e) {
                LogUtil.w(TAG, "getVideoFrame: release " + e);
            }
        }
    }

    private static boolean isVideo(File file) {
        // Checks the extension only, case-insensitively: "clip.MP4" counts, but an mp4 with
        // another extension does not.
        return file.getName().toLowerCase().endsWith(".mp4");
    }

    private static boolean isImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so no pixels are allocated. outWidth and outHeight stay at -1
        // when the file is not a decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
