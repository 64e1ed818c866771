package android.support.shadow.vast;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

/**
 * Turns a fetched ad entity into the VastAd that the reward-video player plays and reports.
 */
public class VastAdConverter {

    /**
     * Null for a null entity.
     */
    public VastAd convert(NewsEntity newsEntity) {
        if (newsEntity == null) {
            return null;
        }
        return new VastAd(newsEntity);
    }
}
