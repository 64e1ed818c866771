package com.pelraria.business.app.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelraria.business.activitycodes.ActivityCodeParser;
import com.xm.xmlog.PageStatistics;

/**
 * Base of the app's activities. Subclasses switch the shared behaviour off through the hooks:
 * isDefaultBehaviorEnabled (transparent status bar with content drawn beneath it) and
 * isSwipeBackEnabled (a rightward swipe from the left edge closes the page). Page statistics run
 * for every page whose getPageId is known.
 */
public class BaseActivity extends FragmentActivity {
    /** Width of the left edge strip where a swipe-back may start. */
    private static final int SWIPE_EDGE_DP = 24;

    /** This page, for subclasses that pass it where an Activity or a Context is needed. */
    protected Activity activity;
    protected Context context;

    private boolean destroyed;
    private boolean swipeTracking;
    private float swipeStartX;
    private float swipeStartY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        context = this;
        super.onCreate(savedInstanceState);
        if (isDefaultBehaviorEnabled()) {
            applyTransparentStatusBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String pageId = getPageId();
        if (pageId != null) {
            PageStatistics.onPageStart(pageId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageId = getPageId();
        if (pageId != null) {
            PageStatistics.onPageEnd(pageId);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * The default setup: the status bar turns transparent and the layout extends beneath it.
     */
    protected boolean isDefaultBehaviorEnabled() {
        return true;
    }

    /**
     * Read on every touch, so a subclass may change its answer at any time.
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * The statistics code of this page, looked up by the activity's simple class name; null when
     * the page has none, in which case no page statistics are sent.
     */
    protected String getPageId() {
        return ActivityCodeParser.getActivityCode(this, getClass().getSimpleName());
    }

    public void onLoadingStart() {
    }

    public void onLoadingEnd() {
    }

    /**
     * True once the page is finishing or destroyed, so late callbacks can be dropped.
     */
    public boolean isPageFinished() {
        return isFinishing() || destroyed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeBackEnabled()) {
            trackSwipeBack(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void trackSwipeBack(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float edge = SWIPE_EDGE_DP * getResources().getDisplayMetrics().density;
                swipeTracking = ev.getX() <= edge;
                swipeStartX = ev.getX();
                swipeStartY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (swipeTracking) {
                    float dx = ev.getX() - swipeStartX;
                    float dy = Math.abs(ev.getY() - swipeStartY);
                    // A mostly horizontal swipe over a third of the screen width closes the page.
                    if (dx > getResources().getDisplayMetrics().widthPixels / 3f && dx > dy * 2) {
                        finish();
                    }
                }
                swipeTracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                swipeTracking = false;
                break;
            default:
                break;
        }
    }

    private void applyTransparentStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
