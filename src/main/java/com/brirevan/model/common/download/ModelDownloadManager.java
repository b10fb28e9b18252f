/*
 * Queues model download requests per package and keeps at most one current DownloadingTask, with
 * progress and results reported to listeners registered by package name. requestDownload appends a
 * WaitDownloadTask and prompts ModelDownloadService. startNewDownloadingTask turns the oldest
 * queued request into the current task. The protected callbacks relay progress, and on success,
 * failure or cancel they clear the current task and prompt the service again so the next request
 * can start. Queue and current-task changes lock on the class object, which every instance shares.
 */
package com.brirevan.model.common.download;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.model.common.data.CatalogType;
import com.brirevan.model.common.data.DownloadNetworkType;
import com.brirevan.model.common.download.bean.DownloadingTask;
import com.brirevan.model.common.download.bean.WaitDownloadTask;
import com.brirevan.model.common.download.manager.IModelDownloadManager;
import com.brirevan.model.common.util.ModelLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 模型资源下载管理
 */
public class ModelDownloadManager implements IModelDownloadManager {

  private static final String TAG = "ModelDownloadManager";

  /**
   * Holds the lazily created singleton that getInstance publishes with compareAndSet.
   */
  private static final AtomicReference<ModelDownloadManager> INSTANCE = new AtomicReference<>();

  /**
   * Loops until an instance is published: when another thread wins compareAndSet, the manager
   * built here is dropped and the next pass returns the winner's.
   */
  public static ModelDownloadManager getInstance(Context context) {
    while (true) {
      ModelDownloadManager manager = INSTANCE.get();
      if (manager != null) {
        return manager;
      }
      ModelDownloadManager apply = new ModelDownloadManager(context);
      if (INSTANCE.compareAndSet(null, apply)) {
        return apply;
      }
    }
  }

  /**
   * 包名监听器列表
   */
  private Map<String, PackageListenerBean> mPkgListenerMap = new HashMap<>();

  /**
   * 等待下载列表
   */
  private List<WaitDownloadTask> mWaitDownloadQueue = new CopyOnWriteArrayList<>();

  /**
   * 正在下载的任务
   */
  private DownloadingTask mDownloadingTask;

  /**
   * 上下文
   */
  private Context mContext;

  public ModelDownloadManager(Context context) {
    // Keeps the application context, so the singleton does not hold a caller's short-lived
    // context.
    mContext = context.getApplicationContext();
  }

  @Override
  public void registerListener(String pkgName, OnProgressListener progressListener,
      OnResultListener resultListener) {
    PackageListenerBean listenerBean = new PackageListenerBean();
    listenerBean.setPkgName(pkgName);
    listenerBean.setProgressListener(progressListener);
    listenerBean.setResultListener(resultListener);

    // Holds one listener pair per package, so registering the same package name again replaces the
    // earlier pair.
    mPkgListenerMap.put(pkgName, listenerBean);
  }

  @Override
  public void unregisterListener(String pkgName) {
    mPkgListenerMap.remove(pkgName);
  }

  @Override
  public void requestDownload(String pkgName, String modelName, @CatalogType int catalogType,
      @DownloadNetworkType int networkType) {
    ModelLogUtil.d(TAG, "requestDownload: "
        + "pkgName = [" + pkgName + "], "
        + "modelName = [" + modelName + "], "
        + "catalogType = [" + catalogType + "], "
        + "networkType = [" + networkType + "]");

    // The duplicate check and the insert share one lock, so two identical requests cannot both
    // pass couldAddTask and both be queued.
    synchronized (ModelDownloadManager.class) {
      if (!couldAddTask(pkgName, modelName)) {
        return;
      }

      WaitDownloadTask task = new WaitDownloadTask();
      task.setPkgName(pkgName);
      task.setModelName(modelName);
      task.setCatalogType(catalogType);
      task.setNetworkType(networkType);
      ModelLogUtil.i(TAG, "requestDownload: add download task: " + task);

      // networkType is copied onto the queued task, so it reaches the downloading task created
      // from it.
      mWaitDownloadQueue.add(task);

      // Rejected requests return before this line, so the service is prompted only when a task was
      // actually queued.
      ModelDownloadService.startDownload(mContext);
    }

  }

  @Override
  public void cancelDownload(String pkgName, String modelName) {
    synchronized (ModelDownloadManager.class) {
      // Both checks run because a request may be waiting in the queue or may be the current
      // download.
      if (isExistWaitDownloadQueue(pkgName, modelName)) {
        removeWaitDownloadQueue(pkgName, modelName);
      }

      if (isDownloading(pkgName, modelName)) {
        // This only asks the service to stop; mDownloadingTask stays set until
        // cancelDownloadingTask runs through onTaskCancel.
        ModelDownloadService.cancelDownload(mContext);
      }
    }
  }

