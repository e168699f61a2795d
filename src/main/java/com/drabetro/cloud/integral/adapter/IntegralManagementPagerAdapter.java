/*
 * Adds tab titles to the fragment pager adapter; the title for a page is the list entry at the
 * same index.
 */
package com.drabetro.cloud.integral.adapter;

import android.support.v4.app.FragmentManager;

import com.drabetro.cloud.study.adapter.FragmentPagerAdapter;

import java.util.List;

public class IntegralManagementPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;

    public IntegralManagementPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Stores the caller's list itself; it must be set before getPageTitle runs and hold one entry
     * per page.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
