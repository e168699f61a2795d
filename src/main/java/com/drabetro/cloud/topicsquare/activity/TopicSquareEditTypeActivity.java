/*
 * Lets the user choose between a public and an anonymous option and returns that choice to the
 * screen that started it. The incoming "isPublic" extra decides which of the two icons shows the
 * tick once the views exist. Tapping either row ticks it, stores the choice and closes. Closing
 * goes through the overridden finish, which puts the current "isPublic" into a RESULT_OK result,
 * so the caller gets its own value back when nothing was tapped.
 */
package com.drabetro.cloud.topicsquare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cnhubei.dangjian.R;

public class TopicSquareEditTypeActivity extends BaseActivity {

    private RelativeLayout publicType;
    private TextView publicIcon;
    private RelativeLayout anonymityType;
    private TextView anonymityIcon;
    /**
     * The choice sent back in finish; it is false unless the caller passed true.
     */
    private boolean isPublic;

    @Override
    protected int getLayoutId()
    {
        return R.layout.topic_square_edit_type_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        if (getIntent() != null) {
            // With no extra the default is false, so the anonymous row is ticked at start.
            isPublic = getIntent().getBooleanExtra("isPublic", false);
        }
    }

    @Override
    protected void initView()
    {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.who_see);
        // The left title button shares onClick with the two rows and is handled by the title_left
        // case.
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        publicType = findView(R.id.public_type);
        publicIcon = findView(R.id.tv_public_icon);
        anonymityType = findView(R.id.anonymity_type);
        anonymityIcon = findView(R.id.tv_anonymity_icon);
        publicType.setOnClickListener(this);
        anonymityType.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit()
    {
        // Exactly one icon gets the coloured tick; the other gets a plain grey oval with its text
        // cleared so no tick glyph is left behind.
        if (isPublic) {
            BgTool.setTextColorAndIcon(this, publicIcon, R.string.text_icon_success_tick, R.color.color_c80505, true);
            anonymityIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_oval_dddddd_d5p));
            anonymityIcon.setText("");
        } else {
            BgTool.setTextColorAndIcon(this, anonymityIcon, R.string.text_icon_success_tick, R.color.color_c80505, true);
            publicIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_oval_dddddd_d5p));
            publicIcon.setText("");
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.public_type:
                BgTool.setTextColorAndIcon(this, publicIcon, R.string.text_icon_success_tick, R.color.color_c80505, true);
                anonymityIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_oval_dddddd_d5p));
                anonymityIcon.setText("");
                isPublic = true;
                // Closing right after the choice makes finish return the value just set.
                finish();
                break;
            case R.id.anonymity_type:
                BgTool.setTextColorAndIcon(this, anonymityIcon, R.string.text_icon_success_tick, R.color.color_c80505, true);
                publicIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_oval_dddddd_d5p));
                publicIcon.setText("");
                isPublic = false;
                finish();
                break;
            case R.id.title_left:
                // Going back still returns RESULT_OK, carrying the unchanged isPublic rather than
                // a cancel.
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void finish()
    {
        // Built on every finish, so the caller always receives an "isPublic" extra.
        Intent intent = new Intent();
        intent.putExtra("isPublic", isPublic);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
