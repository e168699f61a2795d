/*
 * Fixes the generic field editor to the address title, the address field and the address result
 * key.
 */
package com.drabetro.cloud.editaccount.activity;

import com.cnhubei.dangjian.R;

/**
 * The address of the member, returned under "address".
 */
public class EditAddressActivity extends EditFieldActivity
{
    public EditAddressActivity()
    {
        super(R.string.account_address, "address", "address");
    }
}
