/*
 * Shows the user's own micro wishes by setting the page title and placing a new MyWishFragment
 * into the content container. The data setup, the after-init hook and the click handler do
 * nothing.
 */
package com.drabetro.cloud.microwish.activity;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.microwish.fragment.MyWishFragment;
import com.drabetro.cloud.views.TitleView;
import com.cnhubei.dangjian.R;

/**
 * 我的微心愿页面
 */
public class MyWishActivity extends BaseFragmentActivity {

    private TitleView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.my_wish_activity;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleText(R.string.my_wish);
        MyWishFragment myWishFragment = new MyWishFragment();
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, myWishFragment).commitAllowingStateLoss();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {

    }
}
