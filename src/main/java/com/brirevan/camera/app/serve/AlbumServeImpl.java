/*
 * Gives callers one shared facade over the album HTTP proxy, whose only operation fetches cache
 * threshold configs as an RxJava Observable.
 */
package com.brirevan.camera.app.serve;

import android.content.Context;

import com.brirevan.camera.app.data.bean.ConfigBean;
import com.brirevan.camera.app.net.AlbumServiceHttpProxy;
import com.brirevan.camera.app.serve.interfaces.IAlbumServe;

import java.lang.ref.SoftReference;
import java.util.List;

import rx.Observable;

/**
 * <p>
 * <b>@description 云相册后台服务</b> <br>
 */

public class AlbumServeImpl implements IAlbumServe {

    private static final String TAG = "AlbumServeImpl";

    private final AlbumServiceHttpProxy albumServiceHttpProxy;

    /**
     * Held softly so the garbage collector may drop the instance under memory pressure;
     * getInstance then rebuilds it.
     */
    private volatile static SoftReference<AlbumServeImpl> sSoftReference;


    public synchronized static AlbumServeImpl getInstance(Context appContext){
        if(sSoftReference == null){
            sSoftReference = new SoftReference<>(new AlbumServeImpl(appContext));
        }
        // The referent can already be cleared here, even right after creation, so the null check
        // below makes a fresh instance and stores a new reference.
        AlbumServeImpl dataHandler = sSoftReference.get();
        if(dataHandler == null){
            dataHandler = new AlbumServeImpl(appContext);
            sSoftReference = new SoftReference<>(dataHandler);
        }
        return dataHandler;
    }

    private AlbumServeImpl(Context appContext){
        albumServiceHttpProxy = new AlbumServiceHttpProxy(appContext);
    }

    @Override
    public Observable<List<ConfigBean>> pullThreshold(List watchBindBeanList){
        return albumServiceHttpProxy.pullCacheThreshold(watchBindBeanList);
    }
}
