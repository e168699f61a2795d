/*
 * Hosts one list fragment under a titled header: initView finds the title bar, sets its text, then
 * puts a new ClaimWishFragment into the content container. The other lifecycle hooks and the click
 * handler do nothing.
 */
package com.drabetro.cloud.microwish.activity;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.microwish.fragment.ClaimWishFragment;
import com.drabetro.cloud.views.TitleView;
import com.cnhubei.dangjian.R;

/**
 * 我认领的心愿
 */

public class ClaimWishActivity extends BaseFragmentActivity {

    private TitleView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.claim_wish_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleText(R.string.my_claim_wish);
        ClaimWishFragment claimWishFragment = new ClaimWishFragment();
        // commitAllowingStateLoss does not throw if the activity has already saved its state. In
        // that case the replace may be dropped when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, claimWishFragment).commitAllowingStateLoss();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {

    }
}
