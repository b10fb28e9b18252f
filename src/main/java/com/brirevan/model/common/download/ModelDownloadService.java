/*
 * Runs model downloads inside an Android service. The static helpers send start or cancel intents,
 * and onStartCommand turns each one into a message on a background HandlerThread, where
 * AsyncHandler dispatches it. A start message takes the next task from ModelDownloadManager and
 * fetches its version, URL and MD5 from the server on the RxJava IO scheduler. The task then
 * either reports an already installed model, copies a matching model from the package catalog, or
 * downloads a zip. Completion and errors are posted back to the handler thread, where the zip is
 * MD5-checked, unzipped, verified and marked done, or its files are deleted and the failure is
 * reported. The DownloadingTask is shared across threads, and its state is compared with 5, which
 * the log messages treat as cancelled, so that a cancelled task stops advancing.
 */
package com.brirevan.model.common.download;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brirevan.downloadlib.Download;
import com.brirevan.downloadlib.Progress;
import com.brirevan.downloadlib.listener.OnCancelListener;
import com.brirevan.downloadlib.listener.OnDownloadListener;
import com.brirevan.downloadlib.listener.OnProgressListener;
import com.brirevan.model.common.bean.ModelInfo;
import com.brirevan.model.common.download.bean.DownloadingTask;
import com.brirevan.model.common.net.ModelHttpProxy;
import com.brirevan.model.common.net.bean.ModelVersionResponseBean;
import com.brirevan.model.common.util.ModelFileUtil;
import com.brirevan.model.common.util.ModelLogUtil;
import com.brirevan.model.common.util.ModelUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.NetworkUtils;

import java.lang.ref.WeakReference;

import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * 模型下载服务
 *
 */
public class ModelDownloadService extends Service {

  /**
   * Log tag, also reused as the notification channel name and as the notification title and text.
   */
  private static final String TAG = "ModelDownloadService";

  /**
   * action
   */
  public static final int ACTION_TYPE_START_DOWNLOAD = 1;

  /**
   * action
   */
  public static final int ACTION_TYPE_CANCEL_DOWNLOAD = 2;

  /**
   * action
   */
  public static final int ACTION_TYPE_DOWNLOAD_SUCCESS_VERIFY = 3;

  /**
   * action
   */
  public static final int ACTION_TYPE_DOWNLOAD_ERROR = 4;

  /**
   * action key
   */
  public static final String ACTION_TYPE = "DOWNLOAD_SERVICE_ACTION_TYPE";

  /**
   * Minimum gain in progress, as a fraction of the file, before another progress log line is
   * written; 0.1 gives roughly one line per 10%.
   */
  private static final float PROGRESS_PRINT_LOG_STEP = 0.1f;

  /**
   * Progress of a finished download; reaching it always logs, even if the step was not exceeded.
   */
  private static final float PROGRESS_MAX = 1.0f;

  /**
   * ID of the foreground notification posted in onCreate on Android O and later.
   */
  private static final int NOTIFICATION_ID = 6987;

  /**
   * Created in onCreate and used to fetch server-side model info for each task.
   */
  private ModelHttpProxy mModelHttpProxy;

  /**
   * Bound to the background looper; every intent action and download result is posted here, so
   * dispatching, cancelling and post-processing run one at a time on that thread.
   */
  private volatile AsyncHandler mAsyncHandler;
  /**
   * Kept so that onDestroy can stop the background thread.
   */
  private volatile Looper mAsyncLooper;

  /** 模型下载进度 */
  private float mCurrentProgressLog;

  /**
   * Sends a start intent; the service then dispatches the next queued task. While a task is
   * active, a repeated call only logs and returns.
   */
  public static void startDownload(Context context) {
    ModelLogUtil.i(TAG, "startDownloadService by download.");
    Intent intent = new Intent(context, ModelDownloadService.class);
    intent.putExtra(ACTION_TYPE, ACTION_TYPE_START_DOWNLOAD);
    context.startService(intent);
  }

