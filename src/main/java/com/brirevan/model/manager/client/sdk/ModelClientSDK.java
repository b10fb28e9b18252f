/*
 * Lazily creates a single process-wide IModelClientSDK. It picks the high proxy when the model
 * manager provider resolves and the low proxy otherwise.
 */
package com.brirevan.model.manager.client.sdk;

import android.content.Context;

import com.brirevan.model.common.util.ModelLogUtil;
import com.brirevan.model.manager.client.util.ModelClientUtil;

import java.util.concurrent.atomic.AtomicReference;

public class ModelClientSDK {

    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private static final String TAG = "ModelClientSDK";
    private static final AtomicReference<IModelClientSDK> INSTANCE = new AtomicReference<>();

    /**
     * 单列防止多次init init 之后不做release 操作
     */
    public static IModelClientSDK getInstance(Context context) {
      IModelClientSDK result;
      // This is lock-free initialisation. If two threads race, both may build a proxy, but only
      // the one that wins compareAndSet is stored. The loser loops, reads the stored instance and
      // returns it, so every caller gets the same object, built from the first winning context.
      do {
        result = INSTANCE.get();
        if (result != null) {
          return result;
        }
        result = initClientProxy(context);
      } while (!INSTANCE.compareAndSet(null, result));
      return result;
    }

    /**
     * 初始化实例
     */
    private static IModelClientSDK initClientProxy(Context context) {
      boolean highSdkVersion = ModelClientUtil.isHighSdkVersion(context);
      ModelLogUtil.i(TAG, "initClientProxy: isHighSdkVersion: " + highSdkVersion);
      if (highSdkVersion) {
        return new HighModelClientProxy(context);
      }
      return new LowModelClientProxy(context);
    }
}
