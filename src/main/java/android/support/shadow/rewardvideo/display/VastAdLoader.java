package android.support.shadow.rewardvideo.display;

import android.app.Activity;
import android.content.Intent;
import android.support.shadow.AdConfig;
import android.support.shadow.model.AdDataProcessor;
import android.support.shadow.model.AdInfoRequest;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.model.AdSource;
import android.support.shadow.model.RealtimeAdRequest;
import android.support.shadow.interfaces.NewsListCallback;
import android.support.shadow.rewardvideo.cache.CacheEntry;
import android.support.shadow.rewardvideo.listener.DataCallback;
import android.support.shadow.rewardvideo.view.activity.RewardVideoAdActivity;
import android.support.shadow.vast.VastAd;
import android.support.shadow.vast.VastAdConverter;
import android.text.TextUtils;

import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * VAST广告加载器
 */
public class VastAdLoader implements Observer {
    public static long cacheTimeoutMs = 30 * 60 * 1000;
    private VastAd vastAd;
    private AdRequestInfo requestInfo;
    private DataCallback callback;

    public VastAdLoader(AdRequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public void load(final DataCallback<VastAdLoader> callback) {
        this.callback = callback;

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        subscription = buildObservable().subscribe(new Action1<VastAd>() {
            @Override
            public void call(VastAd ad) {
                if (ad != null && ad.getNewsEntity() != null &&
                        !TextUtils.isEmpty(ad.getNewsEntity().getVideo_link())) {
                    vastAd = ad;
                    if (VastAdLoader.this.callback != null) {
                        CacheEntry<VastAdLoader> entry = new CacheEntry<>();
                        entry.payload = VastAdLoader.this;
                        entry.source = VastAdLoader.this.requestInfo.channel;
                        VastAdLoader.this.callback.onData(entry);
                    }
                } else {
                    if (VastAdLoader.this.callback != null) {
                        VastAdLoader.this.callback.onError("");
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (VastAdLoader.this.callback != null) {
                    VastAdLoader.this.callback.onError("");
                }
            }
        });
    }

    public void show(Activity activity) {
        if (vastAd != null) {
            AppEventHub.getInstance().addObserver(this);
            RewardVideoAdActivity.launch(vastAd);
            Intent intent = new Intent(activity, RewardVideoAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    private Subscription subscription;

    private rx.Observable<VastAd> buildObservable() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<NewsEntity>() {
            @Override
            public void call(final Subscriber<? super NewsEntity> subscriber) {
                requestInfo.adType = 2;
                NewsListCallback listener = new NewsListCallback() {
                    @Override
                    public void onNewsLoaded(List<NewsEntity> newsEntities) {
                        if (newsEntities != null && !newsEntities.isEmpty()) {
                            subscriber.onNext(newsEntities.get(0));
                        } else {
                            subscriber.onNext(null);
                        }
                    }
                };
                if ("union".equals(requestInfo.channel)) {
                    requestInfo.extra = "1";
                    new RealtimeAdRequest(requestInfo, listener).run();
                } else {
                    new AdInfoRequest(requestInfo, listener).run();
                }
            }
        }).map(new Func1<NewsEntity, VastAd>() {
            @Override
            public VastAd call(NewsEntity newsEntity) {
                return toVastAd(newsEntity);
            }

            public VastAd toVastAd(NewsEntity newsEntity) {
                if (newsEntity == null) {
                    return null;
                }
                List<NewsEntity> list = new ArrayList<>();
                list.add(newsEntity);

                AdDataProcessor.getInstance(AdConfig.getContext()).markAdTypes(list);
                AdSource source = requestInfo.source;
                newsEntity.setLocalPageType(source != null ? source.title : "");
                newsEntity.setLocalAdPosition(4);
                newsEntity.setLocalNewsType("null");
                newsEntity.setLocalFromUrl("null");
                newsEntity.setLocalPageNum("1");
                newsEntity.setLocalAdIdx("1");
                newsEntity.setRequestAdType(requestInfo.channel);
                newsEntity.setLocalGameType(source != null ? source.label : "");
                newsEntity.requestInfo = requestInfo;
                // vivo渠道使用模板4
                if (UserManager.getAppQid().startsWith("vivo")) {
                    newsEntity.setTemplate("4");
                }


                VastAd vastAd = new VastAdConverter().convert(newsEntity);
                if (vastAd != null) {
                    vastAd.setAdType(12);
                }
                return vastAd;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void update(Observable o, Object arg) {
        try {
            if (arg != null) {
                AccountAction action = (AccountAction) arg;
                if (action.getType() == 11) {
                    if (callback != null) {
                        callback.onComplete(((Boolean) action.getData()).booleanValue());
                    }
                    AppEventHub.getInstance().deleteObserver(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 缓存有效性
    public boolean isValid(long time) {
        if (vastAd == null) {
            return false;
        }
        if ("dsp2".equals(vastAd.getRequestAdType())) {
            NewsEntity entity = vastAd.getNewsEntity();
            return entity.beforeCacheTime() // 缓存时间
                    && entity.beforeRealEndTime(); // 真实结束时间
        } else {
            return System.currentTimeMillis() - time < cacheTimeoutMs;
        }
    }
}
