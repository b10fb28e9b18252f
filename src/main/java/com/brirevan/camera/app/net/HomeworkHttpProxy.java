package com.brirevan.camera.app.net;

import android.content.Context;

import com.brirevan.camera.app.net.bean.HomeworkRecognizeNetBean;
import com.brirevan.camera.app.net.interfaces.IHomeworkHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;

/**
 * 作业识别相关Http接口代理类
 *
 */
public class HomeworkHttpProxy extends HttpServiceProxy {

    public HomeworkHttpProxy(Context context) {
        super(context);
        // Network setup is tried on every construction, before any request is built.
        NetManager.getInstance(context).tryInitNet();
    }

    /**
     * 上传作业图片，返回识别结果
     *
     * @param filePath 图片路径
     */
    public Observable<HomeworkRecognizeNetBean> homeworkRecognize(String filePath) {
        File file = new File(filePath);
        // Sent as part "file" under the file's own name and always typed image/jpeg. OkHttp reads
        // the file only when the body is written, so a missing file fails then.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        // The response goes through HttpRxJavaCallback before it reaches the subscriber as the
        // bean.
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), IHomeworkHttp.class)
                .homeworkRecognize(part).map(new HttpRxJavaCallback<>());
    }
}
