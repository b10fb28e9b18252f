package com.brirevan.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.dispatch.sort.DependSortUtil;
import com.brirevan.dispatch.sort.IDepend;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 启动任务分发：按依赖排序后，依各任务的线程类型执行；任务开始前等它依赖的任务执行完
 */
public class TaskDispatcher {
    private static final String TAG = "TaskDispatcher";

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private final Context mContext;
    private final List<AbsTask> mTasks = new ArrayList<>();
    private final List<Class<? extends AbsTask>> mClsTasks = new ArrayList<>();

    private TaskDispatcher(Context context) {
        mContext = context.getApplicationContext();
    }

    public static TaskDispatcher createInstance(Context context) {
        return new TaskDispatcher(context);
    }

    public TaskDispatcher addTask(AbsTask task) {
        if (task != null) {
            mTasks.add(task);
            mClsTasks.add(task.getClass());
        }
        return this;
    }

    public void start() {
        List<AbsTask> sortedTasks = DependSortUtil.getSortTasks(mTasks, mClsTasks);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        AbsTask.RequestValues requestValues = new AbsTask.RequestValues(mContext);
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        List<AbsTask> mainBound = new ArrayList<>();
        for (final AbsTask task : sortedTasks) {
            task.setRequestValues(requestValues);
            final List<AbsTask> depends = getDependTasks(task, sortedTasks);
            boolean waitsOnMain = !Collections.disjoint(depends, mainBound);
            if (task.getThreadType() == AbsTask.THREAD_TYPE_MAIN || waitsOnMain) {
                mainBound.add(task);
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    execute(task, depends);
                }
            };
            switch (task.getThreadType()) {
                case AbsTask.THREAD_TYPE_MAIN:
                    mainHandler.post(runnable);
                    break;
                case AbsTask.THREAD_TYPE_BACKGROUND:
                    sExecutor.execute(runnable);
                    break;
                default:
                    if (onMain && waitsOnMain) {
                        mainHandler.post(runnable);
                    } else {
                        runnable.run();
                    }
                    break;
            }
        }
    }

    private static List<AbsTask> getDependTasks(AbsTask task, List<AbsTask> tasks) {
        List<AbsTask> depends = new ArrayList<>();
        for (Class<? extends IDepend> cls : task.dependsOn()) {
            for (AbsTask other : tasks) {
                if (other != task && other.getClass() == cls) {
                    depends.add(other);
                }
            }
        }
        return depends;
    }

    private static void execute(AbsTask task, List<AbsTask> depends) {
        try {
            for (AbsTask depend : depends) {
                depend.waitFinish();
            }
            long start = System.currentTimeMillis();
            task.run();
            LogUtil.d(TAG, task.getClass().getSimpleName() + " cost " + (System.currentTimeMillis() - start));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtil.w(TAG, task.getClass().getSimpleName() + " interrupted", e);
        }
    }
}
