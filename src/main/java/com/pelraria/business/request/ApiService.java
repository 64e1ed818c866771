package com.pelraria.business.request;

import com.pelraria.lib.retrofit2.Call;
import com.pelraria.lib.retrofit2.Response;
import com.pelraria.lib.retrofit2.b.d;
import com.pelraria.lib.retrofit2.b.e;
import com.pelraria.lib.retrofit2.b.f;
import com.pelraria.lib.retrofit2.b.o;
import com.pelraria.lib.retrofit2.b.u;
import com.pelraria.lib.retrofit2.b.w;

import java.util.Map;

import okhttp3.aa;
import rx.Observable;

/**
 * Every endpoint receives its URL per call rather than a fixed path in the annotation.
 */
public interface ApiService {
    @f
    Observable<String> getWithParams(@w String url, @u Map<String, String> params);

    @e
    @o
    Observable<Response<String>> postResponse(@w String url, @d Map<String, String> fieldMap);

    /**
     * Declared exactly like postResponse; the two differ only in name.
     */
    @e
    @o
    Observable<Response<String>> postResponseAlt(@w String url, @d Map<String, String> fieldMap);

    @f
    Call<aa> getRaw(@w String url);

    @e
    @o
    Call<String> postForString(@w String url, @d Map<String, String> fieldMap);
}