  @Override
  public DownloadingTask startNewDownloadingTask() {
    synchronized (ModelDownloadManager.class) {
      // An empty queue returns null and leaves mDownloadingTask as it was.
      if (mWaitDownloadQueue.size() == 0) {
        return null;
      }

      // Requests are appended at the end, so taking index 0 serves them in arrival order.
      WaitDownloadTask oldTask = mWaitDownloadQueue.get(0);
      mWaitDownloadQueue.remove(0);

      mDownloadingTask = createDownloadingTask(oldTask);
      return mDownloadingTask;
    }
  }

  @Override
  public boolean hasDownloadingTask() {
    synchronized (ModelDownloadManager.class) {
      return getDownloadingTask() != null;
    }
  }

  @Override
  public DownloadingTask getDownloadingTask() {
    return mDownloadingTask;
  }

  /**
   * 下载进度更新
   */
  protected void onDownloadProgressUpdate(final DownloadingTask downloadingTask) {
    synchronized (ModelDownloadManager.class) {
      // 按包名查找该应用的监听者
      PackageListenerBean listenerBean = mPkgListenerMap.get(downloadingTask.getPkgName());
      // Progress for a package with no registered listener is dropped.
      if (listenerBean != null) {
        listenerBean.getProgressListener().onProgress(
            downloadingTask.getModelName(),
            downloadingTask.getProgress()
        );
      }
    }
  }

  /**
   * 任务下载完成
   */
  protected void onTaskDownloadSuccess(DownloadingTask downloadingTask) {
    ModelLogUtil.d(TAG,
        "onTaskDownloadSuccess: downloadingTask = [" + downloadingTask + "]");

    // The current task is cleared before the listener runs, so hasDownloadingTask already reports
    // false inside onSuccess. Listener callbacks run while the class lock is held, so a listener
    // that blocks also blocks every locked method of this manager.
    synchronized (ModelDownloadManager.class) {
      // 完成任务
      finishDownloadingTask();

      // 按包名查找该应用的监听者
      PackageListenerBean listenerBean = mPkgListenerMap.get(downloadingTask.getPkgName());
      if (listenerBean != null) {
        listenerBean.getResultListener().onSuccess(downloadingTask.getModelName());
      }

      // 重新触发下载服务
      ModelDownloadService.startDownload(mContext);
    }
  }

  /**
   * 任务下载失败
   */
  protected void onTaskDownloadFailed(DownloadingTask downloadingTask,
      int errorType) {
    // Mirrors the success path, except that onError receives errorType unchanged.
    synchronized (ModelDownloadManager.class) {
      // 完成任务
      finishDownloadingTask();

      // 按包名查找该应用的监听者
      PackageListenerBean listenerBean = mPkgListenerMap.get(downloadingTask.getPkgName());
      if (listenerBean != null) {
        listenerBean.getResultListener().onError(downloadingTask.getModelName(), errorType);
      }

      // 重新触发下载服务
      ModelDownloadService.startDownload(mContext);
    }
  }

  /**
   * 任务被取消
   */
  protected void onTaskCancel() {
    synchronized (ModelDownloadManager.class) {
      // Writes a different state than a finish does, and no result listener is called for a
      // cancelled task.
      cancelDownloadingTask();

      // 重新触发下载服务
      ModelDownloadService.startDownload(mContext);
    }
  }

  /**
   * 创建正在下载模型资源任务
   */
  private DownloadingTask createDownloadingTask(WaitDownloadTask task) {
    // Copies the four request fields, but progress and state are not set here.
    DownloadingTask downloadingTask = new DownloadingTask();
    downloadingTask.setPkgName(task.getPkgName());
    downloadingTask.setModelName(task.getModelName());
    downloadingTask.setCatalogType(task.getCatalogType());
    downloadingTask.setNetworkType(task.getNetworkType());
    return downloadingTask;
  }

  /**
   * 完成当前下载任务
   */
  private void finishDownloadingTask() {
    synchronized (ModelDownloadManager.class) {
      // With no current task, a late or repeated finish report only logs a warning.
      if (mDownloadingTask == null) {
        ModelLogUtil.w(TAG, "finishDownloadingTask: downloading task is null!");
        return;
      }

      // 下载完成，任务完成
      mDownloadingTask.setState(4);
      // Clearing the reference lets startNewDownloadingTask promote the next request, while any
      // caller still holding the object sees the state written above.
      mDownloadingTask = null;
    }
  }

