/*
 * Declares the Retrofit endpoints the ad code calls. Every method takes its full target URL
 * through @Url, so none of them depends on a fixed path. The GET methods fetch a page as a raw
 * body, optionally with a custom User-Agent header. The POST methods send form-encoded field maps
 * and return a raw body, a parsed response bean, or an RxJava Observable declared over String.
 */
package android.support.shadow.interfaces;

import android.support.shadow.bean.GLCacheAdResponce;
import android.support.shadow.bean.InformationEntity;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.Call;

import java.util.Map;

import okhttp3.ResponseBody;

public interface AdApi {

    /**
     * @param pageUrl 页面地址
     */
    @GET Call<ResponseBody> getAdPage(@Url String pageUrl);

    /**
     * @param pageUrl 页面地址
     * @param agent User-Agent
     */
    @GET Call<ResponseBody> getAdPageWithAgent(@Url String pageUrl,
            @Header("User-Agent") String agent);

    @FormUrlEncoded
    @POST Call<ResponseBody> postAdStat(@Url String pageUrl,
            @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST Call<InformationEntity> postInformation(@Url
            String pageUrl, @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST Call<GLCacheAdResponce> postCacheAd(@Url String sPageUrl, @FieldMap Map<String, String> map);

    @FormUrlEncoded @POST Call<ResponseBody>  postAdConfig(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded @POST rx.Observable<String> fetchNewsList(@Url String url, @FieldMap Map<String, String> params);
}
