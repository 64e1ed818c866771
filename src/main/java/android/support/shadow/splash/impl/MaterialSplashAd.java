/*
 * Adds material event reporting to a splash ad. requestAd builds a NewsEntity that wraps the
 * request info, and clicks and shows are reported through MaterialEventSender with event codes 1
 * and 2. Subclasses call showWithMaterial with the material they received; it is attached to that
 * entity before the base showSplash runs.
 */
package android.support.shadow.splash.impl;

import android.app.Activity;
import android.support.shadow.bean.MaterialBean;
import android.support.shadow.click.MaterialEventSender;
import android.support.shadow.splash.controller.SplashLoader;
import android.support.shadow.splash.callback.SplashCallback;
import android.support.shadow.splash.view.SplashView;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.lib.common.utils.ClickUtils;

public abstract class MaterialSplashAd extends SplashAdBase {

    /**
     * Report entity made by requestAd; while it is null, reportEvent does nothing.
     */
    private NewsEntity entity;

    public MaterialSplashAd(SplashLoader loader, Activity activity, SplashView container, SplashCallback callback) {
        super(loader, activity, container, callback);
    }

    @Override
    public void onAdClick() {
        // Clicks rejected by ClickUtils are dropped before both the base hook and the click
        // report.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        super.onAdClick();
        reportEvent(1);
    }


    @Override
    public void notifyFailed(int errorCode, String errorMsg) {
        super.notifyFailed(errorCode, errorMsg);
    }

    @Override
    public void showSplash() {
        showWithMaterial(null);
    }

    public void showWithMaterial(MaterialBean materialBean) {
        // The material is attached before the finished check, so the report entity keeps it even
        // when the splash is not shown.
        if (entity != null && materialBean != null) {
            entity.materialBean = materialBean;
        }

        if (state == null || state.isFinished()) {
            return;
        }

        super.showSplash();
        reportEvent(2);
    }

    @Override
    public void requestAd() {
        super.requestAd();
        if (adInfo == null) {
            return;
        }
        createReportEntity();
    }

    /**
     * 创建用于事件上报的广告实体
     */
    private void createReportEntity() {
        NewsEntity entity = new NewsEntity();
        if (adInfo != null) {
            entity.requestInfo = adInfo;
            if (adInfo.source != null) {
                // Sets the source's pageFlag to "0" when its sourceId is "open_cold" and to "1"
                // for any other id.
                adInfo.source.pageFlag = "open_cold".equals(adInfo.source.sourceId) ? "0" : "1";
            }
        }
        entity.setIsFromQueue(false);
        this.entity = entity;
    }

    private void reportEvent(int event) {
        if (entity != null) {
            MaterialEventSender.sendMaterialEvent(event, entity);
        }
    }
}
