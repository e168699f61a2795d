/*
 * Builds progress dialogs, two-button alerts and two-option lists on the given context. The create
 * methods only build the dialog, so the caller must show it; showAlertDialogOption shows its own.
 * Alert buttons report the dialog and the clicked button view to OnAlertDialogListener. Option
 * rows close the list and report the tapped index.
 */
package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cnhubei.dangjian.R;

/**
 * The app's dialogs. The buttons of an alert call the listener, then close the alert.
 */
public class DialogUtils {
    /**
     * Must be able to show windows, typically an Activity; each getInstance call makes a new
     * helper and nothing is cached.
     */
    private final Context context;

    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View view);

        void onNegativeClick(Dialog dialog, View view);
    }

    public interface OnAlertDialogOptionListener {
        void onClickOption(int value);
    }

    private DialogUtils(Context context) {
        this.context = context;
    }

    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    public Dialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        // A null message falls back to the loading string resource.
        dialog.setMessage(message == null ? context.getString(R.string.loading) : message);
        // A touch outside does not dismiss it, but the back key still cancels it because
        // cancelable keeps its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** A null title shows none; null button texts are OK and Cancel. */
    public Dialog createAlertDialog(String title, String message, String positive, String negative,
                                    final OnAlertDialogListener listener) {
        // A one-element array lets the anonymous listener reach a dialog that only exists after
        // create(). Clicks can only happen after that, so dialog[0] is always set by then.
        final AlertDialog[] dialog = new AlertDialog[1];
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // There is no neutral button, so any other button here is the negative one.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // listener is called without a null check, so it must be non-null.
                    listener.onPositiveClick(dialog[0], dialog[0].getButton(which));
                } else {
                    listener.onNegativeClick(dialog[0], dialog[0].getButton(which));
                }
            }
        };
        dialog[0] = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive == null ? context.getString(R.string.lib_sureTitle) : positive, onClick)
                .setNegativeButton(negative == null ? context.getString(com.zt.player.R.string.cancel) : negative, onClick)
                .create();
        return dialog[0];
    }

    /** An alert with a message and no title. */
    public Dialog createFilletAlertDialog(String message, String positive, String negative, OnAlertDialogListener listener) {
        return createAlertDialog(null, message, positive, negative, listener);
    }

    /** Shows two options; the listener gets 0 or 1. */
    public void showAlertDialogOption(String option1, String option2, boolean cancelable,
                                      final OnAlertDialogOptionListener listener) {
        // Shown at once; which is 0 for option1 and 1 for option2.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(new String[]{option1, option2}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses before the callback, so the list is closed whatever the
                        // listener does, even if it throws.
                        dialog.dismiss();
                        listener.onClickOption(which);
                    }
                })
                .create();
        // With cancelable false, neither back nor an outside tap closes the list, so an option
        // must be chosen.
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
