/*
 * Builds a popup with two entries, my wishes and my claimed wishes, and places it at the top right
 * just below the anchor view. Tapping an entry reports 0 or 1 to the listener and dismisses the
 * popup; tapping outside or pressing back cancels it without a call.
 */
package com.drabetro.cloud.microwish.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cnhubei.dangjian.R;
import com.zt.player.CTUtils;

public class WishMenuDialog {

    /**
     * Gets 0 for my wishes and 1 for my claimed wishes.
     */
    public interface OnMenuItemClickListener {
        void onItemSelected(int position);
    }

    public static void show(Context context, View showView, OnMenuItemClickListener listener) {
        // Inflated without a parent because the dialog window becomes its host.
        final View view = LayoutInflater.from(context).inflate(R.layout.micro_wish_mine_dialog_view, null);
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View moreLayout = view.findViewById(R.id.dialog_layout);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        moreLayout.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(radius, Color.WHITE));

        TextView myWishIcon = (TextView) view.findViewById(R.id.my_wish_icon);
        BgTool.setTextColorAndIcon(context, myWishIcon, R.string.text_icon_five_digg);
        View myWishLayout = view.findViewById(R.id.my_wish_layout);
        myWishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the popup still closes.
                if (listener != null) {
                    listener.onItemSelected(0);
                }
                dialog.dismiss();
            }
        });
        TextView claimWishIcon = (TextView) view.findViewById(R.id.my_claim_icon);
        BgTool.setTextColorAndIcon(context, claimWishIcon, R.string.text_icon_five_download);
        View claimWishLayout = view.findViewById(R.id.my_claim_layout);
        claimWishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(1);
                }
                dialog.dismiss();
            }
        });
        int[] location = new int[2];
        // Screen position of the anchor, read when show runs.
        showView.getLocationOnScreen(location);
        // 为弹出框设置自定义的布局和参数，通过Dialog 设置属性
        Window window = dialog.getWindow();
        // Right-top gravity makes x the gap from the right edge and y the gap from the top.
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int dp10 = (int) context.getResources().getDimension(R.dimen.DIMEN_10DP);
        lp.x = dp10;
        // Anchor top on screen, less the status bar, plus the anchor height, so the popup starts
        // at the anchor's lower edge. E.g. top 200, status bar 60, height 96 gives y = 236.
        lp.y = location[1] - CTUtils.getStatusBarHeight(context) + showView.getMeasuredHeight();
        window.setAttributes(lp);
        dialog.show();
    }
}
