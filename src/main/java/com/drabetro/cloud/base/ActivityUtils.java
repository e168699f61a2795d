package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.MenuActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.listener.LoginType;

/**
 * Opens the app's screens.
 */
public class ActivityUtils {

    public static void startLoginActivity(Activity activity, LoginType loginType) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.LOGIN_TYPE, loginType);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /** The app's theme colour, as an ARGB int. */
    public static int getThemeColor(Context context) {
        return context.getResources().getColor(R.color.theme_color);
    }

    /** Tells why a permission denied for good is needed; the listener's buttons close it. */
    public static void showPermDialog(Activity activity, int messageId, DialogUtils.OnAlertDialogListener listener) {
        DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(messageId), null, null, listener).show();
    }

    /** Opens a study-home menu's screen, which hosts one fragment for each of its submenus. */
    public static void startActivity(Context context, MenuEntity menu, boolean isStudy, boolean isInteractive, boolean isWork, int index) {
        Intent intent = new Intent(context, MenuActivity.class);
        intent.putExtra("menu", menu);
        intent.putExtra("isStudy", isStudy);
        intent.putExtra("isWork", isWork);
        context.startActivity(intent);
    }
}
