package com.drabetro.cloud.editaccount.activity;

import com.cnhubei.dangjian.R;

/**
 * The nickname of the member, returned under "nickName".
 */
public class EditNickNameActivity extends EditFieldActivity
{
    public EditNickNameActivity()
    {
        super(R.string.account_nickname, "nickname", "nickName");
    }
}
