/*
 * Edits the member's email field and accepts only text that matches Android's email address
 * pattern.
 */
package com.drabetro.cloud.activities;

import android.util.Patterns;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.editaccount.activity.EditFieldActivity;

/**
 * Binds an email address to the member, returned under "email".
 */
public class BoundEmailActivity extends EditFieldActivity
{
    public BoundEmailActivity()
    {
        super(R.string.account_email, "email", "email");
    }

    @Override
    protected int check(String value)
    {
        // Gives 0 for a matching value and otherwise the string resource that asks for a correct
        // email.
        return Patterns.EMAIL_ADDRESS.matcher(value).matches() ? 0 : R.string.account_input_correct_email;
    }
}
