/*
 * Fetches the latest server version of one model: the name goes into a one-element request list,
 * which is posted to the gateway through the IModelHttp Retrofit interface. HttpRxJavaCallback
 * then unwraps the base result, and the first response entry is emitted as the Observable's value.
 */
package com.brirevan.model.common.net;

import android.content.Context;

import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;
import com.brirevan.model.common.net.bean.ModelVersionRequestBean;
import com.brirevan.model.common.net.bean.ModelVersionResponseBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 模型 net 代理层
 *
 */
public class ModelHttpProxy extends HttpServiceProxy {

    public ModelHttpProxy(Context context) {
        super(context);
    }

    public Observable<ModelVersionResponseBean> fetchAiModelInfo(String name) {
        ModelVersionRequestBean modelVersionRequestBean = new ModelVersionRequestBean();
        modelVersionRequestBean.setName(name);
        List<ModelVersionRequestBean> modelVersionRequestBeans = new ArrayList<>();
        modelVersionRequestBeans.add(modelVersionRequestBean);

        // The gateway URL is looked up from the context each time this method runs.
        return httpClient.request(BaseUrlManager.getGatewayUrl(context),
                IModelHttp.class)
                .fetchAiModelInfo(modelVersionRequestBeans)
                .map(new HttpRxJavaCallback<>())
                .map(new Func1<List<ModelVersionResponseBean>, ModelVersionResponseBean>() {
                    @Override
                    public ModelVersionResponseBean call(List<ModelVersionResponseBean> modelVersionResponseBeans) {
                        // A null or empty list becomes an error on the stream instead of a null
                        // value, and any entries after the first are ignored.
                        if (modelVersionResponseBeans == null || modelVersionResponseBeans.size() <= 0) {
                            throw new RuntimeException("Server model version is null!");
                        }

                        return modelVersionResponseBeans.get(0);
                    }
                });
    }
}
