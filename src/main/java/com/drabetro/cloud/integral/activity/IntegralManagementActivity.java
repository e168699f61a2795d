/*
 * Hosts two tabbed pages, personal points and the points ranking, in a ViewPager driven by a tab
 * indicator. initData builds the fragment list and the matching title list, and initView hands
 * both to the pager adapter. Both lists must therefore exist before initView and keep the same
 * order: index 0 is the personal page, index 1 the ranking page.
 */
package com.drabetro.cloud.integral.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.integral.adapter.IntegralManagementPagerAdapter;
import com.drabetro.cloud.integral.fragment.IntegralRankingFragment;
import com.drabetro.cloud.integral.fragment.PersonalIntegralFragment;
import com.drabetro.cloud.views.TitleView;
import com.cnhubei.dangjian.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IntegralManagementActivity extends BaseFragmentActivity {
    private TitleView titleView;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    /**
     * Kept parallel to titles: entry i here is labelled by entry i of titles.
     */
    private List<BaseFragment> fragments;
    private IntegralManagementPagerAdapter pagerAdapter;
    private List<String> titles;

    @Override
    protected int getLayoutId() {
        return R.layout.integral_management_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceBundle) {
        initFragments();
        initTitles();
    }

    private void initTitles() {
        titles = new ArrayList<String>();
        titles.add(getString(R.string.personal_integral));
        titles.add(getString(R.string.integral_ranking));
    }

    private void initFragments() {
        fragments = new ArrayList<BaseFragment>();
        PersonalIntegralFragment personalIntegralFragment = new PersonalIntegralFragment();
        fragments.add(personalIntegralFragment);

        IntegralRankingFragment integralRankingFragment = new IntegralRankingFragment();
        fragments.add(integralRankingFragment);
    }

    @Override
    protected void initView() {
        titleView = (TitleView)findViewById(R.id.title_view);
        titleView.setTitle(R.string.integral_management);

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // Uses the support fragment manager, since the adapter takes support-library fragments.
        pagerAdapter = new IntegralManagementPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setTitles(titles);
        pagerAdapter.setFragments(fragments);
        // Titles and fragments are set on the adapter before it is attached, so the pager sees its
        // full page count from the start.
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator)findViewById(R.id.indicator);
        // Bound only after the pager has its adapter, because the indicator builds its tabs from
        // the adapter's page titles and needs an adapter to be present.
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {

    }
}
