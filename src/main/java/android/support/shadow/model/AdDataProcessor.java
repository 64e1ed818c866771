/*
 * Post-processes news entities returned by ad requests: each entity gets a local ad type and an
 * ads object built from it by DownloadHelper. The instance is a lazily created, double-checked
 * singleton holding the application context. processInfo and processCacheResponse take the type
 * from AdUtils, and the cache path can also reorder title and summary so that the longer text
 * becomes the title. markAdTypes instead derives the type from the isdsp flag.
 */
package android.support.shadow.model;

import android.content.Context;
import android.support.shadow.bean.GLCacheAdResponce;
import android.support.shadow.bean.InformationEntity;
import android.support.shadow.download.DownloadHelper;
import android.support.shadow.utils.AdUtils;
import android.text.TextUtils;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

/**
 * 广告数据处理器
 */
public class AdDataProcessor {

    private static AdDataProcessor instance;
    private Context context;

    /**
     * 私有构造函数，用于创建单例实例。
     *
     * @param context 上下文
     */
    private AdDataProcessor(Context context) {
        // The application context is kept because the static instance lives beyond any single
        // caller.
        this.context = context.getApplicationContext();
    }

    /**
     * 获取AdDataProcessor单例实例。
     *
     * @param context 上下文
     *
     * @return AdDataProcessor实例
     */
    public static AdDataProcessor getInstance(Context context) {
        // The second null check inside the lock stops two threads that both saw null from building
        // two instances; the first caller's context is used and later contexts are ignored.
        if (instance == null) {
            synchronized (AdDataProcessor.class) {
                if (instance == null) {
                    instance = new AdDataProcessor(context);
                }
            }
        }
        return instance;
    }

    public void processInfo(InformationEntity info) {
        if (info == null) {
            return;
        }

        // Sets the type on the same list the loop below walks; null entries are skipped here.
        setLocalAdTypes(info.getData());

        List<NewsEntity> dataList = info.getData();
        if (dataList != null && !dataList.isEmpty()) {
            for (NewsEntity entity : dataList) {
                entity.adsObject = DownloadHelper.fromNewsEntity(entity);
            }
        }
    }

    public void processCacheResponse(GLCacheAdResponce response, boolean addUtm) {
        if (response == null) {
            return;
        }

        setLocalAdTypes(response.getData());

        List<NewsEntity> dataList = response.getData();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        for (NewsEntity entity : dataList) {
            if (addUtm) {
                // 标题取较长文本，摘要取较短文本
                String topic = entity.getTopic();
                String summary = entity.getSummary();
                // Both values are read before either setter runs, so the summary is still chosen
                // from the original pair; for example, topic "Hi" and summary "Hello" become topic
                // "Hello" and summary "Hi".
                entity.setTopic(pickText(topic, summary, true));
                entity.setSummary(pickText(topic, summary, false));
            }
            entity.adsObject = DownloadHelper.fromNewsEntity(entity);
        }
    }

    private void setLocalAdTypes(List<NewsEntity> list) {
        if (list == null) {
            return;
        }

        for (NewsEntity entity : list) {
            if (entity != null) {
                entity.setLocalAdType(AdUtils.getAdSourceKind(entity));
            }
        }
    }

    /**
     * Returns the longer text when picked is true and the shorter one otherwise. On equal lengths,
     * picked returns text2 and not picked returns text1, so the two calls never give the same
     * string for a non-empty pair. If only one text is non-empty it is returned either way, and
     * two empties give "".
     */
    protected String pickText(String text1, String text2, boolean picked) {
        if (!TextUtils.isEmpty(text1) && !TextUtils.isEmpty(text2)) {
            if (picked) {
                return text1.length() > text2.length() ? text1 : text2;
            }
            return text1.length() > text2.length() ? text2 : text1;
        } else if (!TextUtils.isEmpty(text1)) {
            return text1;
        } else if (!TextUtils.isEmpty(text2)) {
            return text2;
        }
        return "";
    }

    public <T> void markAdTypes(List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }

        for (T obj : entities) {
            // Elements that are not NewsEntity are left untouched.
            if (obj instanceof NewsEntity) {
                NewsEntity entity = (NewsEntity) obj;

                // Any isdsp value other than exactly "1", including null, maps to type 2.
                int localAdType = "1".equals(entity.getIsdsp()) ? 1 : 2;
                entity.setLocalAdType(localAdType);

                entity.adsObject = DownloadHelper.fromNewsEntity(entity);

            }
        }
    }
}
