/*
 * Offers a lazily built, softly cached singleton that forwards homework image recognition requests
 * to the HTTP proxy and runs them on RxJava's IO scheduler.
 */
package com.brirevan.camera.app.serve;

import android.content.Context;

import com.brirevan.camera.app.net.HomeworkHttpProxy;
import com.brirevan.camera.app.net.bean.HomeworkRecognizeNetBean;
import com.brirevan.camera.app.serve.interfaces.IHomeworkServe;

import java.lang.ref.SoftReference;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * className：HomeworkServeImpl
 * description：作业相关后台服务实现类
 *
 */

public class HomeworkServeImpl implements IHomeworkServe {
    private static final String TAG = "HomeworkServeImpl";

    private HomeworkHttpProxy mHomeworkHttpProxy;

    private volatile static SoftReference<HomeworkServeImpl> sSoftReference;

    /**
     * If the softly held referent has been collected, a new instance with a new proxy is made;
     * synchronized keeps two threads from doing this at the same time.
     */
    public synchronized static  HomeworkServeImpl getInstance(Context appContext) {
        if (sSoftReference == null) {
            sSoftReference = new SoftReference<>(new HomeworkServeImpl(appContext));
        }
        HomeworkServeImpl serviceProxy = sSoftReference.get();
        if (serviceProxy == null) {
            serviceProxy = new HomeworkServeImpl(appContext);
            sSoftReference = new SoftReference<>(serviceProxy);
        }
        return serviceProxy;
    }

    private HomeworkServeImpl(Context appContext) {
        mHomeworkHttpProxy = new HomeworkHttpProxy(appContext);
    }

    /**
     * 拿到图片路径，请求网络识别图片内容
     */
    @Override
    public Observable<HomeworkRecognizeNetBean> homeworkRecognize(String url) {
        // subscribeOn moves only the subscription work to the IO scheduler; results arrive on that
        // thread unless the caller adds observeOn.
        return mHomeworkHttpProxy.homeworkRecognize(url).subscribeOn(Schedulers.io());
    }
}
