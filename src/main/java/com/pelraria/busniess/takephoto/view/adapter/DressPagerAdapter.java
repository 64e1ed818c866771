/*
 * Lets a ViewPager show DressItem views that already exist: each page's key object is the view
 * itself, so creating a page only adds that view to the container and destroying it only removes
 * it. The views outlive their time on screen and come back with their state when the pager returns
 * to them.
 */
package com.pelraria.busniess.takephoto.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.busniess.takephoto.view.pager.DressItem;

import java.util.List;

/**
 * Pages of the dress picker. The page views are built once by DressSelectView and only attached
 * and detached here.
 */
public class DressPagerAdapter extends PagerAdapter {

    private List<DressItem> pages;

    public DressPagerAdapter(List<DressItem> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DressItem page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the same instance is added again by instantiateItem.
        container.removeView((View) object);
    }
}
