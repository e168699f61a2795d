/*
 * Pages through the "photoList" images, starting at "index", with the title showing the position
 * as "n/total". Opened from an editor ("isFromNewsBrokeEdit"), the title's right button deletes
 * the photo on screen. Every finish in that mode, whether by back or by deleting the last photo,
 * returns RESULT_OK with the photos left as "selectPhotos".
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages through "photoList" from "index". From a post's editor ("isFromNewsBrokeEdit") a photo
 * can be deleted, and the screen returns RESULT_OK with the photos left as "selectPhotos".
 */
public class PicPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ArrayList<String> photos;
    private boolean isFromEdit;
    private ViewPager pager;
    private TextView titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.pic_preview_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ArrayList<String> photoList = getIntent().getStringArrayListExtra("photoList");
        // The list is copied, so deletions change only this screen's list, and a missing extra
        // gives an empty list.
        photos = photoList == null ? new ArrayList<String>() : new ArrayList<>(photoList);
        isFromEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleText = findView(R.id.title_middle);
        if (isFromEdit) {
            titleView.setRightTextView(R.string.delete);
            findView(R.id.title_right).setOnClickListener(this);
        }
        pager = findView(R.id.preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PicPreviewActivity.this);
                String photo = photos.get(position);
                // Values starting with "http" are loaded as web addresses, and anything else as a
                // local file path.
                ImageLoader.getInstance().displayImage(photo.startsWith("http") ? photo : "file://" + photo, image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so
                // a deleted photo's page is removed and the pages after it move up.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
        showIndex();
    }

    @Override
    protected void afterViewInit() {
    }

    private void showIndex() {
        // Shows a 1-based position: page 0 of 3 reads "1/3", and an empty list shows nothing.
        titleText.setText(photos.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + photos.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right && !photos.isEmpty()) {
            // Deletes the photo on screen, and the pager then shows whichever photo now holds that
            // position.
            photos.remove(pager.getCurrentItem());
            pager.getAdapter().notifyDataSetChanged();
            showIndex();
            if (photos.isEmpty()) {
                // Deleting the last photo closes the screen, which still returns the now empty
                // list through finish.
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Back presses and closes after a deletion both go through finish, so the caller always
        // gets the current list in edit mode.
        if (isFromEdit) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", photos));
        }
        super.finish();
    }

    @Override
    public void onPageSelected(int position) {
        showIndex();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
