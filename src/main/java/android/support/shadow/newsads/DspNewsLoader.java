/*
 * Loads DSP ads through an AdInfoRequest. After the base launch report it forces an ad count of at
 * least one, sets the ad type from the channel, and starts the request. Results are tagged with
 * the request info. A null or empty list triggers onEmpty and a failure report; otherwise onLoaded
 * is called and a success report with the count is sent.
 */
package android.support.shadow.newsads;

import android.support.shadow.interfaces.NewsListCallback;
import android.support.shadow.model.AdInfoRequest;
import android.support.shadow.model.AdRequestInfo;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public class DspNewsLoader extends BaseAdLoader<NewsEntity, NewsEntity> {

    @Override
    public void loadAd(final AdRequestInfo position, final AdLoadCallback<NewsEntity> callback) {
        super.loadAd(position, callback);

        int adCount = position.adCount;
        if (adCount < 1) {
            position.adCount = 1;
        }

        String channel = position.channel;
        // Channel "dsp2" gives type 2 and anything else type 1; the channel is then rewritten to
        // "dsp", so loading the same info again yields type 1.
        position.adType = "dsp2".equals(channel) ? 2 : 1;
        position.channel = "dsp";

        AdInfoRequest adInfoRequest = new AdInfoRequest(position, new NewsListCallback() {
            @Override
            public void onNewsLoaded(List<NewsEntity> newsEntityList) {

                List<NewsEntity> finalAds = convertList(newsEntityList, position);
                if (finalAds == null || finalAds.isEmpty()) {
                    callback.onEmpty();
                    reportFailure(position, -1, "unknown");
                } else {
                    callback.onLoaded(finalAds);
                    // 上报当前请求完成上报（通知服务端）
                    reportSuccess(position, finalAds.size());
                }
            }
        });

        adInfoRequest.start();
    }

    @Override
    public NewsEntity convert(NewsEntity newsEntity, AdRequestInfo position) {
        if (newsEntity == null) return null;
        // Attaches the request info so each entity carries the request that produced it.
        newsEntity.requestInfo = position;

        return newsEntity;
    }
}
