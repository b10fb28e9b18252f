/*
 * Static helpers that talk to the model manager's content provider through content URIs: detecting
 * it, querying download service info, and sending usage, copy and version notifications. They also
 * keep per-model values in SharedManager: the process ID that loaded a model and its last-used
 * version. Each key is built from the model name, so a key's format must be identical in its save,
 * get and remove methods.
 */
package com.brirevan.model.manager.client.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.model.common.bean.ModelAIDLDownloadServiceInfo;
import com.brirevan.model.common.util.ModelLogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;
import java.util.Locale;

public class ModelClientUtil {
  private static final String TAG = "ModelClientUtil";

  /**
   * 是否存在模型管理的 ContentProvider
   * @param context 上下文
   * @return 能否解析到该 ContentProvider
   */
  public static boolean isHighSdkVersion(Context context) {
    String authority = "com.brirevan.model.manager.provider";
    PackageManager packageManager = context.getPackageManager();
    // With flags 0, this returns null when no installed package declares the authority. That null
    // makes the client fall back to the low proxy.
    ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, 0);
    return providerInfo != null;
  }

  /**
   * 查询下载管理器提供的 Service 相关信息
   * @param context 上下文
   * @return 下载管理器相关信息
   */
  public static ModelAIDLDownloadServiceInfo queryAidlDownloadServiceInfo(Context context) {
    String authority = "com.brirevan.model.manager.provider";
    Uri uri = getCombineUri(authority, "query_download_service_info");
    String columnText = null;
    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    // Only the first column of the first row is read. A null cursor or an empty result leaves
    // columnText null, which is still handed to JSONUtil.fromJSON.
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        columnText = cursor.getString(0);
      }
      cursor.close();
    }
    ModelAIDLDownloadServiceInfo serviceInfo = JSONUtil.fromJSON(columnText, ModelAIDLDownloadServiceInfo.class);
    ModelLogUtil.i(TAG, "queryAidlDownloadServiceInfo: " + serviceInfo);
    return serviceInfo;
  }

  /**
   * 记录模型使用
   * @param context           上下文
   * @param modelName         模型名
   * @param modelVersionName  模型版本名
   */
  public static void recordModelUsage(Context context, String modelName, String modelVersionName) {
    String authority = "com.brirevan.model.manager.provider";
    Uri uri = getCombineUri(authority, "record_model_usage");
    ContentValues contentValues = new ContentValues();
    // These three column keys name the model, its version and the calling package for the
    // provider's insert.
    contentValues.put("modelName", modelName);
    contentValues.put("modelVersion", modelVersionName);
    contentValues.put("packageName", context.getPackageName());
    context.getContentResolver().insert(uri, contentValues);
  }

  /**
   * 通知服务端移除该模型的使用记录
   * @param context           上下文
   * @param modelName         模型名
   * @param modelVersionName  模型版本名
   */
  public static void notifyServerRemoveModelUsage(Context context, String modelName, String modelVersionName) {
    String authority = "com.brirevan.model.manager.provider";
    Uri uri = getCombineUri(authority, "remove_model_usage");
    // The selection is null, so the three values travel only as positional selectionArgs, in the
    // order model, version, package.
    String[] selectionArgs = {modelName, modelVersionName, context.getPackageName()};
    ModelLogUtil.d(TAG, "notifyServerRemoveModelUsage: modelName = [" + modelName + "], modelVersion = [" + modelVersionName + "]");
    context.getContentResolver().delete(uri, null, selectionArgs);
  }

  /**
   * 通知下载管理器拷贝模型文件
   * @param context           上下文
   * @param modelName         模型名
   * @param modelVersionName  模型版本名
   */
  public static void notifyCopyModelFiles(Context context, String modelName, String modelVersionName) {
    String authority = "com.brirevan.model.manager.provider";
    Uri uri = getCombineUri(authority, "notify_copy_model");

    // The same three keys as usage recording, but sent through update as a notification; the
    // returned row count is ignored.
    ContentValues values = new ContentValues();
    values.put("modelName", modelName);
    values.put("modelVersion", modelVersionName);
    values.put("packageName", context.getPackageName());

    ModelLogUtil.d(TAG, "notifyCopyModelFiles: modelName = [" + modelName + "], modelVersion = [" + modelVersionName + "]");
    context.getContentResolver().update(uri, values, null, null);
  }

  /**
   * 通知服务端去拉取特定模型的版本信息
   * @param context   上下文
   * @param modelName 模型名
   */
  public static void notifyRequestModelVersionInfo(Context context, String modelName) {
    String authority = "com.brirevan.model.manager.provider";
    Uri uri = getCombineUri(authority, "request_model_version_info");

    ContentValues values = new ContentValues();
    // Only the model name is sent, without package or version.
    values.put("modelName", modelName);

    ModelLogUtil.d(TAG, "notifyRequestModelVersionInfo: modelName = [" + modelName + "]");
    context.getContentResolver().update(uri, values, null, null);
  }

  private static Uri getCombineUri(String authority, String path) {
    return Uri.parse("content://" + authority + File.separator + path);
  }

  /**
   * 保存特定模型使用的进程 ID
   * @param context     上下文
   * @param modelName   模型名
   * @return 对应的 key
   */
  public static String saveUserPidWhenLoadModel(Context context, String modelName) {
    // For example, model "asr" gives key XTC_AI_MODEL_user_pid_asr. Formatting a %s string does
    // not depend on the locale.
    String key = String.format(Locale.getDefault(), "XTC_AI_MODEL_user_pid_%s", modelName);
    // This is the PID of the process that is loading the model.
    int myPid = android.os.Process.myPid();
    boolean result = SharedManager.getInstance(context).saveInt(key, myPid);
    ModelLogUtil.i(TAG, "saveUserPidWhenLoadModel: spKey: " + key + ", pkgPid: " + myPid + ", save result: " + result);
    return key;
  }

  /**
   * 拿到当初加载模型的时候调用 saveUserPidWhenLoadModel 保存的进程 ID
   * @param context     上下文
   * @param modelName   模型名
   * @return 对应的进程 ID
   */
  public static int getUserPidWhenLoadModel(Context context, String modelName) {
    String key = String.format(Locale.getDefault(), "XTC_AI_MODEL_user_pid_%s", modelName);
    // Returns 0 when no PID was saved for this model.
    return SharedManager.getInstance(context).getInt(key, 0);
  }

  /**
   * 将保存的进程 ID 移除
   * @param context     上下文
   * @param modelName   模型名
   */
  public static void removeUserPid(Context context, String modelName) {
    String key = String.format(Locale.getDefault(), "XTC_AI_MODEL_user_pid_%s", modelName);
    SharedManager.getInstance(context).remove(key);
    ModelLogUtil.d(TAG, "removeUserPid: context = [" + context + "], modelName = [" + modelName + "]");
  }

  /**
   * 取得该模型上一次使用的版本号
   */
  public static String getLocalModelLastUseVersion(Context context, String modelName) {
    // For example, model "asr" reads XTC_AI_MODEL_asr_use_version, and returns "" when no version
    // was ever recorded.
    String key = String.format(Locale.getDefault(), "XTC_AI_MODEL_%s_use_version", modelName);
    return SharedManager.getInstance(context).getString(key, "");
  }

  /**
   * 保存该模型上一次使用的版本号
   */
  public static boolean recordModelLastUseVersion(Context context, String modelName, String lastUseVersion) {
    String key = String.format(Locale.getDefault(), "XTC_AI_MODEL_%s_use_version", modelName);
    boolean result = SharedManager.getInstance(context).saveString(key, lastUseVersion);
    ModelLogUtil.d(TAG, "recordModelLastUseVersion: modelName = [" + modelName + "], version = [" + lastUseVersion + "], result = [" + result + "]");
    return result;
  }

  /**
   * 移除该模型上一次使用的版本号
   */
  public static void removeModelLastUseVersion(Context context, String modelName) {
    String key = String.format(Locale.getDefault(), "XTC_AI_MODEL_%s_use_version", modelName);
    // The removal result is only logged and not returned.
    boolean result = SharedManager.getInstance(context).remove(key);
    ModelLogUtil.d(TAG, "removeModelLastUseVersion: modelName = [" + modelName + "], result = [" + result + "]");
  }
}
