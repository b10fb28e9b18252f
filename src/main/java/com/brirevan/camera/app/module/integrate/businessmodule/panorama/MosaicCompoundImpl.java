/*
 * Builds panorama images from a MosaicFrameProcessor on a dedicated worker thread and reports
 * every outcome to the supplied main handler as messages numbered 2, 3, 6, 7, 8 and 9. The
 * thumbnail path creates a non-final mosaic, converts it to JPEG and then to a rotated bitmap, and
 * sends that bitmap. The final path checks the volatile abandon flag before and after creating the
 * final mosaic. It then either reports failure or saves the JPEG, and later sends the saved path
 * once a thumbnail file has been generated. setCurrentAbandon is the only way to cancel, and it is
 * read only at those two checkpoints.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.panorama;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Message;

import com.android.camera.MosaicFrameProcessor;
import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.cameragl.utils.FileUtil;
import com.brirevan.camera.app.module.integrate.businessmodule.panorama.bean.MosaicJpeg;
import com.brirevan.camera.app.serve.GifPanoramaImpl;
import com.brirevan.camera.app.serve.interfaces.IGifPanoramaServe;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.widget.cameraview.utils.WorkerHandler;
import com.brirevan.log.LogUtil;

import java.io.ByteArrayOutputStream;

/**
 * 文件名: MosaicCompoundImpl
 * 描述: [mosaic生成类]
 */

public class MosaicCompoundImpl {

    private static final String TAG = "MosaicCompoundImpl";
    private Handler mMainHandler;
    private WorkerHandler mMosaicHandler;
    private MosaicFrameProcessor mMosaicFrameProcessor;
    /**
     * Volatile because setCurrentAbandon can be called from another thread while the worker reads
     * the flag.
     */
    private volatile boolean mCurrentAbandon = false;

    public MosaicCompoundImpl(Handler mainHandler, MosaicFrameProcessor mosaicFrameProcessor) {
        this.mMainHandler = mainHandler;
        this.mMosaicFrameProcessor = mosaicFrameProcessor;
        // All mosaic generation runs on this worker, so createMosaic never blocks the calling
        // thread.
        mMosaicHandler = new WorkerHandler("Mosaic-compound");
    }

    public void generateThumbnailMosaic() {
        LogUtil.d(TAG, "generateThumbnailMosaic: ");
        // Message 6 with true goes out before queuing; the worker later sends 6 with false whether
        // or not a bitmap results.
        updateThumbnailMosaicState(true);
        mMosaicHandler.post(new Runnable() {
            @Override
            public void run() {
                MosaicJpeg jpeg = generateMosaic(false);

                updateThumbnailMosaicState(false);
                Bitmap previewThumbnail = generateBitmap(jpeg);
                // A null or unusable result sends no message 8.
                if(previewThumbnail != null){
                    updateMosaicPreviewThumbnail(previewThumbnail);
                }
            }
        });
    }

    public void generateFinalMosaic(final int panoramaSaveRotate) {
        LogUtil.d(TAG, "generateFinalMosaic: ");
        // Clears any abandon left from an earlier run before new work is queued.
        setCurrentAbandon(false);
        // Called before the post, so whatever it drops from the worker's queue cannot include this
        // final task.
        mMosaicHandler.removeAllMsg();
        mMosaicHandler.post(new Runnable() {
            @Override
            public void run() {
                // Message 6 with false is sent first, so every path through this task, abandoned
                // or not, ends the thumbnail-generation state.
                updateThumbnailMosaicState(false);
                // Read once into a local variable. Abandoning before generation skips createMosaic
                // but still sends the return to preview.
                boolean isAbandon = mCurrentAbandon;
                if(isAbandon) {
                    LogUtil.d(TAG, "run: generateMosaic, but is abandon");
                    updatePanoramaState(PanoramaState.PANORAMA_STATE_PREVIEW);
                    return;
                }
                MosaicJpeg jpeg = generateMosaic(true);
                updatePanoramaState(PanoramaState.PANORAMA_STATE_PREVIEW);
                // Checked again because abandon may be set while createMosaic runs. In that case
                // preview was already sent, and nothing is saved or reported.
                isAbandon = mCurrentAbandon;
                if(isAbandon){
                    LogUtil.d(TAG, "run: generateMosaic success, but is abandon");
                    return;
                }

                // Null comes from return code -2, and invalid results from the other failure
                // paths; both send message 2.
                if(jpeg == null){
                    LogUtil.d(TAG, "generateFinalMosaic true run: jpeg == null");
                    mMainHandler.sendEmptyMessage(2);
                } else if(!jpeg.isValid) {
                    LogUtil.d(TAG, "generateFinalMosaic true run: jpeg is no valid");
                    mMainHandler.sendEmptyMessage(2);
                } else {
                    LogUtil.d(TAG, "generateFinalMosaic true run: jpeg is valid");
                    CameraUtils.savePanoramaPictureByBytes(Bitmap.CompressFormat.JPEG, jpeg.data, new CameraUtils.BitmapSaveCallback() {
                        @Override
                        public void onSaveSuccess(String imagePath) {
                            updateMosaicFinal(imagePath);
                        }
                    }, panoramaSaveRotate);
                    // Message 3 is sent right after the save call returns, while message 9 comes
                    // only later from the thumbnail callback in updateMosaicFinal.
                    mMainHandler.sendMessage(mMainHandler.obtainMessage(3));
                }
            }
        });
    }

