/*
 * Fragment pager adapter over a fragment list and a title list given at construction, both indexed
 * by the same position. The constructor is protected, so it can be created only by subclasses or
 * code in the same package.
 */
package com.pelraria.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> pageTitles;

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs a title for each fragment position. A null pageTitles throws here.
        return pageTitles.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty fragments list gives a count of 0.
        if (fragments != null && fragments.size() > 0) return fragments.size();
        return 0;
    }

    protected TabFragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> pageTitles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.pageTitles = pageTitles;
    }
}
