package com.brirevan.camera.app.util.asynclayout;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.log.LogUtil;

/**
 * 布局预加载：在后台线程提前 inflate 布局，用到时直接取出，取不到时在当前线程 inflate
 */
public class AsyncLayoutLoader {
    private static final String TAG = "AsyncLayoutLoader";

    private static volatile AsyncLayoutLoader sInstance;

    private final SparseArray<View> mViewCache = new SparseArray<>();
    private LayoutInflater mInflater;
    private Handler mHandler;

    private AsyncLayoutLoader() {
    }

    public static AsyncLayoutLoader getInstance() {
        if (sInstance == null) {
            synchronized (AsyncLayoutLoader.class) {
                if (sInstance == null) {
                    sInstance = new AsyncLayoutLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * 用页面的 context 预加载，清掉上一个页面留下的布局
     */
    public void initLoader(FragmentActivity activity) {
        synchronized (mViewCache) {
            mViewCache.clear();
            mInflater = LayoutInflater.from(activity);
        }
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("AsyncLayoutLoader");
            thread.start();
            mHandler = new Handler(thread.getLooper());
        }
    }

    public void preLoadLayoutResource(final AsyncInflaterResource resource) {
        if (mInflater == null || mHandler == null) {
            LogUtil.w(TAG, "preLoadLayoutResource: loader is not init, tag: " + resource.getTag());
            return;
        }
        final LayoutInflater inflater = mInflater;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int layoutId : resource.getLayoutIds()) {
                    try {
                        View view = inflater.inflate(layoutId, resource.getParent(), false);
                        synchronized (mViewCache) {
                            if (inflater == mInflater) {
                                mViewCache.put(layoutId, view);
                            }
                        }
                    } catch (RuntimeException e) {
                        // 有的 view 只能在主线程创建，用到时再在主线程 inflate
                        LogUtil.w(TAG, "preLoadLayoutResource failed, tag: " + resource.getTag(), e);
                    }
                }
            }
        });
    }

    /**
     * 取预加载好的布局（只取一次），没有时用 inflater 同步 inflate
     */
    public View inflateView(int layoutId, LayoutInflater inflater, ViewGroup parent) {
        View view;
        synchronized (mViewCache) {
            view = mViewCache.get(layoutId);
            mViewCache.remove(layoutId);
        }
        if (view != null) {
            return view;
        }
        return inflater.inflate(layoutId, parent, false);
    }
}
