/*
 * Logs the member in with an account name and password. On success the returned account info is
 * saved, a LoginAccountEntity carrying the screen's login type is posted on EventBus, and the
 * screen closes. Any failure leaves the screen open with the server's message.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cnhubei.dangjian.R;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import de.greenrobot.event.EventBus;

/**
 * Login with account and password; on success the account is saved, LoginAccountEntity is posted
 * with the type the screen was started with, and the screen closes.
 */
public class LoginActivity extends BaseActivity {
    /**
     * The intent extra key for the LoginType, which subscribers get back in the posted event.
     */
    public static final String LOGIN_TYPE = "loginType";
    private LoginType loginType;
    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loginType = (LoginType) getIntent().getSerializableExtra(LOGIN_TYPE);
        if (loginType == null) {
            // Callers that pass no type are treated as a plain login.
            loginType = LoginType.LOGIN;
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.login);
        accountEdit = findView(R.id.login_account);
        passwordEdit = findView(R.id.login_password);
        findView(R.id.login_button).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        // The account name is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Nothing is sent while either field is empty.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showToast(R.string.login_input_empty);
            return;
        }
        CTMediaCloudRequest.getInstance().login(account, password, SocialLoginEntity.class,
                new CmsSubscriber<SocialLoginEntity>(this) {
                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                        // The account is saved before the event is posted, so a subscriber or a
                        // resuming screen that reads AccountUtils already finds it.
                        AccountUtils.setAccountEntity(activity, entity.getInfo());
                        EventBus.getDefault().post(new LoginAccountEntity(loginType, true));
                        finishActi(activity, 1);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // The server's error text is shown as is, and the fields keep their input.
                        ToastUtils.show(activity, errStr);
                    }
                });
    }
}
