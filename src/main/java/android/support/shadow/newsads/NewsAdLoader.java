/*
 * Loads ads through AllianceAdRequest after the base launch report, forcing an ad count of at
 * least one. On success the list is tagged with the request info, a success report is sent, and
 * the callback receives the list even when it is empty. On failure a failure report is sent and
 * onEmpty is called.
 */
package android.support.shadow.newsads;

import android.support.shadow.interfaces.NewsLoadCallback;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.model.AllianceAdRequest;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public class NewsAdLoader extends BaseAdLoader<NewsEntity, NewsEntity> {

    @Override
    public void loadAd(final AdRequestInfo position, final AdLoadCallback<NewsEntity> callback) {
        super.loadAd(position, callback);
        int adCount = position.adCount;
        if (adCount < 1) {
            position.adCount = 1;
        }

        AllianceAdRequest allianceAdRequest = new AllianceAdRequest(position, new NewsLoadCallback() {
            @Override
            public void onLoaded(List<NewsEntity> list) {
                List<NewsEntity> finalAds = convertList(list, position);
                // 上报当前请求完成上报（通知服务端）
                reportSuccess(position, list == null ? 0 : finalAds.size());

                callback.onLoaded(finalAds);
            }

            @Override
            public void onLoadFailed() {
                reportFailure(position, -1, "unknown");

                callback.onEmpty();
            }
        });

        allianceAdRequest.loadAllianceAds();
    }

    @Override
    public NewsEntity convert(NewsEntity newsEntity, AdRequestInfo position) {
        if (newsEntity == null) return null;
        newsEntity.requestInfo = position;

        return newsEntity;
    }

}
