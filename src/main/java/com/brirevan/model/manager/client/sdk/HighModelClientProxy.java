/*
 * High-level variant of the client proxy. It resolves each model from the common folder first and
 * the app's own folder second, and uses a local download manager. Loading from the common folder
 * records usage with the server at most once per version, removes an app-private copy unless this
 * process last loaded it, and requests server version info when the age check allows and at most
 * once per process. Loading from the app folder instead saves this pid and asks for the files to
 * be copied. Unloading clears the usage record, the app-private files and the cached entry.
 */
package com.brirevan.model.manager.client.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.model.common.bean.ModelInfo;
import com.brirevan.model.common.bean.ModelVersionInfo;
import com.brirevan.model.common.filemanager.ModelFileManager;
import com.brirevan.model.common.util.ModelLogUtil;
import com.brirevan.model.common.util.ModelUtil;
import com.brirevan.model.common.util.VersionCompareUtil;
import com.brirevan.model.manager.client.download.HighModelLocalDownloadManager;
import com.brirevan.model.manager.client.download.interfaces.IDownloadManager;
import com.brirevan.model.manager.client.util.ModelClientUtil;
import com.brirevan.utils.storage.FileUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * @description: 高等级模型SDK功能代理
 */
class HighModelClientProxy extends AbsModelClientProxy {

    private static final String TAG = "HighModelClientProxy";

    /**
     * 已请求过服务器的模型名称列表，仅会在进程内记录
     */
    private Set<String> mHasRequestVersionModelNameSet = new HashSet<>();

    /**
     * Called from the superclass constructor before this class's fields are initialized, so it
     * must not touch mHasRequestVersionModelNameSet.
     */
    @Override
    IDownloadManager initDownloadManager(Context context) {
        return new HighModelLocalDownloadManager(context);
    }

    protected HighModelClientProxy(Context context) {
        super(context);
    }

    @Override
    ModelInfo initModel(String modelName) {
        // 解析公共目录
        ModelInfo commonPathModelInfo = ModelUtil.initModelByCommon(modelName);

        // The common folder is used whenever its path exists. Otherwise an existing app-folder
        // model is used. If neither exists, the common-folder info is still returned, so the cache
        // points at the common location.
        if (ModelUtil.checkModelExist(commonPathModelInfo.getPath())) {
            return commonPathModelInfo;
        }
        ModelLogUtil.i(TAG, "initModel: common folder is not exist. model name: " + modelName);

        // 公共目录无模型数据，检查应用目录下是否有模型，有则优先使用此模型
        ModelInfo pkgPathModelInfo = ModelUtil.initModelInfoByPkgName(modelName,
                mContext.getPackageName());
        if (ModelUtil.checkModelExist(pkgPathModelInfo)) {
            ModelLogUtil.i(TAG, "initModel: PkgName folder have model. Use pkgName folder.");
            return pkgPathModelInfo;
        }

        // 应用和公共目录下都无模型数据，使用公共目录的模型信息
        return commonPathModelInfo;
    }


    @Override
    void dealLoadModelBackground(String modelName) {
        // Reads the entry cached by loadModelPath. If the model does not exist there, nothing is
        // recorded.
        ModelInfo modelInfo = mModelInfoMap.get(modelName);
        if (!ModelUtil.checkModelExist(modelInfo)) {
            return;
        }

        // 1：应用目录，2：公共目录
        int modelPathType = ModelUtil.getModelPathType(modelName, modelInfo.getPath());
        // Path types other than 1 and 2 are ignored.
        switch (modelPathType) {
            case 1:
                dealLoadModelFromPkgPath(modelInfo);
                break;
            case 2:
                dealLoadModelFromCommonPath(modelInfo);
                break;
            default:
                break;
        }
    }

    @Override
    void dealUnloadModelBackground(String modelName) {
        // The whole unload runs under the model lock, so checkModelState and loadModelPath on
        // other threads cannot recreate the entry midway. Server removal is sent only when a
        // last-used version was recorded, and that record is then deleted, so a second unload
        // sends nothing. The cache entry is dropped even if the delete failed, so the next query
        // reinitializes from disk.
        synchronized (sModelInfoLockObject) {
            // 删除模型数据并通知服务器移除使用记录
            String lastUseVersion = ModelClientUtil.getLocalModelLastUseVersion(mContext, modelName);
            if (!TextUtils.isEmpty(lastUseVersion)) {
                // 通知服务器移除使用记录，必须存在调用记录才会调用
                ModelClientUtil.notifyServerRemoveModelUsage(mContext, modelName, lastUseVersion);
                // 删除最后一次使用版本号记录
                ModelClientUtil.removeModelLastUseVersion(mContext, modelName);
            }

            boolean clearResult = clearPkgPathModel(modelName);
            ModelLogUtil.i(TAG, "dealUnloadModelBackground: clear model data. modelName: " +
                    modelName + ", clearResult: " + clearResult);

            mModelInfoMap.remove(modelName);
        }
    }

    @Override
    void handlerDownloadSuccess(String modelName) {
        // 刷新模型数据缓存
        forceRefreshModelCacheData(modelName);
        // 通知服务器模型被使用
        notifyServerRecordModelUsage(mModelInfoMap.get(modelName));
    }

