/*
 * Retrofit interface whose every method takes its target address through @Url. Observable return
 * types need the RxJava call adapter RetrofitClient adds; GET methods send the map as query
 * params, POST methods as form fields.
 */
package com.pelraria.business.request;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.ResponseBody;
import rx.Observable;

public interface ApiService {
    @GET
    Observable<String> getWithParams(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<Response<String>> postResponse(@Url String url, @FieldMap Map<String, String> fieldMap);

    /**
     * Declared the same as postResponse; only the name differs.
     */
    @FormUrlEncoded
    @POST
    Observable<Response<String>> postResponseAlt(@Url String url, @FieldMap Map<String, String> fieldMap);

    @GET
    Call<ResponseBody> getRaw(@Url String url);

    @FormUrlEncoded
    @POST
    Call<String> postForString(@Url String url, @FieldMap Map<String, String> fieldMap);
}
