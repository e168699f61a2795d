/*
 * Base of a fixed-shape slideshow: a subclass supplies the layout, which must contain a ViewPager
 * with id slide_pager, the adapter, and a height-to-width ratio. The base class inflates the
 * layout, attaches the adapter, and forces its own height from its width. setSlideData hands a
 * menu slide's list to the adapter, and hasData reports whether the adapter now holds anything.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.adapters.SlideNewsAdapter;
import com.drabetro.cloud.entities.MenuListEntity;

/**
 * A menu's slide: its items in a pager (slide_pager) from the subclass's layout and adapter, as
 * high as its width times the height ratio.
 */
public abstract class FiveSlideNewsView extends FrameLayout {
    private SlideNewsAdapter adapter;

    public FiveSlideNewsView(Context context) {
        this(context, null);
    }

    public FiveSlideNewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutId and getAdapter run inside the superclass constructor, before the subclass's
        // own field initializers have run. Their implementations therefore must not depend on
        // subclass fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        // Kept so that setSlideData and hasData reach the same adapter that the pager shows.
        adapter = getAdapter();
        ((ViewPager) findViewById(R.id.slide_pager)).setAdapter(adapter);
    }

    protected abstract int getLayoutId();

    protected abstract SlideNewsAdapter getAdapter();

    protected abstract float getHeightRatio();

    public void setSlideData(MenuListEntity.SlideEntity slide) {
        // Replaces the pager's items with the slide's list.
        adapter.setList(slide.getLists());
    }

    public boolean hasData() {
        // False until setSlideData has given the adapter at least one item.
        return adapter.getCount() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored and the height is set exactly from the width. For
        // example, a width of 1080 with a ratio of 0.5 gives a height of exactly 540; the cast
        // truncates any fraction.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * getHeightRatio()), MeasureSpec.EXACTLY));
    }
}
