/*
 * Builds one APIService on the first request and reuses it. An OkHttp interceptor copies the token
 * from TokenStore into a "token" header on each request. Retrofit delivers callbacks through the
 * main looper, so HttpCallback and UI code run on the main thread.
 */
package com.valrira.pmlearning.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口：服务器地址取自系统属性 pmlearning.api（默认为线上地址），每个请求带上 token，回调在主线程执行
 */
public class RetrofitClient {
    public static final String BASE_URL_PROPERTY = "pmlearning.api";
    private static final String BASE_URL = "https://api.school.example/";
    private static APIService apiService;

    /**
     * synchronized keeps two first calls from building two clients. The base URL is read only
     * here, so changing the property later has no effect.
     */
    public static synchronized APIService getAPIService() {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder()
                            .header("token", TokenStore.getTokenStore().getToken())
                            .build();
                    return chain.proceed(request);
                }
            }).build();
            apiService = new Retrofit.Builder()
                    .baseUrl(System.getProperty(BASE_URL_PROPERTY, BASE_URL))
                    .client(client)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(APIService.class);
        }
        return apiService;
    }
}