    private MosaicJpeg generateMosaic(boolean isFinal){
        // Code -2 yields null and -1 an empty MosaicJpeg; any other code goes on to read the NV21
        // buffer.
        int mosaicReturnCode = mMosaicFrameProcessor.createMosaic(isFinal);
        LogUtil.d(TAG, "generateMosaic: mosaicReturnCode： " + mosaicReturnCode);
        switch (mosaicReturnCode){
            case -2:
                return null;
            case -1:
                return new MosaicJpeg();
            default:

        }

        byte[] mosaicResult = mMosaicFrameProcessor.getFinalMosaicNV21();
        if(mosaicResult == null){
            LogUtil.e(TAG, "getFinalMosaicNV21() returned null.");
            return new MosaicJpeg();
        }

        // 数据末尾8字节依次是宽和高（大端序）
        int lenData = mosaicResult.length - 8;
        // Example: trailing bytes 00 00 03 20 00 00 01 90 give w = 3*256+32 = 800 and h =
        // 1*256+144 = 400. The top byte needs no mask because shifting by 24 pushes its
        // sign-extended bits out.
        int w = ((mosaicResult[lenData + 0] << 24) + ((mosaicResult[lenData + 1]&0xFF) << 16) + ((mosaicResult[lenData + 2]&0xFF) << 8) + (mosaicResult[lenData + 3]&0xFF));
        int h = ((mosaicResult[lenData + 4] << 24) + ((mosaicResult[lenData + 5]&0xFF) << 16) + ((mosaicResult[lenData + 6]&0xFF) << 8) + (mosaicResult[lenData + 7]&0xFF));
        LogUtil.d(TAG, "ImLength = " + lenData + ", W = " + w + ", H = " + h);
        // Non-positive sizes end in an empty result before a YuvImage is built, since YuvImage
        // rejects them.
        if (w <= 0 || h <= 0) {
            LogUtil.e(TAG, "width|height <= 0!!, len = " + lenData + ", W = " + w + ", H = " + h);
            return new MosaicJpeg();
        }
        byte[] jpegData;
        YuvImage yuvImage = new YuvImage(mosaicResult, ImageFormat.NV21, w, h, null);
        Rect rect = new Rect(0, 0, w, h);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 over the whole w by h area.
        yuvImage.compressToJpeg(rect, 100, bos);
        try{
            bos.close();
            jpegData = bos.toByteArray();
        }catch(Exception e){
            LogUtil.e(TAG, "Exception in storing final mosaic", e);
            return new MosaicJpeg();
        }
        return new MosaicJpeg(jpegData, w, h);
    }

    private Bitmap generateBitmap(MosaicJpeg jpeg){
        // Example: an 800x400 JPEG becomes a 400x800 bitmap after the 90 degree rotation, with
        // filtering because the last argument is true.
        if(jpeg != null && jpeg.isValid && jpeg.data != null){
            Bitmap previewThumbnail = BitmapFactory.decodeByteArray(jpeg.data, 0, jpeg.data.length);
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(90);
            return Bitmap.createBitmap(previewThumbnail, 0, 0, previewThumbnail.getWidth(),
                    previewThumbnail.getHeight(), rotationMatrix, true);
        }
        return null;
    }

    private void updateThumbnailMosaicState(boolean isGeneration){
        // The boolean travels as the message obj.
        Message msg = mMainHandler.obtainMessage(6, isGeneration);
        mMainHandler.sendMessage(msg);
    }

    private void updatePanoramaState(int compoundState){
        Message msg = mMainHandler.obtainMessage(7, compoundState);
        mMainHandler.sendMessage(msg);
    }

    private void updateMosaicPreviewThumbnail(Bitmap previewThumbnail){
        Message msg = mMainHandler.obtainMessage(8, previewThumbnail);
        mMainHandler.sendMessage(msg);
    }

    private void updateMosaicFinal(String imagePath){
        // The saved file's name is appended directly to the thumbnail directory string, so that
        // string must supply any separator.
        String name = CameraFileManager.getPanoramaThumbnailPath() + FileUtil.getName(imagePath);
        GifPanoramaImpl.getInstance(CameraApplication.getAppContext()).generateThumb(imagePath, name, new IGifPanoramaServe.OnGifPanoramaListener() {
            @Override
            public void onComplete(String filePath) {
                LogUtil.d(TAG, "onComplete: 缩略图生成成功");
                // Message 9 carries the saved image path, not the thumbnail path given as
                // filePath; onError only logs and sends nothing.
                final Message msg = mMainHandler.obtainMessage(9, imagePath);
                mMainHandler.sendMessage(msg);
            }

            @Override
            public void onError() {
                LogUtil.d(TAG, "onError: 缩略图生成失败");
            }
        });
    }

    public void setCurrentAbandon(boolean currentAbandon) {
        // Takes effect at the worker's next check, before or after createMosaic.
        mCurrentAbandon = currentAbandon;
    }
}
