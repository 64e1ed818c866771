/*
 * Inflates an ad layout into a given container, requests an ad for its position key from the
 * registered NewsAdManager, and fills the title, description, image and action text from the
 * returned NewsEntity. load() is normally reached through onAttached(), and the loaded and loading
 * flags stop it from starting a new request while one is pending or after a result has arrived.
 * When data arrives, bindData() fills the views and aligns the title bar to the image frame.
 * setupClicks() then picks a click path by entity type: AdHelper for TTFeedAdNews,
 * GdtNativeAdBinder for entities carrying NativeUnifiedADData, and plain listeners with posted
 * events for all others.
 */
package android.support.shadow.view.shape;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.shadow.click.AdEventPoster;
import android.support.shadow.interfaces.AdInteractionListener;
import android.support.shadow.interfaces.AdStateCallback;
import android.support.shadow.manager.AdManager;
import android.support.shadow.manager.AdManagerRegistry;
import android.support.shadow.manager.NewsAdManager;
import android.support.shadow.model.AdSource;
import android.support.shadow.utils.AdUtils;
import android.support.shadow.view.ImageLayoutWithAnim;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ots.flavor.csj.AdHelper;
import com.android.ots.flavor.csj.TTFeedAdNews;
import com.android.ots.flavor.gdt.GdtNativeAdBinder;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告展示View的基类
 */
public abstract class AbstractShapeAdView extends BaseShapeAd {
    /**
     * 信息被成功回调
     */
    private boolean loaded = false;

    /**
     * 广告是否正在加载中
     */
    private boolean loading = false;

    /**
     * 是否开启了消息加载
     */
    private boolean loadEnabled = true;
    /**
     * Because inflate is given a parent, it returns that parent, so this is the container itself
     * and not the layout's root. findViewById, setVisibility, the touch recorder and the click
     * listeners all act on the container.
     */
    public View rootView;
    protected ImageLayoutWithAnim imageLayout;
    private NativeAdContainer adContainer;
    /**
     * Set only by setExtraClickViews with a non-empty list and null until then, so every click
     * path checks it before adding entries.
     */
    private List<View> extraClickViews;
    private String positionKey;
    private LinearLayout titleBar;
    private TextView titleView;
    private TextView descView;
    private TextView operationView;//文案

    /**
     * The order matters. The layout must be inflated before onCreateContainer and initViews look
     * for children, and the touch recorder on rootView supplies the clickInfo that the plain click
     * path posts.
     */
    public AbstractShapeAdView(ViewGroup container, String positionKey) {
        super(positionKey, container);
        this.positionKey = positionKey;
        rootView = LayoutInflater.from(container.getContext()).inflate(getLayoutId(), container);
        onCreateContainer(container);
        bindTouchListener(rootView);
        initViews();
    }

    /**
     * A lookup returns null when a subclass layout lacks that id, which is why bindData and
     * setupClicks test each view before use.
     */
    private void initViews() {
        titleBar = rootView.findViewById(R.id.adv_title_bar);
        titleView = rootView.findViewById(R.id.tv_title);
        descView = rootView.findViewById(R.id.tv_desc);
        imageLayout = rootView.findViewById(R.id.imageLayout);
        operationView = rootView.findViewById(R.id.tv_operation);
        adContainer = rootView.findViewById(R.id.container);
    }

    /**
     * Hook that runs right after inflation and before the child views are looked up; it is empty
     * by default.
     */
    protected void onCreateContainer(ViewGroup container) {

    }

    @Override
    public void bindData(NewsEntity entity) {
        // Called before the null check, so subclasses also see null entities; MineShapeAdView uses
        // it to style the image before it is filled.
        onBindEntity(rootView, entity);

        if (entity == null) return;

        // Counted before the finishing-Activity check, so the count goes up even when binding
        // stops there.
        entity.increaseExposureCount();

        View root = rootView;
        if (root == null) return;

        // 宿主Activity已结束时不再绑定
        Context context = root.getContext();
        // isDestroyed only exists from API 17, hence the version guard; below that only
        // isFinishing is checked. Contexts that are not an Activity always pass.
        if ((context instanceof Activity) && (((Activity) context).isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()))) {
            return;
        }

        if (imageLayout != null) {
            imageLayout.setData(entity);
        }

