/*
 * Base fragment that inflates the layout and runs initData, initView and afterViewInit, in that
 * order, inside onCreateView, and keeps the root view for findView. Two paths track when the page
 * is shown: onResume with the visible hint set, and setUserVisibleHint while the fragment is
 * resumed. Both lead to onShown, which skips the first showing and calls reloadData on the later
 * ones.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.ctmediacloud.OpenCmsClient;

/**
 * Base for the app's fragments: subclasses supply the layout and the three init steps, which run
 * when the view is made. Each time the page is shown again (its activity resumes, or the pager
 * turns to it) reloadData is called.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Activity currentActivity;
    private View rootView;
    /**
     * False until the page is first shown; recreating the view does not reset it.
     */
    private boolean shown;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached so that subclasses can use the activity in their init steps.
        currentActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initData(savedInstanceState);
        initView(rootView);
        afterViewInit();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pager page that is off screen has the hint set to false, so resuming it does not count
        // as a showing.
        if (getUserVisibleHint()) {
            onShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the fragment is resumed is left to onResume, so one showing
        // is not counted twice.
        if (isVisibleToUser && isResumed()) {
            onShown();
        }
    }

    /** The first showing follows afterViewInit's own load, so only later ones reload. */
    private void onShown() {
        if (shown) {
            reloadData();
        }
        shown = true;
    }

    /** Refreshes the page when it is shown again; subclasses decide whether it is due. */
    public void reloadData() {
    }

    public <T extends View> T findView(int id) {
        // Works only after onCreateView has set rootView; the cast is unchecked, so a wrong target
        // type fails with a ClassCastException at the caller.
        return (T) rootView.findViewById(id);
    }

    protected void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void afterViewInit();
}
