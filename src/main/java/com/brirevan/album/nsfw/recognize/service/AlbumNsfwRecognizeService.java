package com.brirevan.album.nsfw.recognize.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.brirevan.album.nsfw.data.AlbumNsfwConstants;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeResultBean;
import com.brirevan.album.nsfw.recognize.interfaces.IAlbumNsfwRecognizeManager;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeManager;
import com.brirevan.album.nsfw.recognize.net.NsfwResult;
import com.brirevan.album.nsfw.recognize.strategy.AbsRecognizeStrategy;
import com.brirevan.album.nsfw.recognize.strategy.AlbumNsfwLocalRecognizeStrategy;
import com.brirevan.album.nsfw.recognize.strategy.AlbumNsfwNetworkRecognizeStrategy;
import com.brirevan.album.nsfw.recognize.strategy.interfaces.IAlbumNsfwStrategyListener;
import com.brirevan.album.nsfw.util.AlbumNsfwLogUtil;

/**
 * 识别服务：按识别策略从识别管理器的待识别队列中分发任务，并把识别结果交回识别管理器
 */
public class AlbumNsfwRecognizeService extends Service implements IAlbumNsfwStrategyListener, Handler.Callback {

    private static final String TAG = "AlbumNsfw_AlbumNsfwRecognizeService";

    private static final int ACTION_TYPE_START_RECOGNIZE = 1;// 开始识别
    private static final int ACTION_TYPE_DISPATCH = 2;// 分发识别任务
    private static final int ACTION_TYPE_STOP_RECOGNIZE = 3;// 停止识别
    private static final int ACTION_TYPE_SERVER_RESULT = 4;// 处理服务器识别结果

    private static final String ACTION_TYPE = "RECOGNIZE_SERVICE_ACTION_TYPE";
    private static final String EXTRA_NSFW_POLICY = "RECOGNIZE_SERVICE_NSFW_POLICY";
    private static final String EXTRA_UNIQUE_KEY = "RECOGNIZE_SERVICE_UNIQUE_KEY";
    private static final String EXTRA_IS_NSFW = "RECOGNIZE_SERVICE_IS_NSFW";

    private static final int NOTIFICATION_ID = 7989;

    /**
     * 启动识别服务
     *
     * @param nsfwPolicy {@link AlbumNsfwConstants.NsfwPolicy}
     */
    public static void startRecognize(Context context, int nsfwPolicy) {
        AlbumNsfwLogUtil.i(TAG, "startRecognize: nsfwPolicy = [" + nsfwPolicy + "]");
        Intent intent = new Intent(context, AlbumNsfwRecognizeService.class);
        intent.putExtra(ACTION_TYPE, ACTION_TYPE_START_RECOGNIZE);
        intent.putExtra(EXTRA_NSFW_POLICY, nsfwPolicy);
        context.startService(intent);
    }

    /**
     * 停止识别服务
     */
    public static void stopRecognize(Context context) {
        AlbumNsfwLogUtil.i(TAG, "stopRecognize.");
        Intent intent = new Intent(context, AlbumNsfwRecognizeService.class);
        intent.putExtra(ACTION_TYPE, ACTION_TYPE_STOP_RECOGNIZE);
        context.startService(intent);
    }

    /**
     * 把服务器识别结果交给当前策略处理
     */
    public static void dealServerRecognize(Context context, NsfwResult nsfwResult) {
        AlbumNsfwLogUtil.i(TAG, "dealServerRecognize: " + nsfwResult);
        Intent intent = new Intent(context, AlbumNsfwRecognizeService.class);
        intent.putExtra(ACTION_TYPE, ACTION_TYPE_SERVER_RESULT);
        intent.putExtra(EXTRA_UNIQUE_KEY, nsfwResult.getUniqueKey());
        intent.putExtra(EXTRA_IS_NSFW, nsfwResult.isNsfw());
        context.startService(intent);
    }

    private volatile Handler mAsyncHandler;
    private volatile Looper mAsyncLooper;

