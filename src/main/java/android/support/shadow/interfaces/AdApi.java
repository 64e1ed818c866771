package android.support.shadow.interfaces;

import android.support.shadow.bean.GLCacheAdResponce;
import android.support.shadow.bean.InformationEntity;

import com.pelraria.lib.retrofit2.b.d;
import com.pelraria.lib.retrofit2.b.e;
import com.pelraria.lib.retrofit2.b.f;
import com.pelraria.lib.retrofit2.b.i;
import com.pelraria.lib.retrofit2.b.o;
import com.pelraria.lib.retrofit2.b.w;
import com.pelraria.lib.retrofit2.b_2;

import java.util.Map;

import okhttp3.aa;

/**
 * Each call takes its target address as the first argument, so callers choose the host per
 * request; the map variants carry request fields as string pairs.
 */
public interface AdApi {

    /**
     * @param pageUrl 页面地址
     */
    @f b_2<aa> getAdPage(@w String pageUrl);

    /**
     * @param pageUrl 页面地址
     * @param agent User-Agent
     */
    @f b_2<aa> getAdPageWithAgent(@w String pageUrl,
            @i(a = "User-Agent") String agent);

    @e
    @o b_2<aa> postAdStat(@w String pageUrl,
            @d Map<String, String> params);

    @e
    @o b_2<InformationEntity> postInformation(@w
            String pageUrl, @d Map<String, String> params);

    @e @o b_2<GLCacheAdResponce> postCacheAd(@w String sPageUrl, @d Map<String, String> map);

    @e @o b_2<aa>  postAdConfig(@w String url, @d Map<String, String> map);

    @e @o rx.b_2<String> fetchNewsList(@w String url, @d Map<String, String> params);
}
