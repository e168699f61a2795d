/*
 * Lets the member enter a mobile number and saves it on the server for the member passed in.
 * Nothing is sent until the number has the right form. Only the server's success closes the
 * screen, with the number as the result.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Binds a mobile number to the member ("accountEntity") and returns RESULT_OK with "mobile".
 */
public class BoundMobileActivity extends BaseActivity {
    private AccountEntity accountEntity;
    private EditText mobileEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.bound_mobile_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The member id for the request is read from this extra, so callers must pass
        // "accountEntity".
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.bound_mobile);
        mobileEdit = findView(R.id.bound_mobile_edit);
        findView(R.id.bound_mobile_button).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        final String mobile = mobileEdit.getText().toString().trim();
        // The trimmed text must be "1" followed by exactly ten digits, eleven in all.
        // "13800138000" passes, while "+8613800138000" and a ten-digit number are refused with a
        // toast.
        if (!mobile.matches("1\\d{10}")) {
            showToast(R.string.input_correct_mobile);
            return;
        }
        // Sends the edit of field "mobile" for this member. mobile is final so the callback can
        // return the same text that was sent.
        CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(), "mobile", mobile,
                BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
                    @Override
                    public void onSuccess(BaseMemberEntity entity) {
                        setResult(RESULT_OK, new Intent().putExtra("mobile", mobile));
                        finish();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // On failure the server's message is shown and the screen stays open for
                        // another try.
                        showToast(errStr);
                    }
                });
    }
}
