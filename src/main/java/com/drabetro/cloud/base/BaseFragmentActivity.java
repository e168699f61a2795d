/*
 * Shared setup for screens that host fragments. onCreate registers the activity with AppManager,
 * sets the layout and runs initData, initView and afterViewInit in order. onResume and onPause
 * report to Umeng analytics, and onDestroy calls AppManager again for this activity.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.cmstopcloud.librarys.utils.AppManager;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for screens that host fragments, like BaseActivity: subclasses supply the layout and the
 * three init steps.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    protected Activity activity;
    protected Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Comes before setContentView, because a window feature cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        // Set after setContentView and before the init steps, so those steps can use activity and
        // savedInstanceState.
        activity = this;
        this.savedInstanceState = savedInstanceState;
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();
}
