package com.brirevan.album.nsfw.recognize.strategy;

import android.content.Context;

import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.net.NsfwResult;
import com.brirevan.album.nsfw.recognize.strategy.interfaces.INsfwExecute;
import com.brirevan.album.nsfw.recognize.strategy.interfaces.INsfwResultListener;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

/**
 * Description : 网络图片鉴黄识别策略，按文件类型交给对应的执行器处理
 *
 */
public class AlbumNsfwNetworkRecognizeStrategy extends AbsRecognizeStrategy {

    private static final String TAG = "AlbumNsfw_AlbumNsfwNetworkRecognizeStrategy";

    /**
     * One task at a time for this strategy.
     */
    private static final int MAX_TASK_NUM = 1;
    /**
     * Separator used when parsing server unique keys in dealServerRecognizeResult.
     */
    public static final String SERVER_SPLIT_REGEX = "_";

    private final INsfwExecute photoNsfwExecute;
    private final INsfwExecute gifNsfwExecute;
    private final INsfwExecute videoNsfwExecute;


    public AlbumNsfwNetworkRecognizeStrategy(Context context) {
        super(context);

        videoNsfwExecute = new NsfwVideoExecute(context);
        gifNsfwExecute = new NsfwGifExecute(context);
        photoNsfwExecute = new NsfwPhotoExecute(context);

    }

    @Override
    public void dealServerRecognizeResult(NsfwResult nsfwResult) {
        String uniqueKey = nsfwResult.getUniqueKey();
        // Type is the text between the last "." and the next "_", e.g. "x.gif_..." gives "gif";
        // comparison is case-sensitive, unlike the lowercase check in nsfw().
        String fileType = uniqueKey.substring(uniqueKey.lastIndexOf('.') + 1).split(SERVER_SPLIT_REGEX)[0];
        if (fileType.equals("gif")) {
            gifNsfwExecute.dealServerRecognizeResult(nsfwResult, resultListener);
        } else if (fileType.equals("mp4")) {
            videoNsfwExecute.dealServerRecognizeResult(nsfwResult, resultListener);
        } else {
            photoNsfwExecute.dealServerRecognizeResult(nsfwResult, resultListener);
        }
    }


    @Override
    protected void nsfw(final AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
        LogUtil.d(TAG, "nsfwServer() called with: albumNsfwRecognizeBean = [" + albumNsfwRecognizeBean + "]");
        // The upload key and token must already be on the bean; this strategy never requests them.
        if (albumNsfwRecognizeBean.getKey() == null || albumNsfwRecognizeBean.getToken() == null) {
            LogUtil.d(TAG, "uploadQiNiuCloud complete: token \u6216 key \u672a\u7a7a\u4e0d\u5904\u7406");
            callBackByCannotRecognize(albumNsfwRecognizeBean);
            return;
        }

        if (!FileUtils.isFileExists(albumNsfwRecognizeBean.getRecognizeFilePath())) {
            LogUtil.d(TAG, "nsfw: path " + albumNsfwRecognizeBean.getRecognizeFilePath() + ", is no exists !");
            callBackByCannotRecognize(albumNsfwRecognizeBean);
            return;
        }

        String recognizeFilePath = albumNsfwRecognizeBean.getRecognizeFilePath();
        // 按文件类型分发给对应的识别执行器
        if (recognizeFilePath.toLowerCase().endsWith(".gif")) {
            gifNsfwExecute.nsfw(albumNsfwRecognizeBean, resultListener);
        } else if (recognizeFilePath.toLowerCase().endsWith(".mp4")) {
            videoNsfwExecute.nsfw(albumNsfwRecognizeBean, resultListener);
        } else {
            photoNsfwExecute.nsfw(albumNsfwRecognizeBean, resultListener);
        }
    }



    /**
     * 将执行器返回的结果回调给外层
     */
    INsfwResultListener resultListener = new INsfwResultListener() {
        @Override
        public void callBackByRecognizeResult(String dataName, int dataType, long taskTimeStamp,
                                              boolean isNsfw) {
            AlbumNsfwNetworkRecognizeStrategy.this.callBackByRecognizeResult(dataName, dataType, taskTimeStamp, isNsfw);
        }

        @Override
        public void callBackByCannotRecognize(AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
            AlbumNsfwNetworkRecognizeStrategy.this.callBackByCannotRecognize(albumNsfwRecognizeBean);
        }
    };


    @Override
    public int getMaxTaskNum() {
        return MAX_TASK_NUM;
    }
}
