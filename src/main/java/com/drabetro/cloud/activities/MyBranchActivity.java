/*
 * Shows a my-branch screen made of a title bar over a loading view, which afterViewInit puts
 * straight into its no-data state. initData requests nothing and onClick is empty, so nothing in
 * this class loads or changes the content after that.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.cnhubei.dangjian.R;

/**
 * 我的支部
 */
public class MyBranchActivity extends BaseActivity {

    private TitleView titleView;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.my_branch_activity;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitle(R.string.my_branch);
        loadingView = findViewById(R.id.loading_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void afterViewInit() {
        loadingView.showNoData();
    }

    @Override
    public void onClick(View v) {

    }
}
