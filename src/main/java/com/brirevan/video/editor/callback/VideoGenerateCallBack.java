package com.brirevan.video.editor.callback;

/**
 * 视频合成过程回调
 */
public interface VideoGenerateCallBack {

    /**
     * The progress, finish and generation-error callbacks come from the worker thread. A rejected
     * start reports its error on the caller's thread.
     */
    void onVideoGenerateStart();

    /**
     * @param path       输出文件路径
     * @param needUpdate 是否为被取消的合成
     */
    void onVideoGenerateFinish(String path, boolean needUpdate);

    /**
     * @param progress 合成进度 0~1
     */
    void onVideoGenerateProgress(float progress);

    void onVideoGenerateError(String msg);
}
