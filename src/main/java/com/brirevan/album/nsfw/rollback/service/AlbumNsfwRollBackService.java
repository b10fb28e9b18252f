/*
 * Moves items queued for rollback back to their normal folder, one at a time on a background
 * HandlerThread. startRollBack starts the service, and onStartCommand forwards each intent's
 * action code to AsyncHandler, which calls dispatchTask. If the rolling-back queue has room,
 * dispatchTask takes one waiting item and rollBackData moves it through the data helper for its
 * type, deletes its database row and removes it from the rolling-back queue. Every finished or
 * failed item posts another dispatch message. The loop therefore runs until nothing is waiting and
 * no task is in progress, and then the service stops itself.
 */
package com.brirevan.album.nsfw.rollback.service;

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
import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.recognize.bean.DbAlbumNsfwResult;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeDbManager;
import com.brirevan.album.nsfw.rollback.bean.AlbumNsfwRollBackBean;
import com.brirevan.album.nsfw.rollback.interfaces.IAlbumNsfwRollBackManager;
import com.brirevan.album.nsfw.rollback.manager.AlbumNsfwRollBackManager;
import com.brirevan.album.nsfw.sdk.AlbumNsfwDataHelperSet;
import com.brirevan.album.nsfw.util.AlbumNsfwLogUtil;

import java.lang.ref.WeakReference;

/**
 * 逆向恢复服务
 */
public class AlbumNsfwRollBackService extends Service {

    private static final String TAG = "AlbumNsfw_AlbumNsfwRollBackService";

    /**
     * Both action codes lead to dispatchTask, so a start request and an internal re-dispatch
     * behave the same.
     */
    private static final int ACTION_TYPE_START_ROLL_BACK = 1;// 开始逆向恢复
    private static final int ACTION_TYPE_DISPATCH = 2;// 分发逆向恢复任务

    private static final String ACTION_TYPE = "ROLLBACK_SERVICE_ACTION_TYPE";

    /**
     * 调用该方法启动恢复服务
     */
    public static void startRollBack(Context context) {
        AlbumNsfwLogUtil.i(TAG, "startRollBack.");
        Intent intent = new Intent(context, AlbumNsfwRollBackService.class);
        intent.putExtra(ACTION_TYPE, ACTION_TYPE_START_ROLL_BACK);
        context.startService(intent);
    }

    private volatile AsyncHandler mAsyncHandler;
    private volatile Looper mAsyncLooper;

