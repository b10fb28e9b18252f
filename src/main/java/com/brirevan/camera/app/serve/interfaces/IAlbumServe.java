package com.brirevan.camera.app.serve.interfaces;

import com.brirevan.camera.app.data.bean.ConfigBean;

import java.util.List;

import rx.Observable;

/**
 * <p>描述：针对相册模块数据进行操作的业务类抽象接口。</p>
 */
public interface IAlbumServe {

    /**
     * 获取后台配置的指标值集合
     *
     * @param sources 参与判定降评的配置来源集合。
     * @return 配置指标值集合
     */
    Observable<List<ConfigBean>> pullThreshold(List sources);
}
