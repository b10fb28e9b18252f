/*
 * Client proxy for when the model manager's content provider cannot be resolved: it downloads
 * through a local download manager and reads model and version info by this app's package name.
 * Loading a model saves the caller's process ID, then fetches the server version on an IO thread.
 * The fetched version is first written locally and then re-read into the cached ModelInfo.
 * Unloading clears the package-path model and drops the cache entry while holding the inherited
 * model-info lock, so other code that takes the same lock never sees just one of the two steps
 * done.
 */
package com.brirevan.model.manager.client.sdk;

import android.content.Context;

import com.brirevan.model.common.bean.ModelInfo;
import com.brirevan.model.common.bean.ModelVersionInfo;
import com.brirevan.model.common.net.ModelHttpProxy;
import com.brirevan.model.common.net.bean.ModelVersionResponseBean;
import com.brirevan.model.common.util.ModelLogUtil;
import com.brirevan.model.common.util.ModelUtil;
import com.brirevan.model.manager.client.download.LowModelLocalDownloadManager;
import com.brirevan.model.manager.client.download.interfaces.IDownloadManager;
import com.brirevan.model.manager.client.util.ModelClientUtil;

import rx.Subscriber;
import rx.schedulers.Schedulers;

class LowModelClientProxy extends AbsModelClientProxy {

  private static final String TAG = "LowModelClientProxy";
  /**
   * Created once in the constructor from mContext and reused by every load-time version request.
   */
  private ModelHttpProxy mModelHttpProxy;

  protected LowModelClientProxy(Context context) {
    super(context);
    mModelHttpProxy = new ModelHttpProxy(mContext);
  }

  @Override
  IDownloadManager initDownloadManager(Context context) {
    return new LowModelLocalDownloadManager(context);
  }

  @Override
  ModelInfo initModel(String modelName) {
    return ModelUtil.initModelInfoByPkgName(modelName, mContext.getPackageName());
  }

  @Override
  void dealLoadModelBackground(String modelName) {
    // 将加载模型的进程 PID 保存下来
    ModelClientUtil.saveUserPidWhenLoadModel(mContext, modelName);
    // 加载模型之后，请求一次服务端模型版本信息
    requestModelVersionByLoadModel(modelName);
  }

  @Override
  void dealUnloadModelBackground(String modelName) {
    // The clear and the map removal run under the shared lock so they act as one step for other
    // code holding sModelInfoLockObject.
    synchronized(sModelInfoLockObject) {
      boolean result = clearPkgPathModel(modelName);
      mModelInfoMap.remove(modelName);
      ModelLogUtil.i(TAG, "dealUnloadModelBackground: model name: " + modelName
          + ", clear result: " + result);
    }
  }

  @Override
  void handlerDownloadSuccess(String modelName) {
    // 下载成功后，强制刷新该模型的缓存数据
    forceRefreshModelCacheData(modelName);
  }

  @Override
  void refreshModelVersion(String modelName) {
    ModelInfo modelInfo = mModelInfoMap.get(modelName);
    // A model that was never loaded, or has already been unloaded, has no cache entry, so there is
    // nothing to update.
    if (modelInfo == null) {
      return;
    }
    ModelVersionInfo modelVersionInfo = ModelUtil.getModelVersionInfoByPkgName(modelName, mContext.getPackageName());
    modelInfo.setVersionInfo(modelVersionInfo);
    ModelLogUtil.i(TAG, "refreshModelVersion: modelVersionInfo: " + modelVersionInfo);
  }

  /**
   * 加载模型的时候请求模型版本信息
   * @param modelName 模型名称
   */
  private void requestModelVersionByLoadModel(String modelName) {
    ModelInfo modelInfo = mModelInfoMap.get(modelName);
    // The inherited gate decides from the cached info; when it refuses, no network call is made at
    // all.
    if (!couldRequestServerModelVersion(modelInfo)) {
      ModelLogUtil.w(TAG, "requestModelVersionByLoadModel: could not request server version. Model name: " + modelName);
      return;
    }
    // Both the request and its callbacks run on IO scheduler threads, so the caller returns before
    // any result arrives.
    mModelHttpProxy.fetchAiModelInfo(modelName)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new Subscriber<ModelVersionResponseBean>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            // A failed request is only logged, and the cached version stays as it was.
            ModelLogUtil.e(TAG, "requestModelVersionByLoadModel#onError: ", e);
          }

          @Override
          public void onNext(ModelVersionResponseBean modelVersionInfo) {
            ModelLogUtil.i(TAG, "requestModelVersionByLoadModel#onNext: " + modelVersionInfo);
            // Writing the local version first means refreshModelVersion re-reads the value just
            // stored; if the model was unloaded meanwhile, the refresh returns early.
            updateLocalModelVersion(modelVersionInfo);
            refreshModelVersion(modelName);
          }
        });
  }

  /**
   * 记录从服务端获取到的最新模型版本信息
   * @param responseBean  请求服务端返回的模型信息封装类
   */
  private void updateLocalModelVersion(ModelVersionResponseBean responseBean) {
    boolean updateResult = ModelUtil.updateLocalModelVersionByPkgName(responseBean, mContext.getPackageName());
    ModelLogUtil.i(TAG, "updateLocalModelVersion: Model name: " + responseBean.getName()
        + ", updateResult: " + updateResult);
  }
}
