/*
 * Base pager adapter over a list of news items that leaves page creation to subclasses. Each page
 * object is its own view, so instantiateItem must add the view to the container and return it.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.NewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a slide, one view per news item.
 */
public abstract class SlideNewsAdapter extends PagerAdapter {
    protected List<NewItem> list = new ArrayList<>();

    public void setList(List<NewItem> list) {
        // Null becomes an empty list, so getCount never meets null.
        this.list = list == null ? new ArrayList<NewItem>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as gone after notifyDataSetChanged, so the pager rebuilds all pages
        // from the new list.
        return POSITION_NONE;
    }
}
