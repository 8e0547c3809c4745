/*
 * Builds a Retrofit request service on an OkHttp client and makes the daily info request available
 * as an RxJava Observable of DailyInfo.
 */
package me.garsavio.cypedometer.networks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * 今日资讯资源.
 */
public class DailyInfoResource {

    private final DailyRequestService requestService;

    private DailyInfoResource(final Context context) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, without headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        GarsavioInterceptor garsavioInterceptor = new GarsavioInterceptor(context);
        // The builder's a method takes GarsavioInterceptor first and the logger second, so the
        // logger sees the request after GarsavioInterceptor.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().a(garsavioInterceptor).a(logging).build();
        Gson gson = new GsonBuilder().create();
        // Gson turns response bodies into objects, and the RxJava adapter lets service methods
        // return Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(DailyRequestService.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        requestService = retrofit.create(DailyRequestService.class);
    }

    /**
     * 获取今日资讯数据.
     */
    private Observable<DailyInfo> getDailyInfo() {
        // No request is sent until the returned Observable is subscribed.
        return requestService.getDailyInfo();
    }
}
