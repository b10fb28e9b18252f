/*
 * Checks an animated GIF by extracting frames on the client and sending them, one at a time, for
 * server-side recognition. nsfw stores the listener and source bean, and dealGifZip samples frames
 * every frameInterval ms, scales each to zipWidth and saves it as a JPEG. getQiNiuToken then wraps
 * each saved path in a bean, fetches one upload token per frame and uploads frame 0. Each server
 * verdict reaches dealServerRecognizeResult, which ends the run on a flagged frame or on the last
 * clean one, and otherwise uploads the next frame. The frame bean list, the source bean and the
 * listener are shared by all these steps, and deleteTemp removes the frame files when a run ends.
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
import com.brirevan.album.nsfw.util.processor.GifProcessor;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;
import com.brirevan.utils.ui.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 处理gif，客户端拆包拆出所有帧然后放到云端去鉴权
 */

public class NsfwGifExecute extends INsfwExecute {

    private static final String TAG = "AlbumNsfw_NsfwGifExecute";

    private Context mContext;

    /**
     * One upload manager, reused for every frame this instance sends.
     */
    private UploadManager uploadManager;

    /**
     * 拆出来的gif帧封装成 {@link AlbumNsfwRecognizeBean} 列表
     */
    private List<AlbumNsfwRecognizeBean> albumNsfwRecognizeBeanList;
    //最外面那一层就是回调给相册提供回来的结构类型
    private INsfwResultListener iNsfwResultListener;

    //鉴权传过来的源
    private AlbumNsfwRecognizeBean sourceBean;

    //提取帧的间隔时间
    private int frameInterval;
    //压缩的宽度
    private int zipWidth;
    //帧文件序号，保证同一毫秒内保存的帧文件名不同
    private int frameFileIndex;

    /**
     * Frame interval (default 500 ms) and scaled width (default 320 px) are read once from
     * ShareTool_Nsfw, so a later change to those settings only affects instances created
     * afterwards.
     */
    public NsfwGifExecute(Context context) {
        this.albumNsfwRecognizeBeanList = new ArrayList<>();
        this.uploadManager = new UploadManager();
        mContext = context;
        frameInterval = ShareTool_Nsfw.getIntValueByKey(mContext, "nsfw_gif_extract_frame_interval",
                500);
        zipWidth = ShareTool_Nsfw.getIntValueByKey(mContext, "nsfw_zip_photo_width",
                320);
        LogUtil.d(TAG, "NsfwGifExecute: frameInterval: " + frameInterval
                + ", zipWidth: " + zipWidth);
    }

    @Override
    public void nsfw(AlbumNsfwRecognizeBean albumNsfwRecognizeBean,
                     INsfwResultListener iNsfwResultListener) {
        // Both fields are read by every later step, including callbacks that arrive after this
        // method returns. A second call on the same instance replaces them.
        this.iNsfwResultListener = iNsfwResultListener;
        this.sourceBean = albumNsfwRecognizeBean;
        dealGifZip(sourceBean.getRecognizeFilePath());
    }

    /**
     * Runs extraction as an Rx chain: each frame bitmap is scaled and written to a file, toList
     * gathers all the paths, and the single list goes to getQiNiuToken. No token is requested
     * until every frame is saved.
     */
    private void dealGifZip(String zipPath) {
        GifProcessor gifProcessor = new GifProcessor(new File(zipPath));
        gifProcessor.setFramePeriod(frameInterval);
        gifProcessor.getFrames()
                    .map(new Func1<Bitmap, String>() {
                        @Override
                        public String call(Bitmap bitmap) {
                            String filePath;
                            Bitmap bitmapZip;
                            int height = bitmap.getHeight();
                            int width = bitmap.getWidth();

                            // Height keeps the frame's aspect ratio using integer division. For
                            // example, an 800x600 frame at zipWidth 320 becomes 320 wide and
                            // 320*600/800 = 240 high.
                            bitmapZip = Bitmap.createScaledBitmap(bitmap,
                                    zipWidth,
                                    zipWidth * height / width,
                                    false);
                            // The name combines the millisecond clock with a running index, so
                            // two frames saved within the same millisecond get different paths.
                            filePath = FolderManager.getInstance()
                                                    .getFolderPath("nsfw/gif/")
                                    + System.currentTimeMillis() + "_" + (frameFileIndex++) + ".jpg";
                            ImageUtils.save(bitmapZip, filePath, Bitmap.CompressFormat.JPEG);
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
                            // An extraction failure deletes the files tracked in the bean list and
                            // reports the GIF as a finished result with isNsfw false. It does not
                            // go through the cannot-recognize path that token and upload failures
                            // use.
                            LogUtil.e(TAG, "gifProcessor#onError: ", e);
                            deleteTemp();
                            callBackByRecognizeResult(sourceBean.getDataName(),
                                    sourceBean.getDataType(),
                                    sourceBean.getTaskTimeStamp(), false);
                        }

                        @Override
                        public void onNext(List<String> resultList) {
                            LogUtil.d(TAG, "gifProcessor#onNext: resultList: " + resultList);
                            getQiNiuToken(resultList);
                        }
                    });
    }

