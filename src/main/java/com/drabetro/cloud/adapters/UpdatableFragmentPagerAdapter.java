/*
 * Ties each page's identity to the fragment object that getItem returns. getItem must therefore
 * return the same instance for a page until that page is meant to change.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A FragmentPagerAdapter whose pages may be replaced: after notifyDataSetChanged each position
 * shows the fragment getItem now returns, and pages no longer returned are removed.
 */
public abstract class UpdatableFragmentPagerAdapter extends FragmentPagerAdapter {

    public UpdatableFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags each fragment with this id, so a new fragment instance at the
        // same position gets a new tag and is added instead of reusing the old one.
        return System.identityHashCode(getItem(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // A linear scan that compares by identity; a fragment found at a new index moves to that
        // index.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }
}
