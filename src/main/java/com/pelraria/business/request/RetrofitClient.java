/*
 * Builds Retrofit service proxies over one shared OkHttpClient created when the class loads. The
 * static block picks the client by AppContextProvider.isDebug: debug builds start Stetho and add
 * full body logging plus the Stetho network interceptor, release builds get only the 15-second
 * connect and read timeouts. createService and createServiceAlt differ only in the converter, Gson
 * versus scalars, and both add the RxJava call adapter.
 */
package com.pelraria.business.request;

import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.pelraria.business.AppContextProvider;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RetrofitClient {
    private static OkHttpClient okHttpClient;
    private static Map<Integer, OkHttpClient> clientCache = new ConcurrentHashMap<>();

    static {
        // Runs once, on first use of the class, so the debug choice is fixed for the process.
        if (AppContextProvider.isDebug()) {
            Stetho.initializeWithDefaults(AppContextProvider.getContext());
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(logging)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .readTimeout(15000L, TimeUnit.MILLISECONDS)
                    .build();
        } else {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                    .readTimeout(15000L, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * Builds a new Retrofit instance on every call; only the OkHttpClient is shared.
     */
    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://travel.example/")
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }

    /**
     * The scalars converter turns bodies into plain String values, matching ApiService methods
     * that return String.
     */
    public static <S> S createServiceAlt(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://travel.example/")
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
