/*
 * A ViewPager that records each disallow-intercept request in a field; when a multi-touch event
 * arrives while that request is on, it lifts the request for that one dispatch and turns it back
 * on afterwards, so the pager can intercept that event.
 */
package com.pelraria.busniess.main.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多点触控时临时允许拦截事件后再分发
 */
public class FixBugViewPager extends ViewPager {

    private boolean disallowIntercept;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handle = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handle;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    protected FixBugViewPager() {
        super(null);
    }

    public FixBugViewPager(Context context) {
        super(context);
    }

    public FixBugViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
