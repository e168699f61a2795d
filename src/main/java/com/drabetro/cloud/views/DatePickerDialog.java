/*
 * Dialog that inflates the date_picker_dialog layout and pins its window to the bottom. On OK it
 * passes the DatePicker itself to the listener, so the caller reads year, month and day from it.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.cnhubei.dangjian.R;

/**
 * A date picker at the bottom of the screen. Its OK button hands the picker to the listener, which
 * decides whether to close the dialog.
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {
    private final DatePicker datePicker;
    /**
     * Null until set; OK then does nothing.
     */
    private OnDateSelectedListener onDateSelectedListener;

    public interface OnDateSelectedListener {
        /**
         * Months read from the view are 0-based, as DatePicker's are.
         */
        void onDateSet(Dialog dialog, DatePicker view);
    }

    public DatePickerDialog(Context context) {
        super(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.date_picker_dialog, null);
        setContentView(view);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        view.findViewById(R.id.date_picker_ok).setOnClickListener(this);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    /** Shows the dialog on the date; month is 1 to 12. */
    public void show(int year, int month, int day) {
        // DatePicker months run from 0 to 11, so month 3 becomes 2.
        datePicker.updateDate(year, month - 1, day);
        show();
    }

    @Override
    public void onClick(View v) {
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSet(this, datePicker);
        }
    }
}
