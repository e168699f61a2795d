/*
 * A one-field account editor, shared by subclasses that pass a title, a field name and a result
 * key. initData must run before initView, since initView reads the account from the intent to
 * prefill the input. Save checks the trimmed text through check, shows a progress dialog and sends
 * the field to editAccount. Success returns the value with RESULT_OK and closes the screen;
 * failure only shows the server's message and keeps it open.
 */
package com.drabetro.cloud.editaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Edits one field of the "accountEntity" extra: Save sends it with editAccount and, once the
 * server has it, returns it to the profile under the result key.
 */
public abstract class EditFieldActivity extends BaseActivity
{
    private final int titleId;
    private final String field;
    private final String resultKey;
    private AccountEntity accountEntity;
    private EditText input;
    private Dialog progressDialog;

    protected EditFieldActivity(int titleId, String field, String resultKey)
    {
        this.titleId = titleId;
        this.field = field;
        this.resultKey = resultKey;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_edit_field;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView()
    {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(titleId);
        titleView.setRightTextView(R.string.account_save);
        titleView.findViewById(R.id.title_right).setOnClickListener(this);
        input = findView(R.id.edit_field_input);
        input.setHint(titleId);
        // The account is turned into a JSON object and read by the field name, so field must match
        // an AccountEntity property name; a property that is absent prefills nothing.
        input.setText(((JSONObject) JSONObject.toJSON(accountEntity)).getString(field));
    }

    @Override
    protected void afterViewInit()
    {
    }

    /** The message of a value that may not be saved, or 0. */
    protected int check(String value)
    {
        // Subclasses override this to add rules. Returning 0 lets the save go ahead; any other
        // value is shown as a string resource.
        return value.isEmpty() ? R.string.account_input_empty : 0;
    }

    @Override
    public void onClick(View v)
    {
        // Trimmed first, so input made only of spaces counts as empty in check.
        final String value = input.getText().toString().trim();
        if (check(value) != 0)
        {
            showToast(check(value));
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(), field, value,
                BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this)
                {
                    @Override
                    public void onSuccess(BaseMemberEntity member)
                    {
                        progressDialog.dismiss();
                        // Returns the trimmed value, not the server's reply.
                        setResult(RESULT_OK, new Intent().putExtra(resultKey, value));
                        finishActi(activity, 1);
                    }

                    @Override
                    public void onFailure(String errStr)
                    {
                        progressDialog.dismiss();
                        showToast(errStr);
                    }
                });
    }
}