        if (titleView != null) {
            String topic = entity.getTopic();
            titleView.setText(topic);
        }

        if (descView != null) {
            String desc = entity.getDesc();
            // An empty description leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(desc)) descView.setText(desc);
        }

        if (operationView != null) {
            // Maps the download flag to a style: "1" gives 1, "2" gives 2, and anything else, null
            // included, gives 3. Null cannot throw because the literal is the receiver of equals.
            int btnTxtstyle = "1".equals(entity.getIsdownload()) ? 1 :
                    "2".equals(entity.getIsdownload()) ? 2 : 3;
            AdUtils.setActionText(operationView, btnTxtstyle, isFullScreen());
        }

        // Done after imageLayout.setData, so the frame width is read once the image has its data.
        adjustTitleMargin();

        setupClicks(entity);

        onEntityBound(rootView, entity);
    }

    protected boolean isFullScreen() {
        return false;
    }

    /**
     * 标题栏左边距与图片框宽度对齐
     */
    private void adjustTitleMargin() {
        if (titleBar != null && imageLayout != null) {
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            // The margin is only changed when the title bar's parent is a RelativeLayout; it is
            // written into the existing params in place.
            if (params instanceof RelativeLayout.LayoutParams) {
                int marginLeft = imageLayout.getFrameWidth();
                ((RelativeLayout.LayoutParams) params).leftMargin = marginLeft;
            }
        }
    }

    /**
     * The entity type is checked in order: TTFeedAdNews first, then an attached
     * NativeUnifiedADData, then the fallback for everything else.
     */
    private void setupClicks(final NewsEntity entity) {

        if (entity instanceof TTFeedAdNews) {
            List<View> clickViews = new ArrayList<>();
            // rootView and each non-null extra view are registered as click targets.
            clickViews.add(rootView);
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(rootView);

            if (extraClickViews != null && !extraClickViews.isEmpty()) {
                for (View v : extraClickViews) {
                    if (v != null) {
                        clickViews.add(v);
                        creativeViews.add(v);
                    }
                }
            }
            // The cast holds because rootView is the container. Every callback is forwarded to
            // adListener when one is set, and both click variants report onAdClick.
            AdHelper.bindNativeAd(entity, (ViewGroup) rootView, clickViews, new AdInteractionListener() {

                @Override
                public void onCreativeClick(View view) {
                    if (adListener != null) {
                        adListener.onAdClick();
                    }
                }

                @Override
                public void onClick(View view) {
                    if (adListener != null) {
                        adListener.onAdClick();
                    }
                }

                @Override
                public void onShow() {
                    if (adListener != null) {
                        adListener.onAdShow();
                    }
                }
            });

        } else if (entity.getLocalThirdPartyAdEntity() instanceof NativeUnifiedADData) {
            // Unlike the TTFeedAdNews path, rootView is not a click target here; only the image,
            // the action text and the extra views are.
            List<View> clickViews = new ArrayList<>();
            if (imageLayout != null) {
                clickViews.add(imageLayout);
            }
            if (operationView != null) {
                clickViews.add(operationView);
            }

            if (extraClickViews != null && !extraClickViews.isEmpty()) {
                for (View v : extraClickViews) {
                    if (v != null) {
                        clickViews.add(v);
                    }
                }
            }

            if (adContainer != null) {
                // Deferred to the container's message queue, so the label params built from the
                // image view and the binding run after bindData returns. Nothing is bound when the
                // layout has no container id.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // flp stays null when there is no image layout, and that null is passed on
                        // to the binder.
                        FrameLayout.LayoutParams flp = null;
                        if (imageLayout != null) {
                            flp = AdUtils.buildAdLabelParams(adContainer, imageLayout.getImageView());
                        }
                        GdtNativeAdBinder.bindNativeAd(rootView.getContext(), entity, clickViews, adContainer, flp, new AdStateCallback() {
                            @Override
                            public void onAdReady() {
                                if (adListener != null) {
                                    adListener.onAdClick();
                                }
                            }

                            @Override
                            public void onAdError() {
                                if (adListener != null) {
                                    adListener.onAdShow();
                                }
                            }

                        });
                    }
                });
            }
        } else {
            // One listener is shared by rootView and every extra view, so a tap on any of them is
            // handled the same way.
            View.OnClickListener goneBtnClk = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Local ad source 5 goes to onShow, which BaseShapeAd leaves empty. Other
                    // sources post a full click event with clickInfo, which holds the latest
                    // recorded press or is null if none was recorded.
                    if (5 == entity.getLocalAdSource()) {
                        onShow(rootView.getContext(), entity);
                    } else {
                        boolean isOperationView = false;
                        // Only rootView and the extra views get this listener, so v can only be
                        // the action text when that view was passed in as an extra view.
                        if (v.getId() == R.id.tv_operation) {
                            isOperationView = true;
                        }
                        AdEventPoster.postFull(-1, rootView, clickInfo, entity, isOperationView);
                    }
                    if (adListener != null) {
                        adListener.onAdClick();
                    }
                }
            };
            rootView.setOnClickListener(goneBtnClk);
            if (extraClickViews != null && !extraClickViews.isEmpty()) {
                for (View v : extraClickViews) {
                    if (v != null) {
                        v.setOnClickListener(goneBtnClk);
                    }
                }
            }
            // This runs at bind time, not on a click. Source 5 is handed to onEntityClicked, other
            // sources get two event posts, and onAdShow then fires at once for this path.
            if (5 == entity.getLocalAdSource()) {
                onEntityClicked(entity);
            } else {
                AdEventPoster.postSimple(-1, entity);
                AdEventPoster.postWithView(-1, rootView, entity);
            }

            if (adListener != null) {
                adListener.onAdShow();
            }
        }
    }

    /**
     * Hook called first in bindData, even when the entity is null.
     */
    protected void onBindEntity(View view, NewsEntity entity) {
    }

    /**
     * View对象绑定后调用，用于设置一些额外的效果
     */
    protected void onEntityBound(View sourceView, NewsEntity entity) {
    }

    @Override
    public void onAttached() {
        // Reattaching after a request has started or a result has arrived does nothing.
        if (loadEnabled && !loading && !loaded) {
            load();
        }
    }

    /**
     * Mirrors the accept filter in load(). A null entity hides the container; otherwise page info
     * from a fresh AdSource with priority -1 is applied and the entity is bound.
     */
    @Override
    public void onEntityReady(NewsEntity entity) {
        loaded = true;
        if (entity == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        loading = false;

        AdSource mSource = new AdSource(positionKey);
        mSource.priority = -1;
        AdUtils.applyPageInfo(entity, mSource);
        bindData(entity);
    }

    @Override
    public void load() {
        // Repeated calls from onAttached and MultiShapeProfitView.loadIfAttached return here once
        // a request is under way.
        if (loaded || loading) {
            return;
        }
        loading = true;
        // The manager is looked up by the same key that was given to the constructor.
        NewsAdManager adManager = AdManagerRegistry.getManager(positionKey);
        final AdSource mSource = new AdSource(positionKey);
        mSource.priority = -1;
        // The filter also acts as the result callback, where true takes the entity. While the
        // Activity is finishing or destroyed it rejects the entity and leaves the flags unchanged.
        // A null entity ends loading and hides the container.
        adManager.requestAds(2, mSource, new AdManager.AdFilter<NewsEntity>() {
            @Override
            public boolean accept(NewsEntity entity) {
                // 宿主Activity已结束时不接收广告
                Context context = rootView.getContext();
                if ((context instanceof Activity) && (((Activity) context).isFinishing()
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()))) {
                    return false;
                }
                loading = false;
                loaded = true;
                if (entity == null) {
                    rootView.setVisibility(View.GONE);
                    return false;
                }
                rootView.setVisibility(View.VISIBLE);
                AdUtils.applyPageInfo(entity, mSource);
                bindData(entity);

                return true;
            }
        });
    }

    /**
     * Called from the AbstractShapeAdView constructor before subclass fields are initialized, so
     * it must not depend on them.
     */
    protected abstract int getLayoutId();

    /**
     * Only a non-empty list replaces the stored one; null or empty keeps the earlier views. Each
     * view gets the touch recorder. The list must be set before bindData, because setupClicks
     * reads it at that point.
     */
    @Override
    public void setExtraClickViews(List<View> views) {
        super.setExtraClickViews(views);

        if (views != null && !views.isEmpty()) {
            extraClickViews = views;
            for (View v : extraClickViews) {
                bindTouchListener(v);
            }
        }
    }
}