    @Override
    void refreshModelVersion(String modelName) {
        // Does nothing for a model that was never cached. For an unrecognized path type the
        // version info is overwritten with null rather than kept.
        ModelInfo modelInfo = mModelInfoMap.get(modelName);
        if (modelInfo == null) {
            return;
        }

        ModelVersionInfo modelVersionInfo = null;
        int modelPathType = ModelUtil.getModelPathType(modelInfo.getName(), modelInfo.getPath());
        switch (modelPathType) {
            case 1:
                modelVersionInfo = ModelUtil.getModelVersionInfoByPkgName(modelInfo.getName(), mContext.getPackageName());
                break;
            case 2:
                modelVersionInfo = ModelUtil.getModelVersionInfoByCommon(modelInfo.getName());
                break;
            default:
                break;
        }
        modelInfo.setVersionInfo(modelVersionInfo);
        ModelLogUtil.i(TAG, "refreshModelVersion: modelVersionInfo: " + modelVersionInfo);
    }

    /**
     * 处理从App文件夹下加载模型
     */
    private void dealLoadModelFromPkgPath(ModelInfo modelInfo) {
        // 记录pid用户信息
        ModelClientUtil.saveUserPidWhenLoadModel(mContext, modelInfo.getName());

        // 通知服务器复制app下的私有模型文件
        ModelClientUtil.notifyCopyModelFiles(mContext, modelInfo.getName(), modelInfo.getVersion());
    }

    /**
     * 处理从common文件夹下加载模型
     *
     * @param modelInfo 模型信息
     */
    private void dealLoadModelFromCommonPath(ModelInfo modelInfo) {
        // 通知服务器记录模型使用情况
        notifyServerRecordModelUsage(modelInfo);
        // 如果存在，删除pkg目录下的模型
        deletePkgPathOnLoadModel(modelInfo);
        // 版本请求
        requestServerModelVersionByLoadModel(modelInfo.getName());
    }

    /**
     * 通知服务器记录模型使用情况
     *
     * @param modelInfo 模型信息
     */
    private void notifyServerRecordModelUsage(ModelInfo modelInfo) {
        // Usage is sent once per model version. For example, a stored last-use version that
        // compares equal to the model's version (compare returns 0) returns early. An empty stored
        // value, or a different version, records usage and then saves the new version. A false
        // save result is only logged.
        if (modelInfo == null) {
            ModelLogUtil.w(TAG, "notifyServerRecordModelUsage: model info is null!");
            return;
        }

        // 从版本缓存查询模型对应的版本号
        String lastUseVersion = ModelClientUtil.getLocalModelLastUseVersion(mContext,
                modelInfo.getName());

        // 如果模型版本缓存存在并且版本号和此模型一致，则代表当前版本已经记录了使用情况，直接返回
        if (!TextUtils.isEmpty(lastUseVersion) &&
                VersionCompareUtil.compare(modelInfo.getVersion(), lastUseVersion) == 0) {
            ModelLogUtil.i(TAG, "notifyServerRecordModelUsage: Model has record usage. " +
                    "Don't need repeat record. Name: " + modelInfo.getName() +
                    ", Version: " + modelInfo.getVersion());
            return;
        }

        ModelClientUtil.recordModelUsage(mContext, modelInfo.getName(), modelInfo.getVersion());
        // 保存模型的版本缓存
        boolean saveCacheResult = ModelClientUtil.recordModelLastUseVersion(mContext,
                modelInfo.getName(), modelInfo.getVersion());

        ModelLogUtil.i(TAG, "notifyServerRecordModelUsage: save version cache. " +
                "CacheSaveResult: " + saveCacheResult +
                ", Name: " + modelInfo.getName() + ", Version: " + modelInfo.getVersion());
    }

    /**
     * 加载模型时，删除应用目录下已存在的模型数据
     */
    private void deletePkgPathOnLoadModel(ModelInfo modelInfo) {
        // 删除APP内下的私有模型数据
        if (!FileUtils.isFileExists(ModelFileManager.getModelPath(modelInfo.getName(), mContext.getPackageName()))) {
            return;
        }

        // App-folder files are kept when the pid saved by dealLoadModelFromPkgPath equals this
        // process's pid. Otherwise clearPkgPathModel removes them together with that pid record.
        int currForegroundPid = android.os.Process.myPid();
        int lastUserPid = ModelClientUtil.getUserPidWhenLoadModel(mContext, modelInfo.getName());

        if (currForegroundPid == lastUserPid) {
            ModelLogUtil.w(TAG, "deletePkgPath: Last user pid is equal to current pid. pid: " + currForegroundPid);
            return;
        }

        boolean clearResult = clearPkgPathModel(modelInfo.getName());
        ModelLogUtil.i(TAG, "deletePkgPath: ModelName: " + modelInfo.getName() +
                ", delete result: " + clearResult);
    }

    /**
     * 加载模型时，请求服务器的模型版本信息
     *
     * @param modelName 模型名称
     */
    private void requestServerModelVersionByLoadModel(String modelName) {
        // Two gates apply in order: the age check from the superclass, then the per-process set.
        // The name is added before notifying, so repeated loads within one process send at most
        // one version request, even after the 48-hour window passes.
        if (!couldRequestServerModelVersion(mModelInfoMap.get(modelName))) {
            ModelLogUtil.w(TAG, "requestServerModelVersionByLoadModel: could not request " +
                    "server version. Model name: " + modelName);
            return;
        }

        if (mHasRequestVersionModelNameSet.contains(modelName)) {
            ModelLogUtil.i(TAG, "requestServerModelVersionByLoadModel: model name has " +
                    "requested. model name: " + modelName);
            return;
        }

        mHasRequestVersionModelNameSet.add(modelName);
        ModelClientUtil.notifyRequestModelVersionInfo(mContext, modelName);
    }

}
