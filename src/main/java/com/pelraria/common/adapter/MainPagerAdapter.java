/*
 * View-based ViewPager adapter with the page list passed in the constructor and no titles. Each
 * page view is added on instantiation, removed on destroy, and used as its own key.
 */
package com.pelraria.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.busniess.main.view.page.BasePageView;

import java.util.List;

/**
 * 主页面共用ViewPager适配器
 */
public class MainPagerAdapter extends PagerAdapter {
    public List<BasePageView> pageViews;

    public MainPagerAdapter(List<BasePageView> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        // A null list from the constructor throws here.
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View mView = pageViews.get(position);
        container.addView(mView);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so notifyDataSetChanged rebuilds all pages from the
        // current list.
        return PagerAdapter.POSITION_NONE;
    }
}
