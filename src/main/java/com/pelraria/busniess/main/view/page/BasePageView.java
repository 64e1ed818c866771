/*
 * Base FrameLayout for pages that gives each one the same view id, empty onShow, onHide and
 * onDestroy hooks for subclasses to override, and a start time that callers set and read.
 */
package com.pelraria.busniess.main.view.page;

import android.content.Context;
import android.widget.FrameLayout;

import com.xyz.rundog.R;

public class BasePageView extends FrameLayout {
    public  BasePageView(Context context) {
        super(context);
        initId();
    }

    private void initId() {
        setId(R.id.base_page_root);
    }


    protected long startTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public void onDestroy() {

    }

    public void onShow(boolean reenter) {

    }

    public void onHide(boolean reenter) {

    }
}
