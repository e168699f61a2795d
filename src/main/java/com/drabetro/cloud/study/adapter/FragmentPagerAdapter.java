/*
 * Serves pager pages from a list of fragments supplied by the caller, where page index equals list
 * index. Setting a new list calls notifyDataSetChanged so the pager refreshes; passing null is
 * ignored and keeps the current list.
 */
package com.drabetro.cloud.study.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drabetro.cloud.adapters.UpdatableFragmentPagerAdapter;

import java.util.LinkedList;
import java.util.List;

public class FragmentPagerAdapter extends UpdatableFragmentPagerAdapter
{
    protected List<Fragment> fragments = new LinkedList<Fragment>();
    protected FragmentManager fragmentManager;
    
    public FragmentPagerAdapter(FragmentManager fm)
    {
        super(fm);
        this.fragmentManager = fm;
    }
    
    /**
     * Stores the caller's list itself rather than a copy, through a raw List parameter.
     */
    public void setFragments(List fragments)
    {
        if (fragments != null)
        {
            this.fragments = fragments;
            this.notifyDataSetChanged();
        }
    }
    
    @Override
    public int getCount()
    {
        return fragments == null ? 0 : fragments.size();
    }
    
    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }
}
