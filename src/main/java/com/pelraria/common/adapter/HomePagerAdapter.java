/*
 * ViewPager adapter over prebuilt page views and titles held in two public lists that callers must
 * fill before use. Each page view is added to the container when it is instantiated and removed
 * when destroyed, and the view itself serves as the page key.
 */
package com.pelraria.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.busniess.main.view.page.BasePageView;

import java.util.List;

/**
 * 主页面ViewPager对应适配器
 */
public class HomePagerAdapter extends PagerAdapter {
    public List<BasePageView> pageViews;
    public List<String> pageTitles;

    @Override
    public int getCount() {
        // pageViews must be assigned before the pager asks for a count. A null list throws here.
        return pageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View mView = pageViews.get(position);
        container.addView(mView);
        return mView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the view itself, so an identity check matches a page to its key.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // pageTitles uses the same positions as pageViews, so it needs an entry for every page.
        return pageTitles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged,
        // so changes to the lists take effect.
        return PagerAdapter.POSITION_NONE;
    }
}
