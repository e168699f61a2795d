/*
 * Slide view for the study screen that keeps the FiveSlideNewsView behaviour and only swaps in its
 * own layout, a LearnSlideViewAdapter for the items, and a fixed height ratio.
 */
package com.drabetro.cloud.study.view;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cloud.adapters.SlideNewsAdapter;
import com.drabetro.cloud.study.adapter.LearnSlideViewAdapter;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.cnhubei.dangjian.R;

public class StudySlideView extends FiveSlideNewsView {

    public StudySlideView(Context context) {
        super(context);
    }

    public StudySlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudySlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.study_slide_view;
    }

    @Override
    protected SlideNewsAdapter getAdapter() {
        // A new adapter is built on each call, bound to the view's own context.
        return new LearnSlideViewAdapter(getContext());
    }

    // Height to width ratio of the slide area (58 / 75)
    @Override
    protected float getHeightRatio() {
        return 0.7733333f;
    }
}