    private static final int NOTIFICATION_ID = 7988;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only above N_MR1, that is Android 8.0 and later, is the service promoted to foreground
        // with the notification from getNotification.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            startForeground(NOTIFICATION_ID, getNotification());
        }

        // 新建线程
        HandlerThread thread = new HandlerThread("HandlerThread_" + TAG);
        // The thread has to be started before getLooper can return its looper.
        thread.start();
        mAsyncLooper = thread.getLooper();
        mAsyncHandler = new AsyncHandler(mAsyncLooper, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent);
        // If the process is killed, the system does not recreate the service on its own, so a
        // later startRollBack call is needed to resume.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages that are already due finish first; dispatch messages posted
        // after that are dropped.
        mAsyncLooper.quitSafely();
        super.onDestroy();
    }

    private void onStart(Intent intent) {
        Message message = mAsyncHandler.obtainMessage();
        // An intent without the extra gives 0, which the handler's switch ignores.
        message.what = intent.getIntExtra(ACTION_TYPE, 0);
        // 不论收到什么消息，都交给后台线程处理
        mAsyncHandler.sendMessage(message);
    }

    private void sendMsgToDispatchTask() {
        Message message = mAsyncHandler.obtainMessage();
        message.what = ACTION_TYPE_DISPATCH;
        mAsyncHandler.sendMessage(message);
    }

    // 开始分发任务
    private void dispatchTask() {
        // The check for a full queue, the take from the waiting queue and the add to the
        // rolling-back queue all happen under one class lock. When the queue is full, nothing is
        // lost: the next completed task posts a new dispatch.
        synchronized (AlbumNsfwRollBackManager.class) {
            IAlbumNsfwRollBackManager rollBackManager = AlbumNsfwRollBackManager.getInstance(this);
            // 如果队列已满，不分发任务
            if (rollBackManager.isRollBackingQueueFull()) {
                AlbumNsfwLogUtil.i(TAG, "dispatchTask: have roll backing data!");
                return;
            }

            // 从等待队列中取新的任务
            AlbumNsfwRollBackBean newRollBackData = rollBackManager.getNewRollBackDataFromWaitingQueue();
            // There are three outcomes: start a new item, keep waiting while other tasks are still
            // in progress, or stop the service once both queues are empty.
            if (newRollBackData != null) {
                // 把恢复数据加入到恢复任务队列
                rollBackManager.addTaskToRollBackingQueue(newRollBackData);
                // 开始恢复文件
                rollBackData(newRollBackData);
            } else if (rollBackManager.isExistRollBackingTask()) {
                // 恢复数据队列为空，只要有逆向恢复任务没有完成，就不退出
            } else {
                AlbumNsfwLogUtil.i(TAG, "dispatchTask: rollBack finish, quit service! ");
                rollBackManager.dealRollBackFinish();
                // 如果没从队列中拿到数据，又没有正在逆向恢复的任务，那么Service退出
                stopSelf();
            }
        }
    }

    // 开始逆向恢复数据
    private void rollBackData(AlbumNsfwRollBackBean albumNsfwRollBackBean) {
        if (AlbumNsfwConstants.DEBUG) AlbumNsfwLogUtil.d(TAG, "rollBackData: albumNsfwRollBackBean = [" + albumNsfwRollBackBean + "]");
        // The lock covers the move and the database delete, so code that also locks this class
        // sees both or neither.
        synchronized (DbAlbumNsfwResult.class) {
            int dataType = albumNsfwRollBackBean.getDataType();
            IAlbumNsfwDataHelper nsfwDataHelper = AlbumNsfwDataHelperSet.getDataHelperByType(dataType);
            // A data type with no registered helper is handled like a failed move.
            if (nsfwDataHelper == null) {
                AlbumNsfwLogUtil.w(TAG, "rollBackData: nsfw data helper is null! data type: " + dataType);
                dealDataRollBackError(albumNsfwRollBackBean);
                return;
            }
            // If the move fails, the error path runs and the database row is kept.
            boolean moveResult = nsfwDataHelper.moveToNormalFolder(albumNsfwRollBackBean.getDataName());

            if (!moveResult) {
                // 移动失败，无法恢复
                AlbumNsfwLogUtil.w(TAG, "rollBackData: move error! " + albumNsfwRollBackBean);
                dealDataRollBackError(albumNsfwRollBackBean);
                return;
            }

            // 数据库中删除对应元素
            boolean deleteDbResult = AlbumNsfwRecognizeDbManager.getInstance(this)
                    .deleteByDataName(albumNsfwRollBackBean.getDataName());

            // 处理数据恢复结束
            AlbumNsfwRollBackManager.getInstance(this).dealRollBackTaskComplete(albumNsfwRollBackBean);

            if (AlbumNsfwConstants.DEBUG) {
                AlbumNsfwLogUtil.i(TAG, "rollBackData: move finish! " +
                        "moveResult: " + moveResult +
                        ", deleteDbResult: " + deleteDbResult +
                        ", albumNsfwRollBackBean: " + albumNsfwRollBackBean);
            }
        }
        // This runs after the database lock is released. The success path and both error paths
        // each reach dealRollBackFinish exactly once per item.
        dealRollBackFinish(albumNsfwRollBackBean);
    }

    private void dealDataRollBackError(AlbumNsfwRollBackBean albumNsfwRollBackBean) {
        // The manager records the failure, and then the item takes the same finish path as a
        // success.
        AlbumNsfwRollBackManager.getInstance(this).dealDataRollBackError(albumNsfwRollBackBean);
        dealRollBackFinish(albumNsfwRollBackBean);
    }

    private void dealRollBackFinish(AlbumNsfwRollBackBean albumNsfwRollBackBean) {
        // The next dispatch is posted as a message instead of called directly, so the call stack
        // does not grow and the current locks are released first.
        AlbumNsfwRollBackManager.getInstance(this).removeTaskFromRollBackingQueue(albumNsfwRollBackBean);

        // 处理完成，检测下容量，直接尝试分发新的恢复任务
        sendMsgToDispatchTask();
    }

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        // The notification's title and text are both the TAG string.
        String content = TAG;
        builder.setContentTitle(content);
        builder.setContentText(content);
        return builder.build();
    }

    private static final class AsyncHandler extends Handler {

        /**
         * Holding the service weakly means queued messages do not keep it alive; if it has been
         * collected, the message is skipped.
         */
        private final WeakReference<AlbumNsfwRollBackService> mWeakReference;

        public AsyncHandler(Looper looper, AlbumNsfwRollBackService service) {
            super(looper);
            this.mWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            AlbumNsfwRollBackService service = mWeakReference.get();
            if (service == null) {
                return;
            }

            // Any other code is ignored.
            switch (msg.what) {
                case ACTION_TYPE_START_ROLL_BACK:// 开启逆向恢复
                case ACTION_TYPE_DISPATCH:// 分发恢复任务
                    service.dispatchTask();
                    break;
            }
        }
    }

}
