/*
 * Hosts MyTopicFragment and drives its edit mode from the title bar's right-hand button. The
 * button stays invisible until the fragment reports its first load through onLoadComplete. Each
 * tap flips isEditing, relabels the button, passes the mode to the fragment and clears any
 * selection.
 */
package com.drabetro.cloud.topicsquare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.topicsquare.fragment.MyTopicFragment;
import com.drabetro.cloud.views.TitleView;
import com.cnhubei.dangjian.R;

/*
 * Description: 我的话题
 */
public class MyTopicActivity extends BaseFragmentActivity implements MyTopicFragment.ChangeListener {

    private TitleView titleView;
    private TextView rightTextView;
    private boolean isEditing;
    private MyTopicFragment topicFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.my_topic_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle(R.string.my_topic);
        titleView.setRightTextView(R.string.contribution_edit);
        rightTextView = (TextView) findViewById(R.id.title_right);
        rightTextView.setVisibility(View.INVISIBLE);
        rightTextView.setOnClickListener(this);
        topicFragment = new MyTopicFragment();
        topicFragment.setChangeListener(this);
        // commitAllowingStateLoss lets the fragment be attached even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, topicFragment).commitAllowingStateLoss();
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                isEditing = !isEditing;
                rightTextView.setText(isEditing ? R.string.subscribe_over : R.string.contribution_edit);
                topicFragment.setEditMode(isEditing);
                // The selection is cleared both on entering and on leaving edit mode.
                topicFragment.setAllSelected(false);
                break;
        }
    }

    @Override
    public void onDeleteComplete() {
        // Replays a tap on the button, so a delete made in edit mode switches back out of it, with
        // the label and the selection reset.
        onClick(rightTextView);
    }

    @Override
    public void onLoadComplete() {
        rightTextView.setVisibility(View.VISIBLE);
    }
}
