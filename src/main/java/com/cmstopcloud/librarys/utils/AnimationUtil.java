/*
 * Sets an activity's framework enter and exit animations. Call it right after startActivity or
 * finish so it applies to that transition.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;

/**
 * Screen transitions: 0 when a screen opens, 1 when it closes.
 */
public class AnimationUtil {

    /**
     * Any type other than 0, not only 1, gets the closing pair.
     */
    public static void setActivityAnimation(Activity activity, int type) {
        if (type == 0) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}
