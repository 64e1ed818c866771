package android.support.shadow.impl;

import android.support.shadow.interfaces.AdApi;
import android.support.shadow.interfaces.AdApi2;

import com.pelraria.lib.retrofit2.Retrofit;
import com.pelraria.lib.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiProvider implements AdApi2 {

    private static Retrofit retrofit;


    @Override
    public AdApi getApi() {
        initRetrofit();
        return retrofit.create(AdApi.class);
    }

    private static void initRetrofit() {
        if (retrofit == null) {
            synchronized (ApiProvider.class) {
                if (retrofit == null) {
                    OkHttpClient okClient = new OkHttpClient.Builder()
                            .a(15000L, TimeUnit.MILLISECONDS)
                            .b(15000L, TimeUnit.MILLISECONDS)
                            .a(new ResponseBodyInterceptor())
                            .build();

                    Retrofit.Builder adapter = new Retrofit.Builder().
                            baseUrl("http://tt.cn/").
                            client(okClient);
                    adapter.a(com.pelraria.lib.retrofit2.a.a.a.a());
                    adapter.addCallAdapterFactory(RxJavaCallAdapterFactory.a());
                    retrofit = adapter.build();
                }
            }
        }
    }
}
