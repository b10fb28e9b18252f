package com.brirevan.bridge.video.effect.function;

import android.content.Context;

/**
 * Contract for a component that loads its backing SDK object and initialises it before any feature
 * call.
 */
public interface IFunctionProvider<T> {

    /**
     * <p>获取特效实例对象<p/>
     * <p>如果加载失败，返回null或抛错<p/>
     * <p>这里使用反射实现加载<p/>
     * @param context 上下文
     * @return 返回对应function对象
     */
    T loadFunctionInstance(Context context);

    /**
     * <p>初始化SDK资源和其他数据</p>
     */
    boolean initSdk(boolean debug);

    /**
     * <p>获取is load成功的function</p>
     * @return false-load失败或没有加载东西 true-正常的sdk函数
     */
    boolean isLoadFinishFunction();
}
