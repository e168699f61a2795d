/*
 * Saves and loads the account as a JSON string in the app preferences. Every get reads and parses
 * the stored string again, so callers always see the latest save.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.text.TextUtils;

import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.entities.AccountEntity;

/**
 * The logged-in member's account, kept as JSON in the preferences under "account_info".
 */
public class AccountUtils {
    private static final String ACCOUNT_KEY = "account_info";

    public static AccountEntity getAccountEntity(Context context) {
        String json = XmlUtils.getInstance(context).getKeyStringValue(ACCOUNT_KEY, "");
        // An empty string, which setAccountEntity writes for a null account, means no account is
        // stored.
        return TextUtils.isEmpty(json) ? null : FastJsonTools.createJsonBean(json, AccountEntity.class);
    }

    public static void setAccountEntity(Context context, AccountEntity account) {
        XmlUtils.getInstance(context).saveKey(ACCOUNT_KEY, account == null ? "" : FastJsonTools.createJsonString(account));
    }

    /** The member's id, or "" with no account. */
    public static String getMemberId(Context context) {
        AccountEntity account = getAccountEntity(context);
        // An account without a memberid also gives "".
        return account == null || account.getMemberid() == null ? "" : account.getMemberid();
    }
}
