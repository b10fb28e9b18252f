/*
 * Renders a panorama image into either a 20-frame animated GIF or a single JPEG thumbnail.
 * generateGif opens the encoder and creates a frame renderer whose bitmap callback encodes and
 * counts each frame. It then feeds the renderer the decoded source, rotates it repeatedly and
 * releases it. The encoder's finish listener passes the output path to the listener saved for that
 * call. The singleton keeps one GifManager and one listener field, so a second generateGif call
 * replaces the first call's listener.
 */
package com.brirevan.camera.app.serve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirevan.camera.app.serve.interfaces.IGifPanoramaServe;
import com.brirevan.gifflen.GifManager;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.panorama.fbo.FboPanoramaRender;
import com.brirevan.utils.ui.ImageUtils;

/**
 * <p>
 * <b>@description 生成Gif封面</b> <br>
 */
public class GifPanoramaImpl implements IGifPanoramaServe {

    private static final String TAG = "GifPanoramaImpl";

    private static final int MAX_FRAMES = 20;

    /**
     * 旋转角，弧度制
     */
    private static final float ROTATE_INTERVAL = (float) -0.314;

    private int mCurrentIndex =  0;

    private OnGifPanoramaListener mOnGifPanoramaListener;
    private GifManager mGifManager;
    private Context mContext;

    /**
     * Double-checked locking, with volatile making the fully built instance visible to other
     * threads; the context passed on first use is kept for every later call.
     */
    private static volatile IGifPanoramaServe instance = null;

    private GifPanoramaImpl(Context context) {
        mContext = context;
        initGifManager();
    }

    public static IGifPanoramaServe getInstance(Context context) {
        if(instance == null){
            synchronized (GifPanoramaImpl.class){
                if(instance == null){
                    instance = new GifPanoramaImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * 配置Gif管理器
     */
    private void initGifManager() {

        // Frames are encoded at 320 by 360 with delay 100; onEncodeFinish is the only path that
        // reaches the caller's listener.
        mGifManager = new GifManager.Builder()
                        .color(256)
                        .delay(100)
                        .quality(10)
                        .height(360)
                        .width(320)
                        .listener(new GifManager.OnEncodeFinishListener() {
                            @Override
                            public void onEncodeFinish(String desPath) {
                                LogUtil.d(TAG, "onEncodeFinish: 录制完成");
                                if (mOnGifPanoramaListener != null) {
                                    mOnGifPanoramaListener.onComplete(desPath);
                                }
                            }
                        })
                        .build();
    }

    @Override
    public void generateGif(String srcPath, String desPath, OnGifPanoramaListener listener) {
        LogUtil.d(TAG, "generateGif() called with: srcPath = [" + srcPath + "], desPath = [" + desPath + "]");

        mOnGifPanoramaListener = listener;

        // The count starts at 0 before init, so the frame drawn when the bitmap is set is counted.
        mCurrentIndex = 0;
        mGifManager.startEncode(desPath);
        FboPanoramaRender panoramaRender = new FboPanoramaRender(mContext);
        panoramaRender.init(1, new FboPanoramaRender.OnFboPanoramaBitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {

                mGifManager.encode(bitmap);
                mCurrentIndex++;
                LogUtil.d(TAG, "onBitmap: mGifManager encode bitmap mCurrentIndex: " + mCurrentIndex);
                // The encoder is completed only when the count reaches exactly 20; with fewer
                // callbacks complete() is not called and the listener receives nothing.
                if (mCurrentIndex == MAX_FRAMES) {
                    mGifManager.complete();
                    LogUtil.d(TAG, "onBitmap: mGifManager complete");
                }
            }
        });

        // decodeFile returns null if the file cannot be decoded, and that value is passed on to
        // the renderer unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        panoramaRender.updateBitmap(bitmap);

        // This loop runs 19 times (i = 19..1), giving 19 rotations; the first of the 20 frames is
        // the one produced when the bitmap is set.
        for (int i = MAX_FRAMES - 1; i > 0; i--) {
            panoramaRender.rotate((float)Math.toDegrees(Math.abs(ROTATE_INTERVAL)), 0, 0, ROTATE_INTERVAL);
            LogUtil.d(TAG, "generateGif: rotate: " + i);
        }

        panoramaRender.release();
        LogUtil.d(TAG, "generateGif: release");
    }

    @Override
    public void generateThumb(String srcPath, final String desPath, final OnGifPanoramaListener onGifPanoramaListener) {
        LogUtil.d(TAG, "generateThumb() called with: srcPath = [" + srcPath + "], desPath = [" + desPath + "]");

        FboPanoramaRender panoramaRender = new FboPanoramaRender(mContext);
        // Unlike generateGif, there is no rotation and no encoder: each bitmap the renderer
        // delivers is saved as a JPEG to desPath and then reported with that path.
        panoramaRender.init(2, new FboPanoramaRender.OnFboPanoramaBitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                ImageUtils.save(bitmap, desPath, Bitmap.CompressFormat.JPEG);
                if (onGifPanoramaListener != null) {
                    onGifPanoramaListener.onComplete(desPath);
                }
            }
        });

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        panoramaRender.updateBitmap(bitmap);

        panoramaRender.release();
        LogUtil.d(TAG, "generateThumb: release");
    }

    @Override
    public void destroy() {
        // Only the encoder is torn down; the singleton instance and the listener stay in place.
        if (mGifManager != null) {
            mGifManager.destroy();
        }
    }


}
