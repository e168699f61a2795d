/*
 * Lets a signed-in member change their password. Both input fields feed one submit button, whose
 * enabled state is recomputed on every text change. Each field's focus toggles the underline view
 * whose id it carries as a tag. Tapping the button checks the trimmed inputs locally and, only if
 * they pass, sends the member id with the old and new passwords to the server while a progress
 * dialog is shown. The account passed in the launching intent supplies the member id, so initData
 * must run before any submit.
 */
package com.drabetro.cloud.editaccount.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabetro.cloud.common.ViewStyleUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cnhubei.dangjian.R;

public class EditPasswordActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener
{
    private EditText etOldPassword;
    private EditText etNewPassword;

    private Button completeButton;
    /**
     * Read from the intent extra "accountEntity" in initData; submitPassword dereferences it, so
     * the screen must be launched with that extra.
     */
    private AccountEntity accountEntity;
    /**
     * Created once per activity and reused: shown before the request and dismissed in both
     * callbacks.
     */
    private Dialog progressDialog;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.editpassword_complete:
                submitPassword();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_editpassword;
    }

    @Override
    protected void initData(Bundle savedInstanceBundle)
    {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView()
    {
        TitleView mTitleView = (TitleView) findView(R.id.title_view);
        mTitleView.setTitle(R.string.edit_password);
        // each input keeps the id of its underline view as tag
        etNewPassword = (EditText) findView(R.id.editpassword_new);
        etNewPassword.addTextChangedListener(this);
        etNewPassword.setOnFocusChangeListener(this);
        etNewPassword.setTag(R.id.editpassword_new_line);

        etOldPassword = (EditText) findView(R.id.editpassword_old);
        etOldPassword.setOnFocusChangeListener(this);
        etOldPassword.addTextChangedListener(this);
        etOldPassword.setTag(R.id.editpassword_old_line);

        completeButton = (Button) findView(R.id.editpassword_complete);
        completeButton.setOnClickListener(this);
        // Sets the initial button state once both fields are bound; before any typing both are
        // empty, so the button starts disabled.
        refreshSubmitState();
    }

    /**
     * Enables the button only when both fields hold at least one character, counted untrimmed, so
     * input of only spaces enables it even though submitPassword then rejects it as empty.
     */
    private void refreshSubmitState()
    {
        ViewStyleUtils.setButtonEnabled(this, completeButton,
                !TextUtils.isEmpty(etOldPassword.getText()) && !TextUtils.isEmpty(etNewPassword.getText()));
    }

    /**
     * The tag cast to int must be the view id stored in initView; a field without such a tag would
     * fail here.
     */
    private void updateFocusLine(View focus, boolean hasFocus)
    {
        ViewStyleUtils.setFocusLineState(this, findViewById((int) focus.getTag()), hasFocus);
    }

    @Override
    protected void afterViewInit()
    {
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast. Length is
     * counted after trim, so "  abc12 " is 5 characters and fails the six-character minimum.
     */
    private void submitPassword()
    {
        String oldPassword = etOldPassword.getText().toString().trim();
        String newPassword = etNewPassword.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword))
        {
            showToast(R.string.input_oldpassword);
        }
        else if (TextUtils.isEmpty(newPassword))
        {
            showToast(R.string.input_newpassword);
        }
        else if (newPassword.length() < 6)
        {
            showToast(R.string.newpassword_gt_six);
        }
        else
        {
            progressDialog.show();
            // Passes the trimmed values, so leading and trailing spaces never reach the server.
            CTMediaCloudRequest.getInstance().editPassword(accountEntity.getMemberid(), oldPassword, newPassword, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this)
            {
                @Override
                public void onSuccess(BaseMemberEntity entity)
                {
                    progressDialog.dismiss();
                    // Closes this screen with code 1 only after the server accepts the change.
                    finishActi(EditPasswordActivity.this, 1);
                }

                @Override
                public void onFailure(String errStr)
                {
                    progressDialog.dismiss();
                    // Leaves the screen and both inputs in place so the member can correct them
                    // and resubmit.
                    EditPasswordActivity.this.showToast(errStr);
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // Runs for either field, since both register this activity as their watcher.
        refreshSubmitState();
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        updateFocusLine(view, hasFocus);
    }
}
