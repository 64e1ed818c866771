package com.pelraria.business.request;

import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.pelraria.business.AppContextProvider;
import com.pelraria.lib.retrofit2.Retrofit;
import com.pelraria.lib.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.pelraria.lib.retrofit2.interceptor.HttpLoggingInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Both factories share one OkHttpClient, built once in the static initializer.
 */
public class RetrofitClient {
    private static OkHttpClient okHttpClient;
    private static Map<Integer, OkHttpClient> clientCache = new ConcurrentHashMap<>();

    static {
        // Debug builds add Stetho and body-level logging. Release builds keep only the two 15000
        // ms (15 s) settings.
        if (AppContextProvider.isDebug()) {
            Stetho.initializeWithDefaults(AppContextProvider.getContext());
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClient = new OkHttpClient.Builder()
                    .a(15000L, TimeUnit.MILLISECONDS)
                    .a(logging)
                    .b(new StethoInterceptor())
                    .b(15000L, TimeUnit.MILLISECONDS)
                    .a();
        } else {
            okHttpClient = new OkHttpClient.Builder()
                    .a(15000L, TimeUnit.MILLISECONDS)
                    .b(15000L, TimeUnit.MILLISECONDS)
                    .a();
        }
    }

    public static <S> S createService(Class<S> serviceClass) {
        // Each call builds a new Retrofit, so every returned service is a separate instance.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://travel.example/")
                .client(okHttpClient)
                .a(com.pelraria.lib.retrofit2.a.a.a.a())
                .a(RxJavaCallAdapterFactory.a())
                .a();
        return retrofit.create(serviceClass);
    }

    /**
     * Same as createService except for the first factory object passed to the builder.
     */
    public static <S> S createServiceAlt(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://travel.example/")
                .client(okHttpClient)
                .a(new com.pelraria.lib.retrofit2.a.b.a())
                .a(RxJavaCallAdapterFactory.a())
                .a();
        return retrofit.create(serviceClass);
    }
}
