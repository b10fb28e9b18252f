package com.brirevan.httplib;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.httplib.bean.AppInfo;
import com.brirevan.httplib.okhttp.OnGetAppInfoListener;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One OkHttp client for the app; retrofit services are built per base url. Each request carries the
 * app info, and requests not listed as no-need-monitor are logged with their result and time.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";
    /**
     * volatile so the double-checked lock never hands out a half-built manager.
     */
    private static volatile HttpManager sInstance;

    private final Context context;
    private final OkHttpClient okHttpClient;
    private final Map<String, Retrofit> retrofitMap = new HashMap<>();
    private volatile List<String> noNeedMonitor = new ArrayList<>();
    private volatile OnGetAppInfoListener onGetAppInfoListener;

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static HttpManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager(context);
                }
            }
        }
        return sInstance;
    }

    private HttpManager(Context context) {
        // The application context, so the singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
        // Interceptors run in the order added, so the monitor sees and times the request with the
        // app info headers already on it.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new AppInfoInterceptor())
                .addInterceptor(new MonitorInterceptor())
                .build();
    }

    /**
     * Paths (such as "/camera-service/file/upload/token") whose requests are not monitored.
     */
    public void setNoNeedMonitor(List<String> paths) {
        // A fresh copy swapped in whole, so later changes to the caller's list are not seen and
        // the interceptor never reads a list being filled. A null list throws.
        noNeedMonitor = new ArrayList<>(paths);
    }

    public void setOnGetAppInfoListener(OnGetAppInfoListener listener) {
        onGetAppInfoListener = listener;
    }

    /**
     * @return the retrofit service for the interface, against the base url
     */
    public <T> T request(String baseUrl, Class<T> service) {
        Retrofit retrofit;
        // HashMap is not thread-safe; the lock also keeps two threads from building two Retrofits
        // for one url.
        synchronized (retrofitMap) {
            retrofit = retrofitMap.get(baseUrl);
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build();
                retrofitMap.put(baseUrl, retrofit);
            }
        }
        // A new service proxy on each call; only the Retrofit is shared.
        return retrofit.create(service);
    }

    private class AppInfoInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Read once so a concurrent setter cannot change it between the check and the call.
            OnGetAppInfoListener listener = onGetAppInfoListener;
            AppInfo appInfo = listener == null ? null : listener.getAppInfo();
            // With no listener or no info, the request goes out without these headers.
            if (appInfo == null) {
                return chain.proceed(chain.request());
            }
            Request.Builder builder = chain.request().newBuilder()
                    .header("packageName", context.getPackageName())
                    .header("grey", String.valueOf(appInfo.getGrey()))
                    .header("encSwitch", String.valueOf(appInfo.getEncSwitch()));
            // OkHttp rejects a null header value, so version is only set when present.
            if (appInfo.getVersion() != null) {
                builder.header("version", appInfo.getVersion());
            }
            return chain.proceed(builder.build());
        }
    }

    private class MonitorInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String path = request.url().encodedPath();
            // Exact match on the encoded path, without query; a prefix or trailing slash does not
            // match.
            if (noNeedMonitor.contains(path)) {
                return chain.proceed(request);
            }
            // elapsedRealtime is monotonic, so clock changes do not skew the time.
            long start = SystemClock.elapsedRealtime();
            try {
                Response response = chain.proceed(request);
                LogUtil.i(TAG, request.method() + " " + path + " -> " + response.code() + " in "
                        + (SystemClock.elapsedRealtime() - start) + " ms");
                return response;
            } catch (IOException e) {
                LogUtil.w(TAG, request.method() + " " + path + " failed in "
                        + (SystemClock.elapsedRealtime() - start) + " ms: " + e);
                // Rethrown so the caller still sees the failure; only IOException is logged here.
                throw e;
            }
        }
    }
}
