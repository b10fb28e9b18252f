package com.brirevan.album.nsfw.recognize.strategy;

import android.content.Context;

import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeResultBean;
import com.brirevan.album.nsfw.recognize.bean.DbAlbumNsfwResult;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeDbManager;
import com.brirevan.album.nsfw.recognize.net.NsfwResult;
import com.brirevan.album.nsfw.recognize.strategy.interfaces.IAlbumNsfwStrategyListener;
import com.brirevan.album.nsfw.util.AlbumNsfwLogUtil;

/**
 * Base for a recognition strategy: skips data already stored as recognized, hands the rest to
 * nsfw(), then asks the listener to dispatch the next task.
 */
public abstract class AbsRecognizeStrategy {

    private static final String TAG = "AlbumNsfw_AbsRecognizeStrategy";

    protected Context mContext;

    private IAlbumNsfwStrategyListener mStrategyListener;


    public AbsRecognizeStrategy(Context context) {
        // Keeps the application context so a strategy held for a long time does not pin an
        // Activity.
        mContext = context.getApplicationContext();
    }


    public void registerListener(IAlbumNsfwStrategyListener listener) {
        mStrategyListener = listener;
    }

    public void unregisterListener() {
        mStrategyListener = null;
    }


    /**
     * 执行策略，如果需要打开一些通道，可重写本方法
     *
     */
    public void startRecognize() {

    }

    /**
     * 停止策略，如果需要关闭一些通道，可重写本方法
     *
     */
    public void stopRecognize() {

    }


    /**
     * 接收相册更新的数据，未识别过的数据交给子类策略处理
     *
     */
    public void recognizeData(AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
        AlbumNsfwLogUtil.d(TAG, "recognizeData: albumNsfwRecognizeBean = [" + albumNsfwRecognizeBean + "]");

        // 判断数据是否已经识别过，识别过则不再识别。直接回调给外层。
        synchronized (DbAlbumNsfwResult.class) {
            // Lock on DbAlbumNsfwResult.class so the lookup is serialized with other code locking
            // that class; only the lookup is locked, not the recognition that follows.
            DbAlbumNsfwResult albumNsfwResult = AlbumNsfwRecognizeDbManager.getInstance(mContext)
                    .queryByDataName(albumNsfwRecognizeBean.getDataName());
            if (albumNsfwResult != null) {
                AlbumNsfwLogUtil.w(TAG,
                        "recognizeData: the data have recognized, don't need deal the data. " +
                                "albumNsfwResult: " + albumNsfwResult);
                if (mStrategyListener != null) {
                    mStrategyListener.onDealRepeatRecognized(albumNsfwRecognizeBean);
                }
                // Repeat data never reaches nsfw() and never triggers onDispatchTask.
                return;
            }
        }

        // 调用子类的策略去执行实际的操作，这里识别操作主要是用来确认能否处理识别文件并执行一些前期操作
        nsfw(albumNsfwRecognizeBean);

        // 通知分发后续的识别任务
        callBackByDispatchTask();
    }


    /**
     * 子类实现真正的处理识别和后续操作。
     *
     */
    protected abstract void nsfw(AlbumNsfwRecognizeBean albumNsfwRecognizeBean);


    /***
     * 执行策略后，接收返回回来的结果
     *
     */
    public abstract void dealServerRecognizeResult(NsfwResult nsfwResult);


    /**
     * 本策略支持处理的最大同时任务数
     */
    public abstract int getMaxTaskNum();


    /**
     * 数据无法识别或因其他原因无法做识别处理时回调
     *
     */
    protected void callBackByCannotRecognize(AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
        // Read the field once so a concurrent unregisterListener() between the null check and the
        // call cannot cause a NullPointerException.
        IAlbumNsfwStrategyListener listener = mStrategyListener;
        if (listener != null) {
            listener.onDealCannotRecognizeData(albumNsfwRecognizeBean);
        }
    }



    /**
     *  回调分发下一个识别任务，即将继续往下分发识别任务
     *
     */
    protected void callBackByDispatchTask() {
        IAlbumNsfwStrategyListener listener = mStrategyListener;
        if (listener != null) {
            listener.onDispatchTask();
        }
    }

    /**
     * 回调返回识别结果
     *
     */
    protected void callBackByRecognizeResult(String dataName, int dataType, long taskTimeStamp,
                                             boolean isNsfw) {
        // Every result, from the local path or from the server, ends here and is wrapped in one
        // result bean for the listener.
        AlbumNsfwLogUtil.d(TAG, "callBackByRecognizeResult: dataName = [" + dataName + "], dataType = [" + dataType + "], taskTimeStamp = [" + taskTimeStamp + "], isNsfw = [" + isNsfw + "]");
        AlbumNsfwRecognizeResultBean albumNsfwRecognizeResultBean = new AlbumNsfwRecognizeResultBean(dataName, dataType, taskTimeStamp, isNsfw);
        IAlbumNsfwStrategyListener listener = mStrategyListener;
        if (listener != null) {
            listener.onDealRecognizeResult(albumNsfwRecognizeResultBean);
        }
    }

}
