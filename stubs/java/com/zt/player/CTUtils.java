// Stand-in for the video player library's CTUtils (com.zt.player, not served): the status bar's
// height, read from the system dimen.
package com.zt.player;

import android.content.Context;

public class CTUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
