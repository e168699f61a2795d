/*
 * Static helpers that start the app's screens with their extras and transition animation. They
 * also show a permission explanation dialog, return the theme colour and request a points award.
 * Callers pass an Activity where an animation follows the start, and any Context otherwise.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.activities.DetailWorkDynamicsActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.MenuActivity;
import com.drabetro.cloud.editaccount.activity.EditVerifiedActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.microwish.activity.MicroWishDetailActivity;
import com.drabetro.cloud.topicsquare.activity.TopicDetailActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.List;

/**
 * Opens the app's screens.
 */
public class ActivityUtils {

    public static void startLoginActivity(Activity activity, LoginType loginType) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.LOGIN_TYPE, loginType);
        activity.startActivity(intent);
        // Runs after startActivity so the transition applies to the login screen's entry.
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /** The app's theme colour, as an ARGB int. */
    public static int getThemeColor(Context context) {
        return context.getResources().getColor(R.color.theme_color);
    }

    /** Opens the first step of real-name verification. */
    public static void startVerifiedActivity(Activity activity) {
        activity.startActivity(new Intent(activity, EditVerifiedActivity.class));
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /** Tells why a permission denied for good is needed; the listener's buttons close it. */
    public static void showPermDialog(Activity activity, int messageId, DialogUtils.OnAlertDialogListener listener) {
        DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(messageId), null, null, listener).show();
    }

    /** Opens a study-home menu's screen, which hosts one fragment for each of its submenus. */
    public static void startActivity(Context context, MenuEntity menu, boolean isStudy, boolean isInteractive, boolean isWork, int index) {
        Intent intent = new Intent(context, MenuActivity.class);
        // The screen receives the menu and two flags as extras; isInteractive and index are not
        // put into the intent.
        intent.putExtra("menu", menu);
        intent.putExtra("isStudy", isStudy);
        intent.putExtra("isWork", isWork);
        context.startActivity(intent);
    }

    /** Awards the logged-in member the points of the action (a points rule, "SYS_SHARE"). */
    public static void getIntegarl(final Context context, String action) {
        String memberId = AccountUtils.getMemberId(context);
        // Nothing is requested when no member id is stored.
        if (TextUtils.isEmpty(memberId)) {
            return;
        }
        CTMediaCloudRequest.getInstance().addIntegral(memberId, action, JSONObject.class, new CmsSubscriber<JSONObject>(context) {
            @Override
            public void onSuccess(JSONObject data) {
                // A toast appears only when the server reports more than zero points; for example,
                // "point": 5 shows the integral_add text with 5. Failures pass without any
                // message.
                if (data.getIntValue("point") > 0) {
                    ToastUtils.show(context, context.getString(R.string.integral_add, data.getIntValue("point")));
                }
            }

            @Override
            public void onFailure(String errStr) {
            }
        });
    }

    /** Opens the item at index of the list in its detail (extra "entity"): a topic's (appid APP_TOPIC_SQUARE), a wish's (APP_MICRO_WISH) or a news detail. */
    public static void startNewsDetailActivity(Context context, int index, List<NewItem> list) {
        // index must lie within list.
        NewItem item = list.get(index);
        Intent intent = new Intent(context, item.getAppid() == MenuActivity.APP_TOPIC_SQUARE ? TopicDetailActivity.class
                : item.getAppid() == MenuActivity.APP_MICRO_WISH ? MicroWishDetailActivity.class : DetailWorkDynamicsActivity.class);
        // The whole item is sent as the extra "entity", which the putExtra call can accept only
        // because NewItem is Serializable or Parcelable.
        intent.putExtra("entity", item);
        context.startActivity(intent);
    }
}