    private void getQiNiuToken(List<String> resourceKeyList) {
        // Drops the beans of any earlier GIF, so that position i in this list, in the saved paths
        // and in the token results all refer to the same frame.
        albumNsfwRecognizeBeanList.clear();

        //处理帧
        for (int i = 0; i < resourceKeyList.size(); i++) {
            // Each frame bean copies the source's name, type and task timestamp, but points at the
            // frame file instead of the GIF.
            AlbumNsfwRecognizeBean albumNsfwRecognizeBean = new AlbumNsfwRecognizeBean(
                    sourceBean.getDataName(), sourceBean.getDataType(), resourceKeyList.get(i),
                    sourceBean.getTaskTimeStamp());
            albumNsfwRecognizeBeanList.add(albumNsfwRecognizeBean);
        }

        //封装一下
        List<QiNiuTokenParam> qiNiuTokenParamList = new ArrayList<>();
        for (int i = 0; i < resourceKeyList.size(); i++) {
            // The frame's position i is passed along with its bean when the token request entry is
            // built.
            QiNiuTokenParam qiNiuTokenParam = QiNiuUtils.generateQiNiuTokenParam(
                    albumNsfwRecognizeBeanList.get(i), i);
            qiNiuTokenParamList.add(qiNiuTokenParam);
        }

        // The token request runs on the io scheduler. Its outcome either fails the whole GIF or
        // starts the first upload.
        new NsfwHttpProxy(mContext).getQiNiuToken(qiNiuTokenParamList)
                                    .subscribeOn(Schedulers.io())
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
                                            LogUtil.d(TAG, "getWaitingQueueToken#onNext: listNetBaseResult: "
                                                    + listNetBaseResult);
                                            List<QiNiuTokenResult> qiNiuTokenResults = listNetBaseResult.getData();
                                            if (null == qiNiuTokenResults) {
                                                LogUtil.d(TAG, "getWaitingQueueToken#onNext: but qiNiuTokenResults is null");
                                                deleteTemp();
                                                callBackByCannotRecognize(sourceBean);
                                            } else {
                                                // Tokens are paired with frames by position, so a
                                                // count mismatch cannot be resolved and the whole
                                                // GIF is reported as unrecognizable.
                                                if (qiNiuTokenResults.size()
                                                        == albumNsfwRecognizeBeanList.size()) {
                                                    for (int i = 0;
                                                         i < albumNsfwRecognizeBeanList.size();
                                                         i++) {
                                                        AlbumNsfwRecognizeBean albumNsfwRecognizeBean = albumNsfwRecognizeBeanList.get(
                                                                i);
                                                        QiNiuTokenResult qiNiuTokenResult = qiNiuTokenResults.get(
                                                                i);
                                                        albumNsfwRecognizeBean.setToken(
                                                                qiNiuTokenResult.getUploadToken());
                                                        albumNsfwRecognizeBean.setKey(
                                                                qiNiuTokenResult.getSourceKey());
                                                    }

                                                    // Only the first frame is uploaded here. Each
                                                    // following frame is uploaded from
                                                    // dealServerRecognizeResult once the previous
                                                    // frame's verdict arrives, so frames are checked
                                                    // strictly in order.
                                                    uploadQiNiu(
                                                            albumNsfwRecognizeBeanList.get(0));


                                                } else {
                                                    deleteTemp();
                                                    callBackByCannotRecognize(sourceBean);
                                                }
                                            }
                                        }
                                    });
    }

    /**
     * Uploads one frame with its assigned key and token. If canServerNsfw refuses the frame path,
     * all frame files are deleted and recognition is stopped through AlbumNsfwSDK, and the
     * listener is not called.
     */
    private void uploadQiNiu(final AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
        if (!NsfwSwitchUtils.canServerNsfw(mContext,
                albumNsfwRecognizeBean.getRecognizeFilePath())) {
            deleteTemp();
            AlbumNsfwSDK.getInstance(mContext)
                        .stopRecognize();
            return;
        }

        uploadManager.put(albumNsfwRecognizeBean.getRecognizeFilePath(),
                albumNsfwRecognizeBean.getKey(),
                albumNsfwRecognizeBean.getToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Runs after every upload attempt. The network update and the deletion of
                        // this frame's file happen whether or not the upload succeeded, so a frame
                        // file lasts only until its own upload finishes.
                        NsfwSwitchUtils.updateNetworkNsfw(mContext, albumNsfwRecognizeBean.getRecognizeFilePath());
                        FileUtils.deleteFile(albumNsfwRecognizeBean.getRecognizeFilePath());
                        // A failed upload ends the GIF and reports the frame bean, not the source
                        // bean. A successful one waits for the server verdict through
                        // dealServerRecognizeResult.
                        if (!info.isOK()) {
                            deleteTemp();
                            LogUtil.d(TAG, "complete: 文件上传失败");
                            callBackByCannotRecognize(albumNsfwRecognizeBean);
                        } else {
                            LogUtil.d(TAG, "complete: 文件已经上传到服务器");
                        }
                    }
                }, null);
    }

    /**
     * Handles one frame's verdict. The key is parsed back into the source file name, frame number,
     * resource type and version. A flagged frame ends the run as flagged, the last clean frame
     * ends it as clean, and any other clean frame triggers the upload of the next one.
     */
    @Override
    public void dealServerRecognizeResult(NsfwResult nsfwResult,
                                          INsfwResultListener iNsfwResultListener) {

        // Falls back to the passed listener when this instance has not run nsfw, so results can
        // still be reported.
        if (null == this.iNsfwResultListener) {
            this.iNsfwResultListener = iNsfwResultListener;
        }
        String key = nsfwResult.getUniqueKey();
        boolean isNsfw = nsfwResult.isNsfw();
        //解析key得到唯一标识文件，先分评个，以最后一个点分割，再以 _ 分割
        String[] split = {key.substring(0, key.lastIndexOf('.')),
                key.substring(key.lastIndexOf('.') + 1)};
        // Example: key photo.v2.gif_3_k_1_42 splits at the last dot into photo.v2 and
        // gif_3_k_1_42. Its underscore parts give the name photo.v2.gif, frame 3, type 1 and
        // version 42, and the part at index 2 is not read. Splitting at the last dot keeps dots
        // inside the file name intact.
        String[] split1 = split[1].split("_");
        String nsfwFileName = split[0] + "." + split1[0];
        int currentFrameNum = Integer.parseInt(split1[1]);
        int resourceType = Integer.parseInt(split1[3]);
        long resourceVersion = Long.parseLong(split1[4]);

        //如果一张图片鉴黄，那么整个gif就算鉴黄结束了
        if (isNsfw) {
            LogUtil.d(TAG, "dealServerRecognizeResult: " +
                    "当前帧涉黄，结束该文件鉴黄");
            deleteTemp();
            callBackByRecognizeResult(nsfwFileName, resourceType, resourceVersion, true);
        }
        //如果一个gif的所有帧都没有鉴黄，那么该gif不涉黄
        else {
            // With four frames, a clean verdict for frame 3 means frames 0 to 2 were already
            // clean, because a flagged one would have ended the run. The GIF is therefore reported
            // clean.
            if (currentFrameNum + 1 == albumNsfwRecognizeBeanList.size()) {
                LogUtil.d(TAG, "dealServerRecognizeResult: 该文件不涉黄");
                deleteTemp();
                callBackByRecognizeResult(nsfwFileName, resourceType, resourceVersion, false);
            } else {
                LogUtil.d(TAG, "dealServerRecognizeResult: 当前帧不涉黄，继续下一帧鉴黄");

                // Reached when the parsed frame number lies beyond the current frame list. The
                // source is then reported unrecognizable, or nothing is reported if nsfw never ran
                // on this instance, instead of reading past the list.
                if (currentFrameNum + 1 >= albumNsfwRecognizeBeanList.size()) {
                    if (null != sourceBean) {
                        callBackByCannotRecognize(sourceBean);
                    }
                    return;
                }

                uploadQiNiu(albumNsfwRecognizeBeanList.get(currentFrameNum + 1));
            }
        }
    }

    /**
     * Forwards a final verdict, or drops it with only a log line when no listener has been set.
     */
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

    /**
     * gif鉴权结束之后，或者其他原因鉴权不了 删除临时文件，包括提取得到的帧和压缩文件
     */
    private void deleteTemp() {
        // Deletes each frame file tracked in the bean list, including ones already deleted after
        // their upload. The list itself is kept until the next getQiNiuToken clears it.
        for (AlbumNsfwRecognizeBean albumNsfwRecognizeBean : albumNsfwRecognizeBeanList) {
            FileUtils.deleteFile(albumNsfwRecognizeBean.getRecognizeFilePath());
        }
    }
}