  /**
   * Sends a cancel intent through startService, which creates the service first if it is not
   * running.
   */
  public static void cancelDownload(Context context) {
    ModelLogUtil.i(TAG, "startDownloadService by cancel.");
    Intent intent = new Intent(context, ModelDownloadService.class);
    intent.putExtra(ACTION_TYPE, ACTION_TYPE_CANCEL_DOWNLOAD);
    context.startService(intent);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // On O and later, a started service must call startForeground soon after starting, so the
    // notification is posted before any work begins.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      startForeground(NOTIFICATION_ID, getNotification());
    }
    // The dedicated thread serialises all actions; getLooper blocks until the thread has started,
    // so the handler is always built on a live looper.
    HandlerThread handlerThread = new HandlerThread("HandlerThread_ModelDownloadService");
    handlerThread.start();
    mAsyncLooper = handlerThread.getLooper();
    mAsyncHandler = new AsyncHandler(mAsyncLooper, this);
    mModelHttpProxy = new ModelHttpProxy(this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Only queues the action, so no work runs on the main thread.
    onStart(intent);
    // After the process is killed, the system does not restart the service unless start intents
    // are pending, so onStart is not handed a null intent by a restart.
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Start-only service; binding is not supported.
    return null;
  }

  @Override
  public void onDestroy() {
    // quitSafely still delivers messages that are already due, then stops the looper; messages
    // posted after that, such as late download callbacks, are not delivered.
    mAsyncLooper.quitSafely();
    super.onDestroy();
  }

  private void onStart(Intent intent) {
    // An intent without the extra yields what = 0, which handleMessage ignores.
    Message message = mAsyncHandler.obtainMessage();
    message.what = intent.getIntExtra(ACTION_TYPE, 0);
    mAsyncHandler.sendMessage(message);
  }

  /**
   * Runs on the handler thread. If the manager already has an active task, this returns, so at
   * most one task is started here at a time.
   */
  private synchronized void dispatchTask() {
    ModelLogUtil.i(TAG, "dispatchTask.");
    if (ModelDownloadManager.getInstance(this).hasDownloadingTask()) {
      ModelLogUtil.i(TAG, "dispatchTask: has task doing. ");
      return;
    }
    // 第一步获取要下载的任务
    DownloadingTask downloadingTask = ModelDownloadManager.getInstance(this).startNewDownloadingTask();
    // 如果队列为空,停止服务
    if (downloadingTask == null) {
      ModelLogUtil.w(TAG, "dispatchTask: waitSticker is empty, quit service. ");
      // The queue is empty, so the service stops itself.
      stopSelf();
      return;
    }
    startTask(downloadingTask);
  }

  /**
   * 开始执行任务, 先向服务器获取模型信息
   */
  private void startTask(DownloadingTask downloadingTask) {
    fetchServerModelInfo(downloadingTask);
  }

