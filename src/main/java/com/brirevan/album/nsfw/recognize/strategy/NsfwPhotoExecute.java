/*
 * Sends a single photo for server-side recognition, uploading either the original file or a
 * smaller JPEG copy. nsfw uploads the original when the file is under 100 KB or its width is at
 * most zipWidth; otherwise it scales the photo to zipWidth and uploads the copy. The upload uses
 * the key and token already set on the bean. The verdict arrives later through
 * dealServerRecognizeResult, which parses the key and forwards the result to the listener. The
 * isOriginal flag means only a scaled copy is ever deleted here, never the source photo.
 */
package com.brirevan.album.nsfw.recognize.strategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.net.NsfwResult;
import com.brirevan.album.nsfw.recognize.strategy.interfaces.INsfwExecute;
import com.brirevan.album.nsfw.recognize.strategy.interfaces.INsfwResultListener;
import com.brirevan.album.nsfw.sdk.AlbumNsfwSDK;
import com.brirevan.album.nsfw.shared.ShareTool_Nsfw;
import com.brirevan.album.nsfw.util.NsfwSwitchUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;
import com.brirevan.utils.ui.ImageUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 处理大图，客户端裁成小图，然后到云端去鉴权
 * 文件不小于 100K 且宽度大于压缩宽度时，先压缩再上传鉴黄，否则直接上传原图
 */

public class NsfwPhotoExecute extends INsfwExecute {
    private static final String TAG = "AlbumNsfw_NsfwPhotoExecute";

    /**
     * 100 * 1024 = 102400 bytes; files smaller than this are uploaded without being decoded.
     */
    private static final long ZIP_THRESHOLD = 100 * 1024;

    private Context mContext;

    //最外面一层就是相册给回调的东西
    private INsfwResultListener iNsfwResultListener;

    private UploadManager uploadManager;

    /**
     * 压缩成的图片宽度
     */
    private int zipWidth;

    /**
     * Scaled width is read once from ShareTool_Nsfw, with a default of 320 px.
     */
    public NsfwPhotoExecute(Context context) {
        this.uploadManager = new UploadManager();
        mContext = context;
        zipWidth = ShareTool_Nsfw.getIntValueByKey(mContext, "nsfw_zip_photo_width",
                320);
    }

