package com.drabetro.cloud.editaccount.activity;

import com.cnhubei.dangjian.R;

/**
 * The real name of the member, returned under "truename".
 */
public class EditNameActivity extends EditFieldActivity
{
    public EditNameActivity()
    {
        super(R.string.account_real_name, "truename", "truename");
    }
}
