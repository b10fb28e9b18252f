package com.brirevan.model.common.net;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.model.common.net.bean.ModelVersionRequestBean;
import com.brirevan.model.common.net.bean.ModelVersionResponseBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 模型相关网络访问
 *
 */
public interface IModelHttp {

    /**
     * 获取远程模型最新版本信息
     *
     * @param modelVersionRequestBeans 模型信息
     */
    @POST("/base-service/config/aimodel/fetch")
    Observable<NetBaseResult<List<ModelVersionResponseBean>>> fetchAiModelInfo(
        @Body List<ModelVersionRequestBean> modelVersionRequestBeans);

}