  /**
   * 取消当前下载任务
   */
  private void cancelDownloadingTask() {
    synchronized (ModelDownloadManager.class) {
      if (mDownloadingTask == null) {
        ModelLogUtil.w(TAG, "cancelDownloadingTask: downloading task is null!");
        return;
      }

      // 下载被取消，任务取消
      mDownloadingTask.setState(5);
      // Same clearing as a finish, so the next queued request can start after a cancel.
      mDownloadingTask = null;
    }
  }

  /**
   * 是否可以添加任务
   * <p>
   * 可以添加任务的前提是：待下载列表不存在该任务和下载的任务不是该任务
   */
  private boolean couldAddTask(String pkgName, String modelName) {
    // TextUtils.isEmpty rejects both null and empty names here, before the equals calls later in
    // the method, which would throw on a null pkgName or modelName.
    if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(modelName)) {
      ModelLogUtil.w(TAG, "couldAddTask: param error!"
          + " pkgName: " + pkgName + ", modelName: " + modelName);
      return false;
    }

    // Tasks are keyed by package and model together: the same model is refused for the package
    // already downloading it, but another package may request it.
    if (isDownloading(pkgName, modelName)) {
      return false;
    }

    return !isExistWaitDownloadQueue(pkgName, modelName);
  }

  /**
   * 判断是否存在下载等待队列中
   */
  private boolean isExistWaitDownloadQueue(String pkgName, String modelName) {
    for (WaitDownloadTask task : mWaitDownloadQueue) {
      // Two packages asking for the same model count as two separate queued tasks.
      if (pkgName.equals(task.getPkgName())
          && modelName.equals(task.getModelName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * 是否是正在下载的任务
   */
  private boolean isDownloading(String pkgName, String modelName) {
    synchronized (ModelDownloadManager.class) {
      // Locks on the class monitor, which is reentrant, so callers that already hold it can call
      // this.
      return mDownloadingTask != null
          && mDownloadingTask.getPkgName().equals(pkgName)
          && mDownloadingTask.getModelName().equals(modelName);
    }
  }

  /**
   * 从等待队列中移除指定的任务
   */
  private void removeWaitDownloadQueue(String pkgName, String modelName) {
    // Walks backwards so that removing index i does not shift entries still to be visited. Every
    // match is removed.
    for (int i = mWaitDownloadQueue.size() - 1; i >= 0; i--) {
      WaitDownloadTask task = mWaitDownloadQueue.get(i);
      if (task.getPkgName().equals(pkgName)
          && task.getModelName().equals(modelName)) {
        mWaitDownloadQueue.remove(i);
      }
    }
  }

  /**
   * 监听者
   */
  private static class PackageListenerBean {

    private String mPkgName;

    private OnProgressListener mProgressListener;

    private OnResultListener mResultListener;

    public String getPkgName() {
      return mPkgName;
    }

    public void setPkgName(String pkgName) {
      this.mPkgName = pkgName;
    }

    public OnProgressListener getProgressListener() {
      return mProgressListener;
    }

    public void setProgressListener(
        OnProgressListener progressListener) {
      this.mProgressListener = progressListener;
    }

    public OnResultListener getResultListener() {
      return mResultListener;
    }

    public void setResultListener(OnResultListener resultListener) {
      this.mResultListener = resultListener;
    }
  }

  /**
   * 模型信息
   */
  private static class ModelBean {

    private String mModelName;

    private String mVersion;

    public ModelBean() {
    }

    public ModelBean(String modelName, String version) {
      this.mModelName = modelName;
      this.mVersion = version;
    }

    public String getModelName() {
      return mModelName;
    }

    public void setModelName(String modelName) {
      this.mModelName = modelName;
    }

    public String getVersion() {
      return mVersion;
    }

    public void setVersion(String version) {
      this.mVersion = version;
    }

    /**
     * Beans are equal when both name and version match, with null equal to null through
     * Objects.equals. hashCode uses the same two fields, so equal beans hash alike.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      ModelBean modelBean = (ModelBean) o;
      return Objects.equals(mModelName, modelBean.mModelName) &&
          Objects.equals(mVersion, modelBean.mVersion);
    }

    @Override
    public int hashCode() {
      return Objects.hash(mModelName, mVersion);
    }
  }


  /**
   * Called from onTaskDownloadSuccess or onTaskDownloadFailed, so a cancelled task produces
   * neither call.
   */
  public interface OnResultListener {

    /**
     * 模型下载成功
     */
    void onSuccess(String modelName);

    /**
     * 模型下载失败
     */
    void onError(String modelName, int errorType);
  }

  /**
   * progress is passed through from DownloadingTask.getProgress, so its scale is set wherever the
   * task's progress is updated.
   */
  public interface OnProgressListener {

    /**
     * 模型下载进度
     */
    void onProgress(String modelName, float progress);
  }

}