  private void fetchServerModelInfo(DownloadingTask downloadingTask) {
    // State 2 marks the server lookup phase; the callbacks below compare the state with 5 to
    // detect a cancel that arrived in the meantime.
    downloadingTask.setState(2);
    ModelLogUtil.i(TAG, "fetchServerModelInfo: Model name: " + downloadingTask.getModelName());
    // Both the request and its callbacks run on the IO scheduler, not the handler thread, so
    // onNext starts the copy or download concurrently with any cancel message.
    mModelHttpProxy.fetchAiModelInfo(downloadingTask.getModelName())
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new Observer<ModelVersionResponseBean>() {
          @Override
          public void onCompleted() {
            // Do nothing
          }

          @Override
          public void onError(Throwable error) {
            ModelLogUtil.e(TAG, "fetchServerModelInfo#onError: ", error);
            // The request failed after the task was cancelled, so no failure is reported to the
            // manager.
            if (downloadingTask.getState() == 5) {
              ModelLogUtil.w(TAG, "fetchServerModelInfo#onError: task is canceled, don't need "
                      + "call download fail api. DownloadingTask: " + downloadingTask);
              return;
            }
            // Error type 1 is the generic failure code; type 2 is sent only when storage space is
            // short.
            ModelDownloadManager.getInstance(ModelDownloadService.this)
                .onTaskDownloadFailed(downloadingTask, 1);
          }

          @Override
          public void onNext(ModelVersionResponseBean modelVersionResponseBean) {
            ModelLogUtil.i(TAG, "fetchServerModelInfo#onNext: " + modelVersionResponseBean);
            // The local version record is updated from the response before the response fields are
            // copied onto the task.
            updateLocalVersionInfo(downloadingTask, modelVersionResponseBean);
            convertServerVersion2DownloadingTask(modelVersionResponseBean, downloadingTask);
            startDownloadModel(downloadingTask);
          }
        });
  }

  private void updateLocalVersionInfo(DownloadingTask downloadingTask,
      ModelVersionResponseBean modelVersionResponseBean) {
    boolean updateResult;
    // Catalog type 1 keeps models per package name and type 2 in a common location; any other
    // value only logs and skips the update, and the task still proceeds.
    switch (downloadingTask.getCatalogType()) {
      case 1:
        updateResult =
            ModelUtil.updateLocalModelVersionByPkgName(modelVersionResponseBean, downloadingTask.getPkgName());
        break;
      case 2:
        updateResult = ModelUtil.updateLocalModelVersionByCommon(modelVersionResponseBean);
        break;
      default:
        ModelLogUtil.w(TAG, "updateLocalVersion: catalogType error!");
        updateResult = false;
        break;
    }
    ModelLogUtil.i(TAG, "updateLocalVersion: modelName: "
        + downloadingTask.getModelName() + ", catalogType: "
        + downloadingTask.getCatalogType() + ", result: " + updateResult);
  }

  /**
   * Later steps read the version, URL and MD5 from the task, so this must run before
   * startDownloadModel.
   */
  protected void convertServerVersion2DownloadingTask(ModelVersionResponseBean modelVersionResponseBean,
      DownloadingTask downloadingTask) {
    downloadingTask.setVersion(modelVersionResponseBean.getVersion());
    downloadingTask.setUrl(modelVersionResponseBean.getUrl());
    downloadingTask.setMd5(modelVersionResponseBean.getMd5());
  }

  private void startDownloadModel(DownloadingTask downloadingTask) {
    // 避免并发导致任务被取消又进行更改
    if (downloadingTask.getState() == 5) {
      ModelLogUtil.w(TAG, "startDownloadModel: task is canceled. DownloadingTask: " + downloadingTask);
      return;
    }
    // State 3 marks the download phase.
    downloadingTask.setState(3);
    // For a catalog type other than 1 or 2 no lookup happens, and the model counts as missing.
    boolean modelExist = false;
    switch (downloadingTask.getCatalogType()) {
      case 1:
        modelExist = ModelUtil.isExistModelByPkgName(downloadingTask.getModelName(),
            downloadingTask.getPkgName(), downloadingTask.getVersion());
        break;
      case 2:
        modelExist = ModelUtil.isExistModelByCommon(downloadingTask.getModelName(),
            downloadingTask.getVersion());
        break;
      default:
        break;
    }
    // The same version is already installed at the target, so progress is set to 1 and success is
    // reported without touching any files.
    if (modelExist) {
      ModelLogUtil.i(TAG, "startDownloadModel: model already exist. Model Name: "
          + downloadingTask.getModelName());
      downloadingTask.setProgress(1);
      ModelDownloadManager.getInstance(this).onDownloadProgressUpdate(downloadingTask);
      ModelDownloadManager.getInstance(this).onTaskDownloadSuccess(downloadingTask);
      return;
    }
    // A model with the same name and version found in the package catalog is copied instead of
    // downloaded; with no match, the task falls through to a network download.
    ModelInfo existModelInfo = ModelUtil.searchModelInPkgCatalogType(downloadingTask.getModelName(),
        downloadingTask.getVersion());
    if (existModelInfo != null) {
      copyModelFiles(downloadingTask, existModelInfo);
    } else {
      downloadModel(downloadingTask);
    }
  }

  /**
   * Copies an installed model into this task's target folder. Any exception in the try block
   * deletes the partial files and falls back to a download.
   */
  private void copyModelFiles(DownloadingTask downloadingTask, ModelInfo existModelInfo) {
    ModelLogUtil.d(TAG, "copyModelFiles: downloadingTask = [" + downloadingTask + "], existModelInfo = ["
        + existModelInfo + "]");
    String filePath = getTargetFolderPath(downloadingTask);
    // 拷贝一个模型, 需预留15M空间
    if (!ModelFileUtil.isSystemSpaceEnough(15728640L)) {
      ModelLogUtil.i(TAG, "copyModelFiles: system space is not enough!");
      sendDownloadErrorMsg(downloadingTask, 2);
      return;
    }
    try {
      // 删除当前操作的文件夹
      if (FileUtils.isFileExists(filePath)) {
        boolean deleteFolderResult = FileUtils.deleteDir(filePath);
        ModelLogUtil.i(TAG, "copyModelFiles: delete target folder. TargetFolderPath: "
            + filePath + ", result: " + deleteFolderResult);
      }
      boolean copyResult = ModelUtil.copyModelFiles(existModelInfo.getPath(), filePath);
      ModelUtil.assertResult(copyResult, "copy model file error!");
      downloadingTask.setProgress(1);
      ModelDownloadManager.getInstance(this).onDownloadProgressUpdate(downloadingTask);
      ModelDownloadManager.getInstance(this).onTaskDownloadSuccess(downloadingTask);
    } catch (Exception e) {
      ModelLogUtil.e(TAG, "copyModelFiles: ", e);
      // 拷贝失败时, 删除文件后直接执行下载资源操作
      clearFilesWhenDownloadErrorOrCancel(downloadingTask);
      // The fallback download repeats its own space and network checks.
      downloadModel(downloadingTask);
    }
  }

  /**
   * Starts an asynchronous download of the task's zip into its cache folder; the listeners pass
   * completion and errors to the handler thread as messages.
   */
  private void downloadModel(final DownloadingTask downloadingTask) {
    if (!ModelFileUtil.isSystemSpaceEnough(15728640L)) {
      ModelLogUtil.i(TAG, "downloadModel: system space is not enough!");
      sendDownloadErrorMsg(downloadingTask, 2);
      return;
    }
    // Network type 2 requires Wi-Fi. Without Wi-Fi the task fails at once with type 1, reported
    // directly rather than through the handler, and no files are removed.
    if (downloadingTask.getNetworkType() == 2 && !NetworkUtils.isWifiConnected(this)) {
      ModelDownloadManager.getInstance(this).onTaskDownloadFailed(downloadingTask, 1);
      return;
    }
    // Clears the cache folder first so that no file from an earlier attempt remains in it.
    final String deleteFolderPath = getDownloadFolderPath(downloadingTask);
    boolean deleteFolderResult = FileUtils.deleteDir(deleteFolderPath);
    ModelLogUtil.i(TAG, "downloadModel: delete cache folder result: " + deleteFolderResult);
    // The folder and file name are stored on the task because the cleanup methods read the folder
    // back later.
    downloadingTask.setTempFolderPath(deleteFolderPath);
    downloadingTask.setTempFileName("ModelFiles.zip");
    // Network type 2 is passed to the library as 2 and any other value as 1; the returned ID is
    // stored so that a cancel can stop this download.
    long downloadId = Download.download(
        this,
        downloadingTask.getUrl(),
        deleteFolderPath,
        "ModelFiles.zip")
        .setNetWorkType(downloadingTask.getNetworkType() == 2 ? 2 : 1)
        .build()
        .setOnProgressListener(new OnProgressListener() {
          @Override
          public void onProgress(Progress progress) {
            // Fraction done: for example, 3,000,000 of 10,000,000 bytes gives 0.3. A totalBytes of
            // 0 makes the float division yield NaN or infinity rather than throw.
            float progressUpdate = (float) progress.currentBytes / progress.totalBytes;
            // 每增长10%打印一次Log
            if (((progressUpdate - mCurrentProgressLog) > PROGRESS_PRINT_LOG_STEP)
                || progressUpdate == PROGRESS_MAX) {
              mCurrentProgressLog = progressUpdate;
              ModelLogUtil.i(TAG, "DownloadModel#onProgress: " + mCurrentProgressLog + ", FileFullPath: "
                  + downloadingTask.getLocalFilePath());
            }
            // Every callback updates the task and notifies the manager, whether or not it logged.
            downloadingTask.setProgress(progressUpdate);
            ModelDownloadManager.getInstance(ModelDownloadService.this)
                .onDownloadProgressUpdate(downloadingTask);
          }
        }).setOnCancelListener(new OnCancelListener() {
          @Override
          public void onCancel() {
            // Resets the shared log threshold so the next download logs from 0.
            mCurrentProgressLog = 0;
            ModelLogUtil.i(TAG, "onCancel. ");
          }
        }).start(new OnDownloadListener() {
          @Override
          public void onDownloadComplete() {
            mCurrentProgressLog = 0;
            ModelLogUtil.d(TAG, "onDownloadComplete.");
            // Verification and unzipping are handed to the handler thread instead of running in
            // this callback.
            Message message = mAsyncHandler.obtainMessage();
            message.what = ModelDownloadService.ACTION_TYPE_DOWNLOAD_SUCCESS_VERIFY;
            message.obj = downloadingTask;
            mAsyncHandler.sendMessage(message);
          }

          @Override
          public void onError(com.brirevan.downloadlib.internal.Error error) {
            mCurrentProgressLog = 0;
            ModelLogUtil.d(TAG, "Download#onError: error = [" + error + "]");
            // Routes to dealDownloadError, which deletes the temp and target folders before
            // reporting.
            sendDownloadErrorMsg(downloadingTask, 1);
          }
        });
    // Recorded after start(); cancelDownloadLibTask reads this ID to cancel the download.
    downloadingTask.setDownloadId(downloadId);
    ModelLogUtil.i(TAG, "downloadModel: start download model. Task: " + downloadingTask);
  }

  /**
   * Posts an error to the handler thread, with the error type in arg1 for dealDownloadError.
   */
  private void sendDownloadErrorMsg(DownloadingTask downloadingTask, int errorType) {
    Message message = mAsyncHandler.obtainMessage();
    message.what = ModelDownloadService.ACTION_TYPE_DOWNLOAD_ERROR;
    message.obj = downloadingTask;
    message.arg1 = errorType;
    mAsyncHandler.sendMessage(message);
  }

  /**
   * 获取下载路径
   */
  private String getDownloadFolderPath(DownloadingTask downloadingTask) {
    // Catalog type 1 uses the package-name cache path; every other type uses the common path.
    if (downloadingTask.getCatalogType() == 1) {
      return ModelUtil.getCachePathByPkgName(downloadingTask.getModelName(), downloadingTask.getPkgName(),
          downloadingTask.getVersion());
    } else {
      return ModelUtil.getCachePathByCommon(downloadingTask.getModelName(), downloadingTask.getVersion());
    }
  }

  /**
   * 获取解压路径
   */
  private String getTargetFolderPath(DownloadingTask downloadingTask) {
    // Same catalog split as getDownloadFolderPath, but for the folder the model is finally
    // unzipped or copied into.
    if (1 == downloadingTask.getCatalogType()) {
      return ModelUtil.getModelPathByPkgName(downloadingTask.getModelName(), downloadingTask.getPkgName(),
          downloadingTask.getVersion());
    } else {
      return ModelUtil.getModelPathByCommon(downloadingTask.getModelName(), downloadingTask.getVersion());
    }
  }

  /**
   * Runs on the handler thread. It removes both folders so no partial model remains, then reports
   * the failure with the given type.
   */
  private void dealDownloadError(DownloadingTask downloadingTask, int errorType) {
    ModelLogUtil.d(TAG, "dealDownloadError: downloadingTask = [" + downloadingTask + "], errorType = ["
        + errorType + "]");
    clearFilesWhenDownloadErrorOrCancel(downloadingTask);

    ModelDownloadManager.getInstance(this).onTaskDownloadFailed(downloadingTask, errorType);
  }

  private void dealDownloadSuccess(DownloadingTask downloadingTask) {
    // A cancel that arrived during the download leaves a finished zip behind, so it is removed and
    // nothing is reported.
    if (downloadingTask.getState() == 5) {
      ModelLogUtil.i(TAG, "dealDownloadSuccess: task is cancelled, should clear files. DownloadingTask: "
          + downloadingTask);
      clearFilesWhenDownloadErrorOrCancel(downloadingTask);
      return;
    }
    String targetFolderPath = getTargetFolderPath(downloadingTask);
    try {
      // 第一步: 校验下载的文件, 校验MD5是否正确
      boolean verifyFileResult = verifyDownloadFile(
          downloadingTask.getLocalFilePath(), downloadingTask.getMd5());
      ModelUtil.assertResult(verifyFileResult, "verify download file md5 error!");
      // 第二步: 解压模型文件
      boolean unzipFileResult = ModelUtil.unzipModelFiles(downloadingTask.getLocalFilePath(), targetFolderPath);
      ModelUtil.assertResult(unzipFileResult, "unzip download file error!");
      // 第三步: 文件完整性校验
      boolean modelFolderResult = ModelUtil.verifyTargetModelFile(targetFolderPath);
      ModelUtil.assertResult(modelFolderResult, "verify unzip files error!");
      // 第四步: 创建.done文件
      boolean createDoneFlagFileResult = ModelUtil.createDoneFlagFile(targetFolderPath);
      ModelUtil.assertResult(createDoneFlagFileResult, "create done flag file error!");

      // 删除下载的文件夹和下载的文件
      clearTempFilesWhenDownloadSuccess(downloadingTask);

      // Success is reported only after all four checks have passed and the cache folder has been
      // removed.
      ModelDownloadManager.getInstance(this).onTaskDownloadSuccess(downloadingTask);
    } catch (Exception e) {
      ModelLogUtil.e(TAG, "dealDownloadSuccess: ", e);
      clearFilesWhenDownloadErrorOrCancel(downloadingTask);
      // Any exception in the steps above is reported as type 1, after both folders have been
      // deleted.
      ModelDownloadManager.getInstance(this).onTaskDownloadFailed(downloadingTask, 1);
    }
  }

  /**
   * On success only the download cache is removed, and the unzipped target folder is kept.
   */
  private void clearTempFilesWhenDownloadSuccess(DownloadingTask downloadingTask) {
    // 删除下载的文件夹和下载的文件
    boolean deleteTempFolderResult = FileUtils.deleteDir(downloadingTask.getTempFolderPath());
    ModelLogUtil.i(TAG, "clearTempFilesWhenDownloadSuccess: " + "deleteTempFolderResult: "
        + deleteTempFolderResult + ", DownloadingTask: " + downloadingTask);
  }

  /**
   * Used on error and on cancel; it also deletes the target folder so that no half-unzipped or
   * half-copied model stays behind.
   */
  private void clearFilesWhenDownloadErrorOrCancel(DownloadingTask downloadingTask) {
    // 删除下载的文件夹和解压的目标文件夹
    boolean deleteTempFolderResult = FileUtils.deleteDir(downloadingTask.getTempFolderPath());
    boolean deleteTargetFolderResult = FileUtils.deleteDir(getTargetFolderPath(downloadingTask));
    ModelLogUtil.i(TAG, "clearFilesWhenDownloadErrorOrCancel: " + "deleteTempFolderResult: "
        + deleteTempFolderResult + ", deleteTargetFolderResult: " + deleteTargetFolderResult);
  }

  /**
   * Hashes the file and compares the hash case-insensitively with the expected MD5, so "ABC1"
   * matches "abc1"; an empty or null hash counts as a mismatch.
   */
  private boolean verifyDownloadFile(String filePath, String oldMd5) {
    String newMd5 = ModelFileUtil.getMd5(filePath);
    boolean verifyResult;
    if (TextUtils.isEmpty(newMd5) || !newMd5.equalsIgnoreCase(oldMd5)) {
      verifyResult = false;
    } else {
      verifyResult = true;
    }
    ModelLogUtil.i(TAG, "verifyDownloadFile: verifyResult: "
        + verifyResult + ", filePath: " + filePath);
    return verifyResult;
  }

  /**
   * Runs on the handler thread: it stops the library download first, then notifies the manager.
   */
  private void cancelTask() {
    cancelDownloadLibTask();
    ModelDownloadManager.getInstance(this).onTaskCancel();
  }

  private void cancelDownloadLibTask() {
    // Locks on the manager class so the check for an active task and the read of that task happen
    // as one step.
    synchronized (ModelDownloadManager.class) {
      if (!ModelDownloadManager.getInstance(this).hasDownloadingTask()) {
        ModelLogUtil.w(TAG, "cancelDownloadLibTask: don't have downloading task!");
        return;
      }
      DownloadingTask downloadingTask = ModelDownloadManager.getInstance(this).getDownloadingTask();
      Download.cancel(downloadingTask.getDownloadId());
    }
  }

  /**
   * Builds the minimum-priority, ongoing notification needed for startForeground. It uses the
   * channel-aware Builder constructor, so it is called only on O and later.
   */
  private Notification getNotification() {
    String channelId = createNotificationChannel(getPackageName(), TAG);
    Notification.Builder builder = new Notification.Builder(this, channelId);
    Notification notification = builder
        .setOngoing(true)
        .setContentTitle(TAG)
        .setContentText(TAG)
        .setPriority(Notification.PRIORITY_MIN)
        .setCategory(Notification.CATEGORY_SERVICE)
        .build();
    return notification;
  }

  @TargetApi(Build.VERSION_CODES.O)
  private String createNotificationChannel(String channelId, String channelName){
    NotificationChannel chan = new NotificationChannel(channelId,
        channelName, NotificationManager.IMPORTANCE_NONE);
    chan.setLightColor(Color.BLUE);
    chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    NotificationManager service = (NotificationManager)
        getSystemService(Context.NOTIFICATION_SERVICE);
    service.createNotificationChannel(chan);
    return channelId;
  }

  /**
   * Dispatches message codes to service methods on the background looper. It holds the service
   * weakly, so a queued message does not keep the service alive; once the service is collected,
   * messages are dropped.
   */
  private static final class AsyncHandler extends Handler {

    private final WeakReference<ModelDownloadService> mWeakReference;

    public AsyncHandler(Looper looper, ModelDownloadService service) {
      super(looper);
      mWeakReference = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {
      ModelDownloadService service = mWeakReference.get();
      if (service == null) {
        return;
      }
      switch (msg.what) {
        case ACTION_TYPE_START_DOWNLOAD:
          service.dispatchTask();
          break;
        case ACTION_TYPE_CANCEL_DOWNLOAD:
          service.cancelTask();
          break;
        case ACTION_TYPE_DOWNLOAD_SUCCESS_VERIFY:
          // For codes 3 and 4, msg.obj is a DownloadingTask set by the service's own senders, and
          // for code 4 arg1 carries the error type.
          service.dealDownloadSuccess((DownloadingTask) msg.obj);
          break;
        case ACTION_TYPE_DOWNLOAD_ERROR:
          service.dealDownloadError((DownloadingTask) msg.obj, msg.arg1);
          break;
        // Unknown codes, including the 0 from an intent without the extra, are ignored.
        default:
          break;
      }
    }
  }
}
