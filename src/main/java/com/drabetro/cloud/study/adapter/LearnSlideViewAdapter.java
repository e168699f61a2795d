/*
 * Keeps all slide view adapter behaviour and only supplies the row layout for learning slides,
 * which the base class requests through getItemLayoutId.
 */
package com.drabetro.cloud.study.adapter;

import android.content.Context;

import com.drabetro.cloud.adapters.SlideViewAdapter;
import com.cnhubei.dangjian.R;

public class LearnSlideViewAdapter extends SlideViewAdapter
{
    public LearnSlideViewAdapter(Context mContext)
    {
        super(mContext);
    }

    @Override
    protected int getItemLayoutId()
    {
        return R.layout.learn_slide_view_item;
    }
}