    /**
     * 当前识别策略，只在后台线程中切换
     */
    private AbsRecognizeStrategy mStrategy;
    private int mNsfwPolicy;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            startForeground(NOTIFICATION_ID, new Notification.Builder(this)
                    .setContentTitle(TAG).setContentText(TAG).build());
        }

        HandlerThread thread = new HandlerThread("HandlerThread_" + TAG);
        thread.start();
        mAsyncLooper = thread.getLooper();
        // 消息在服务自己的 handleMessage 中处理；onDestroy 退出 looper 后不再持有服务
        mAsyncHandler = new Handler(mAsyncLooper, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Message message = mAsyncHandler.obtainMessage();
            message.what = intent.getIntExtra(ACTION_TYPE, 0);
            message.arg1 = intent.getIntExtra(EXTRA_NSFW_POLICY, AlbumNsfwConstants.NsfwPolicy.NETWORK_RECOGNIZE);
            if (message.what == ACTION_TYPE_SERVER_RESULT) {
                message.obj = new NsfwResult(intent.getStringExtra(EXTRA_UNIQUE_KEY),
                        intent.getBooleanExtra(EXTRA_IS_NSFW, false));
            }
            mAsyncHandler.sendMessage(message);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        releaseStrategy();
        mAsyncLooper.quitSafely();
        super.onDestroy();
    }

    /**
     * 按识别策略准备策略实例，策略改变时先停掉旧的
     */
    private void startRecognizeAsync(int nsfwPolicy) {
        if (mStrategy != null && mNsfwPolicy == nsfwPolicy) {
            dispatchTask();
            return;
        }
        releaseStrategy();
        mNsfwPolicy = nsfwPolicy;
        if (nsfwPolicy == AlbumNsfwConstants.NsfwPolicy.LOCAL_RECOGNIZE) {
            mStrategy = new AlbumNsfwLocalRecognizeStrategy(this);
        } else {
            mStrategy = new AlbumNsfwNetworkRecognizeStrategy(this);
        }
        mStrategy.registerListener(this);
        mStrategy.startRecognize();
        dispatchTask();
    }

    private void dealServerResultAsync(NsfwResult nsfwResult) {
        // 服务重建后还没有策略时，按识别管理器使用的网络识别策略处理
        if (mStrategy == null) {
            startRecognizeAsync(AlbumNsfwConstants.NsfwPolicy.NETWORK_RECOGNIZE);
        }
        // With no task left the new strategy's dispatch has already stopped the service and
        // released it, and no recognizing task waits for this result.
        if (mStrategy != null) {
            mStrategy.dealServerRecognizeResult(nsfwResult);
        }
    }

    private void stopRecognizeAsync() {
        releaseStrategy();
        stopSelf();
    }

    private void releaseStrategy() {
        if (mStrategy != null) {
            mStrategy.stopRecognize();
            mStrategy.unregisterListener();
            mStrategy = null;
        }
    }

    // 开始分发任务
    private void dispatchTask() {
        if (mStrategy == null) {
            return;
        }
        AlbumNsfwRecognizeBean newTask;
        synchronized (AlbumNsfwRecognizeManager.class) {
            IAlbumNsfwRecognizeManager recognizeManager = AlbumNsfwRecognizeManager.getInstance(this);
            // 识别中队列已满，等识别结果回来再分发
            if (recognizeManager.isRecognizeQueueFull(mStrategy.getMaxTaskNum())) {
                AlbumNsfwLogUtil.i(TAG, "dispatchTask: recognizing queue is full!");
                return;
            }
            newTask = recognizeManager.getNewRecognizeTask();
            if (newTask != null) {
                recognizeManager.addTaskToRecognizingQueue(newTask);
            } else if (recognizeManager.isExistRecognizingTask()) {
                // 还有识别中的任务，等待识别结果，不退出
                return;
            } else {
                AlbumNsfwLogUtil.i(TAG, "dispatchTask: recognize finish, quit service!");
                stopRecognizeAsync();
                return;
            }
        }
        // 识别完后策略会回调 onDispatchTask 继续分发
        mStrategy.recognizeData(newTask);
    }

    private void sendMsgToDispatchTask() {
        Message message = mAsyncHandler.obtainMessage();
        message.what = ACTION_TYPE_DISPATCH;
        mAsyncHandler.sendMessage(message);
    }

    @Override
    public void onDispatchTask() {
        sendMsgToDispatchTask();
    }

    @Override
    public void onDealRecognizeResult(AlbumNsfwRecognizeResultBean albumNsfwResultBean) {
        AlbumNsfwRecognizeManager.getInstance(this).recognizeTaskComplete(albumNsfwResultBean.getDataName(),
                albumNsfwResultBean.getDataType(), albumNsfwResultBean.getTaskTimeStamp(),
                albumNsfwResultBean.isNsfw());
        dealTaskFinish(albumNsfwResultBean.getDataName(), albumNsfwResultBean.getDataType(),
                albumNsfwResultBean.getTaskTimeStamp());
    }

    @Override
    public void onDealCannotRecognizeData(AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
        AlbumNsfwRecognizeManager.getInstance(this).dealDataCannotRecognize(albumNsfwRecognizeBean);
        dealTaskFinish(albumNsfwRecognizeBean.getDataName(), albumNsfwRecognizeBean.getDataType(),
                albumNsfwRecognizeBean.getTaskTimeStamp());
    }

    @Override
    public void onDealRepeatRecognized(AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
        AlbumNsfwRecognizeManager.getInstance(this).dealDataRepeatRecognize(albumNsfwRecognizeBean);
        dealTaskFinish(albumNsfwRecognizeBean.getDataName(), albumNsfwRecognizeBean.getDataType(),
                albumNsfwRecognizeBean.getTaskTimeStamp());
    }

    // 任务结束：移出识别中队列，再分发下一个
    private void dealTaskFinish(String dataName, int dataType, long taskTimeStamp) {
        AlbumNsfwRecognizeManager.getInstance(this).removeTaskFromRecognizingQueue(dataName, dataType, taskTimeStamp);
        sendMsgToDispatchTask();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ACTION_TYPE_START_RECOGNIZE:
                startRecognizeAsync(msg.arg1);
                break;
            case ACTION_TYPE_DISPATCH:
                dispatchTask();
                break;
            case ACTION_TYPE_STOP_RECOGNIZE:
                stopRecognizeAsync();
                break;
            case ACTION_TYPE_SERVER_RESULT:
                dealServerResultAsync((NsfwResult) msg.obj);
                break;
        }
        return true;
    }
}
