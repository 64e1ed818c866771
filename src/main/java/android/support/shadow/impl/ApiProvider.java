/*
 * Supplies AdApi instances backed by one lazily built, process-wide Retrofit. The shared OkHttp
 * client has 15-second connect and read timeouts and passes every response through
 * ResponseBodyInterceptor before Gson parses it. The RxJava adapter lets AdApi methods return
 * RxJava types.
 */
package android.support.shadow.impl;

import android.support.shadow.interfaces.AdApi;
import android.support.shadow.interfaces.AdApiProvider;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiProvider implements AdApiProvider {

    private static Retrofit retrofit;


    @Override
    public AdApi getApi() {
        initRetrofit();
        // create builds a new proxy on each call, while the Retrofit instance and its client are
        // shared.
        return retrofit.create(AdApi.class);
    }

    private static void initRetrofit() {
        if (retrofit == null) {
            synchronized (ApiProvider.class) {
                if (retrofit == null) {
                    OkHttpClient okClient = new OkHttpClient.Builder()
                            .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                            .readTimeout(15000L, TimeUnit.MILLISECONDS)
                            .addInterceptor(new ResponseBodyInterceptor())
                            .build();

                    // Relative endpoint paths declared in AdApi resolve against this base URL.
                    Retrofit.Builder adapter = new Retrofit.Builder().
                            baseUrl("http://tt.cn/").
                            client(okClient);
                    adapter.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
                    adapter.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
                    retrofit = adapter.build();
                }
            }
        }
    }
}
