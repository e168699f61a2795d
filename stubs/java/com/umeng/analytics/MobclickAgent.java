// Stand-in for Umeng's analytics SDK (com.umeng.analytics): the served analytics 8.0.0 needs
// com.umeng.umsdk:common, which no registry serves. Page visits are only counted here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static int resumed;

    public static void onResume(Context context) {
        // Only counted here; Umeng's SDK records and reports the session.
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }
}
