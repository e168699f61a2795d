/*
 * Shows a small two-option popup anchored just below a given view near the right edge of the
 * screen, reporting the chosen option index to a listener. The dialog is built, styled and
 * positioned in one call with no stored state.
 */
package com.drabetro.cloud.study.dialog;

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

/**
 * 在指定视图下方右侧弹出的两项选择框
 */
public class PublishDialog {

    /**
     * showView must already be laid out and on screen, since its screen position and measured
     * height place the popup.
     */
    public static void show(final Context context, View showView, final OptionListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.publish_dialog_view, null);
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View moreLayout = view.findViewById(R.id.dialog_layout);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        moreLayout.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(radius, Color.WHITE));

        TextView myWishIcon = (TextView) view.findViewById(R.id.my_wish_icon);
        BgTool.setTextColorAndIcon(context, myWishIcon, R.string.text_icon_comment_microphone);

        view.findViewById(R.id.my_wish_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first option reports 0 and the second reports 1; the listener may be null,
                // and the dialog closes either way after the callback.
                if (listener != null) {
                    listener.onSelect(0);
                }
                dialog.dismiss();
            }
        });


        TextView claimWishIcon = (TextView) view.findViewById(R.id.my_claim_icon);
        BgTool.setTextColorAndIcon(context, claimWishIcon, R.string.text_icon_five_digg);
        view.findViewById(R.id.my_claim_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(1);
                }
                dialog.dismiss();
            }
        });


        int[] location = new int[2];
        showView.getLocationOnScreen(location);
        Window window = dialog.getWindow();
        // With right-top gravity, lp.x is an offset from the right edge and lp.y from the top of
        // the window area.
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.x = (int) context.getResources().getDimension(R.dimen.DIMEN_10DP);
        // Places the popup's top at the anchor's bottom edge below the status bar, e.g. anchor top
        // 300 px, status bar 60 px, height 100 px gives y = 340.
        lp.y = location[1] - CTUtils.getStatusBarHeight(context) + showView.getMeasuredHeight();
        window.setAttributes(lp);
        dialog.show();
    }

    public interface OptionListener {
        void onSelect(int position);
    }
}
