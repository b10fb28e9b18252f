/*
 * Checks a video for NSFW content by sampling frames and sending them to a server-side check one
 * at a time. nsfw() extracts frames, scales each to zipWidth pixels wide, saves them as jpg files,
 * fetches one Qiniu upload token per frame and uploads only the first frame. Each frame's verdict
 * arrives later through dealServerRecognizeResult, which either ends the check or uploads the next
 * frame, so albumNsfwRecognizeBeanList is state shared across these calls and must be filled by
 * nsfw() before results come in. Outcomes reach the listener as a recognize result or as "cannot
 * recognize"; when the server switch refuses, recognition is stopped through the SDK without a
 * listener callback.
 */
package com.brirevan.album.nsfw.recognize.strategy;

import android.content.Context;
import android.graphics.Bitmap;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.net.NsfwHttpProxy;
import com.brirevan.album.nsfw.recognize.net.NsfwResult;
import com.brirevan.album.nsfw.recognize.net.QiNiuTokenParam;
import com.brirevan.album.nsfw.recognize.net.QiNiuTokenResult;
import com.brirevan.album.nsfw.recognize.strategy.interfaces.INsfwExecute;
import com.brirevan.album.nsfw.recognize.strategy.interfaces.INsfwResultListener;
import com.brirevan.album.nsfw.sdk.AlbumNsfwSDK;
import com.brirevan.album.nsfw.shared.ShareTool_Nsfw;
import com.brirevan.album.nsfw.util.NsfwSwitchUtils;
import com.brirevan.album.nsfw.util.QiNiuUtils;
import com.brirevan.album.nsfw.util.processor.VideoProcessor;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;
import com.brirevan.utils.ui.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NsfwVideoExecute extends INsfwExecute {
    private static final String TAG = "AlbumNsfw_NsfwVideoExecute";
    private Context mContext;
    private UploadManager uploadManager;
    private INsfwResultListener iNsfwResultListener;
    private AlbumNsfwRecognizeBean sourceBean;
    /**
     * Frame period passed to VideoProcessor, read from shared settings with a default of 1000.
     */
    private int frameInterval;
    /**
     * Target width in pixels for saved frames, read from shared settings with a default of 320;
     * height follows the frame's aspect ratio.
     */
    private int zipWidth;
    /**
     * One bean per extracted frame, in extraction order; a bean's position is the index given to
     * generateQiNiuTokenParam and the index dealServerRecognizeResult reads back from the server
     * key to choose the next frame.
     */
    private List<AlbumNsfwRecognizeBean> albumNsfwRecognizeBeanList = new ArrayList<>();

    public NsfwVideoExecute(Context context) {
        mContext = context;
        uploadManager = new UploadManager();
        frameInterval = ShareTool_Nsfw.getIntValueByKey(context, "nsfw_video_extract_frame_interval", 1000);
        zipWidth = ShareTool_Nsfw.getIntValueByKey(context, "nsfw_zip_photo_width", 320);
        LogUtil.d(TAG, "NsfwVideoExecute: frameInterval: " + frameInterval + ", zipWidth: " + zipWidth);
    }

    @Override
    public void nsfw(AlbumNsfwRecognizeBean mSourceBean, INsfwResultListener listener) {
        // Kept in fields because the outcome is reported asynchronously, from the Rx subscribers,
        // the upload handler and dealServerRecognizeResult.
        this.iNsfwResultListener = listener;
        this.sourceBean = mSourceBean;
        String path = sourceBean.getRecognizeFilePath();
        dealVideoZip(path);
    }

    /**
     * 按 frameInterval 抽取视频帧，按 zipWidth 等比压缩后保存为 jpg。
     */
    private void dealVideoZip(String path) {
        LogUtil.d(TAG, "dealVideoZip: path: " + path);
        VideoProcessor videoProcessor = new VideoProcessor(mContext, path);
        videoProcessor.setFramePeriod(frameInterval);
        // toList gathers every saved frame path into one list, so the token request is made once,
        // after extraction has finished.
        videoProcessor.getFrames()
                .map(new Func1<android.graphics.Bitmap, String>() {
                    @Override
                    public String call(android.graphics.Bitmap bitmap) {
                        int targetHeight = bitmap.getHeight();
                        int targetWidth = bitmap.getWidth();
                        targetWidth = zipWidth;
                        // Integer scaling keeps the aspect ratio, e.g. a 1920x1080 frame with
                        // zipWidth 320 gives 1080 * 320 / 1920 = 180, so a 320x180 jpg.
                        targetHeight = bitmap.getHeight() * targetWidth / bitmap.getWidth();
                        bitmap = android.graphics.Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
                        // The file is named by the current time in milliseconds inside the
                        // nsfw/video/ folder; the path is what gets uploaded and later deleted.
                        String filePath = FolderManager.getInstance().getFolderPath("nsfw/video/")
                                + System.currentTimeMillis() + ".jpg";
                        ImageUtils.save(bitmap, filePath, android.graphics.Bitmap.CompressFormat.JPEG);
                        return filePath;
                    }
                })
                .toList()
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "videoProcessor#onError: ", e);
                        // Extraction failure is reported as "cannot recognize".
                        deleteTemp();
                        callBackByCannotRecognize(sourceBean);
                    }

                    @Override
                    public void onNext(List<String> resultList) {
                        LogUtil.d(TAG, "videoProcessor#onNext: resultList: " + resultList);
                        // Moves on to the token step with all frame paths in order.
                        getQiNiuToken(resultList);
                    }
                });
    }

    /**
     * 获取七牛ｔｏｋｅｎ
     */
    private void getQiNiuToken(List<String> zipImagePathList) {
        // Cleared so a previous video's frames don't shift indices; the first frame of this video
        // is always index 0.
        albumNsfwRecognizeBeanList.clear();
        for (int i = 0; i < zipImagePathList.size(); i++) {
            AlbumNsfwRecognizeBean albumNsfwRecognizeBean = new AlbumNsfwRecognizeBean(sourceBean.getDataName(),
                    sourceBean.getDataType(), zipImagePathList.get(i), sourceBean.getTaskTimeStamp());
            albumNsfwRecognizeBeanList.add(albumNsfwRecognizeBean);
        }
        List<QiNiuTokenParam> qiNiuTokenParamList = new ArrayList<>();
        // Each token parameter carries its frame's index i, which is how a later server result can
        // be matched back to its position in the list.
        for (int i = 0; i < zipImagePathList.size(); i++) {
            qiNiuTokenParamList.add(QiNiuUtils.generateQiNiuTokenParam(albumNsfwRecognizeBeanList.get(i), i));
        }
        NsfwHttpProxy nsfwHttpProxy = new NsfwHttpProxy(mContext);
        // The token request is subscribed on the io scheduler; every failure path deletes the
        // frames and reports the source video as unrecognizable.
        nsfwHttpProxy.getQiNiuToken(qiNiuTokenParamList).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NetBaseResult<List<QiNiuTokenResult>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "getWaitingQueueToken#onError: ", e);
                        deleteTemp();
                        callBackByCannotRecognize(sourceBean);
                    }

                    @Override
                    public void onNext(NetBaseResult<List<QiNiuTokenResult>> listNetBaseResult) {
                        LogUtil.d(TAG, "getWaitingQueueToken#onNext: listNetBaseResult: " + listNetBaseResult);
                        List<QiNiuTokenResult> qiNiuTokenResults = listNetBaseResult.getData();
                        if (qiNiuTokenResults == null) {
                            LogUtil.d(TAG, "getWaitingQueueToken#onNext: but qiNiuTokenResults is null");
                            deleteTemp();
                            callBackByCannotRecognize(sourceBean);
                            return;
                        }
                        // Tokens are paired with frames by position, so a count mismatch means
                        // frames cannot be paired and the whole video is reported as
                        // unrecognizable.
                        if (qiNiuTokenResults.size() == albumNsfwRecognizeBeanList.size()) {
                            for (int i = 0; i < albumNsfwRecognizeBeanList.size(); i++) {
                                AlbumNsfwRecognizeBean albumNsfwRecognizeBean = albumNsfwRecognizeBeanList.get(i);
                                QiNiuTokenResult qiniuTokenResult = qiNiuTokenResults.get(i);
                                albumNsfwRecognizeBean.setToken(qiniuTokenResult.getUploadToken());
                                albumNsfwRecognizeBean.setKey(qiniuTokenResult.getSourceKey());
                            }
                            // Only the first frame is uploaded here; each later upload is
                            // triggered by a clean verdict in dealServerRecognizeResult.
                            uploadQiNiu(albumNsfwRecognizeBeanList.get(0));
                        } else {
                            deleteTemp();
                            callBackByCannotRecognize(sourceBean);
                        }
                    }
                });
    }

    private void uploadQiNiu(final AlbumNsfwRecognizeBean recognizeBean) {
        // When the server switch refuses this file, the frames are deleted and the SDK's
        // recognition is stopped instead of uploading.
        boolean canServerNsfw = NsfwSwitchUtils.canServerNsfw(mContext, recognizeBean
                .getRecognizeFilePath());
        if (!canServerNsfw) {
            deleteTemp();
            AlbumNsfwSDK.getInstance(mContext).stopRecognize();
            return;
        }
        // No upload options are passed; the bean's key and token come from the token response.
        uploadManager.put(recognizeBean.getRecognizeFilePath(), recognizeBean.getKey(),
                recognizeBean.getToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The network use is recorded and the uploaded frame deleted whether or
                        // not the upload succeeded; on success nothing more happens until the
                        // server's verdict arrives.
                        NsfwSwitchUtils.updateNetworkNsfw(mContext, recognizeBean.getRecognizeFilePath());
                        FileUtils.deleteFile(recognizeBean.getRecognizeFilePath());
                        if (!info.isOK()) {
                            deleteTemp();
                            LogUtil.d(TAG, "complete: 文件上传失败");
                            callBackByCannotRecognize(recognizeBean);
                        } else {
                            LogUtil.d(TAG, "complete: 文件已经上传到服务器");
                        }
                    }

                }, null);
    }

    @Override
    public void dealServerRecognizeResult(NsfwResult nsfwResult, INsfwResultListener listener) {
        // Falls back to the passed listener when this instance did not receive one through nsfw().
        if (iNsfwResultListener == null) {
            iNsfwResultListener = listener;
        }
        String uniqueKey = nsfwResult.getUniqueKey();
        boolean isNsfw = nsfwResult.isNsfw();
        // The key is split on the first dot, then on underscores, e.g. "clip.mp4_2_x_3_500" gives
        // dataName "clip.mp4", frame index 2, dataType 3 and timeStamp 500.
        String[] split1 = uniqueKey.split("\\.");
        String[] split = split1[1].split("_");
        String dataName = split1[0] + "." + split[0];
        int currentIndex = Integer.parseInt(split[1]);
        int dataType = Integer.parseInt(split[3]);
        long timeStamp = Long.parseLong(split[4]);
        // A single NSFW frame decides the whole video, so the remaining frames are never uploaded.
        if (isNsfw) {
            LogUtil.d(TAG, "dealServerRecognizeResult: 当前帧涉黄，结束该文件鉴黄");
            deleteTemp();
            callBackByRecognizeResult(dataName, dataType, timeStamp, true);
        } else {
            int nextIndex = currentIndex + 1;
            // A clean verdict on the last frame, e.g. index 4 of a 5-frame list, means every frame
            // was clean and the video is reported as not NSFW.
            if (nextIndex == albumNsfwRecognizeBeanList.size()) {
                LogUtil.d(TAG, "dealServerRecognizeResult: 该文件不涉黄");
                deleteTemp();
                callBackByRecognizeResult(dataName, dataType, timeStamp, false);
            } else {
                LogUtil.d(TAG, "dealServerRecognizeResult: 当前帧不涉黄，继续下一帧鉴黄");
                // Otherwise the next frame in list order is uploaded, continuing the one-at-a-time
                // chain.
                if (nextIndex < albumNsfwRecognizeBeanList.size()) {
                    uploadQiNiu(albumNsfwRecognizeBeanList.get(nextIndex));
                } else {
                    // An index beyond the list, such as after the list was rebuilt for another
                    // video, is reported as unrecognizable when the source bean is known.
                    if (sourceBean != null) {
                        callBackByCannotRecognize(sourceBean);
                    }
                }
            }
        }
    }

    /**
     * Reports a final verdict; when no listener is set the result is only logged and dropped.
     */
    private void callBackByRecognizeResult(String dataName, int dataType, long timeStamp, boolean isNsfw) {
        if (iNsfwResultListener == null) {
            LogUtil.d(TAG, "callBackByRecognizeResult: but iNsfwResultListener is null");
            return;
        }
        iNsfwResultListener.callBackByRecognizeResult(dataName, dataType, timeStamp, isNsfw);
    }

    /**
     * Reports that the video could not be checked, passing either the source bean or the frame
     * bean whose upload failed.
     */
    private void callBackByCannotRecognize(AlbumNsfwRecognizeBean recognizeBean) {
        if (iNsfwResultListener == null) {
            LogUtil.d(TAG, "callBackByCannotRecognize: but iNsfwResultListener is null");
            return;
        }
        iNsfwResultListener.callBackByCannotRecognize(recognizeBean);
    }

    /**
     * Deletes every frame file in the list, including frames already deleted after upload; the
     * list itself is kept until the next getQiNiuToken clears it.
     */
    private void deleteTemp() {
        for (AlbumNsfwRecognizeBean recognizeBean : albumNsfwRecognizeBeanList) {
            FileUtils.deleteFile(recognizeBean.getRecognizeFilePath());
        }
    }
}