    @Override
    public void nsfw(final AlbumNsfwRecognizeBean albumNsfwRecognizeBean,
                     INsfwResultListener iNsfwResultListener) {

        this.iNsfwResultListener = iNsfwResultListener;

        String recognizeFilePath = albumNsfwRecognizeBean.getRecognizeFilePath();

        File file = new File(recognizeFilePath);

        //当前图片大小小于压缩阈值就直接上报鉴黄原图
        if (file.length() < ZIP_THRESHOLD) {
            LogUtil.d(TAG, "nsfw: 图片大小：" + file.length() + ", 小于压缩阈值: "
                    + ZIP_THRESHOLD + "，可直接上报");
            uploadQiNiu(albumNsfwRecognizeBean, recognizeFilePath, recognizeFilePath, true);
            return;
        }

        // The full-size photo is decoded only for files at or above the threshold. A null bitmap
        // means decoding failed, and the photo is reported unrecognizable.
        Bitmap bitmap = BitmapFactory.decodeFile(recognizeFilePath);
        if (null == bitmap) {
            callBackByCannotRecognize(albumNsfwRecognizeBean);
            return;
        }

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        //宽度大于压缩宽度时才缩小
        boolean needDownSample = zipWidth < width;

        if (!needDownSample) {
            LogUtil.d(TAG, "nsfw: 图片宽：" + width + ", 不大于压缩宽: "
                    + zipWidth + "，可直接上报");
            uploadQiNiu(albumNsfwRecognizeBean, recognizeFilePath, recognizeFilePath, true);
            return;
        }

        // Keeps the aspect ratio using integer division: a 4000x3000 photo with zipWidth 320
        // becomes 320 wide and 320*3000/4000 = 240 high.
        bitmap = Bitmap.createScaledBitmap(bitmap, zipWidth, zipWidth * height / width, false);

        String filePath = FolderManager.getInstance()
                                       .getFolderPath("nsfw/photo/")
                + System.currentTimeMillis() + ".jpg";

        LogUtil.d(TAG, "uploadQiNiuCloud: filePath: " + filePath);

        // If the copy cannot be written, the photo is reported unrecognizable and nothing is
        // uploaded.
        boolean isSave = ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.JPEG);
        if (isSave) {
            uploadQiNiu(albumNsfwRecognizeBean, filePath, recognizeFilePath, false);
        } else {
            callBackByCannotRecognize(albumNsfwRecognizeBean);
        }
    }

    @Override
    public void dealServerRecognizeResult(NsfwResult nsfwResult,
                                          INsfwResultListener iNsfwResultListener) {
        if (null == this.iNsfwResultListener) {
            this.iNsfwResultListener = iNsfwResultListener;
        }
        String key = nsfwResult.getUniqueKey();
        boolean isNsfw = nsfwResult.isNsfw();
        //解析key得到唯一标识文件，先分评个，以第一个点分割，再以 _ 分割
        String[] split = key.split("\\.");
        // Example: key cat.jpg_0_k_1_42 splits on every dot into cat and jpg_0_k_1_42, which gives
        // the name cat.jpg, type 1 and version 42. Only the first two dot-separated pieces are
        // used.
        String[] split1 = split[1].split("_");
        String nsfwFileName = split[0] + "." + split1[0];
        int resourceType = Integer.parseInt(split1[3]);
        long resourceVersion = Long.parseLong(split1[4]);
        callBackByRecognizeResult(nsfwFileName, resourceType, resourceVersion, isNsfw);
    }

    /**
     * Checks canServerNsfw against the source path. When it is refused, a scaled copy is deleted
     * (the original never is) and recognition is stopped without calling the listener.
     */
    public void uploadQiNiu(final AlbumNsfwRecognizeBean albumNsfwRecognizeBean, final String filePath, String sourceFilePath, final boolean isOriginal) {
        if (!NsfwSwitchUtils.canServerNsfw(mContext, sourceFilePath)) {
            if (!isOriginal) {
                FileUtils.deleteFile(filePath);
            }
            AlbumNsfwSDK.getInstance(mContext)
                        .stopRecognize();
            return;
        }

        uploadManager.put(filePath, albumNsfwRecognizeBean.getKey(),
                albumNsfwRecognizeBean.getToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Runs after each upload attempt. A scaled copy is deleted whether or not
                        // the upload succeeded, and a success only means the verdict will come
                        // later through dealServerRecognizeResult.
                        NsfwSwitchUtils.updateNetworkNsfw(mContext, filePath);
                        if (!isOriginal) {
                            FileUtils.deleteFile(filePath);
                        }

                        if (!info.isOK()) {
                            LogUtil.d(TAG, "complete: 文件上传失败");
                            callBackByCannotRecognize(albumNsfwRecognizeBean);
                        } else {
                            LogUtil.d(TAG, "complete: 文件已经上传到服务器");

                        }
                    }
                }, null);
    }

    private void callBackByRecognizeResult(String nsfwFileName, int resourceType,
                                           long resourceVersion, boolean isNsfw) {
        if (null == iNsfwResultListener) {
            LogUtil.d(TAG, "callBackByRecognizeResult: but iNsfwResultListener is null");
            return;
        }
        iNsfwResultListener.callBackByRecognizeResult(nsfwFileName, resourceType, resourceVersion,
                isNsfw);
    }

    private void callBackByCannotRecognize(AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
        if (null == iNsfwResultListener) {
            LogUtil.d(TAG, "callBackByCannotRecognize: but iNsfwResultListener is null");
            return;
        }
        iNsfwResultListener.callBackByCannotRecognize(albumNsfwRecognizeBean);
    }

}
