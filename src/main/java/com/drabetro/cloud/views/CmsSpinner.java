/*
 * TextView that opens an AlertDialog list of its strings when tapped, titled with its hint.
 * Picking an entry stores its position, shows its text and forwards the pick to an optional
 * AdapterView listener.
 */
package com.drabetro.cloud.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line chooser: shows the hint until an item is picked from the list it opens on a tap.
 */
public class CmsSpinner extends TextView implements View.OnClickListener {
    private List<String> list = new ArrayList<>();
    /**
     * -1 until an entry is picked; setList resets it to -1.
     */
    private int selectedPosition = -1;
    private AdapterView.OnItemClickListener listener;

    public CmsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setHintText(int resId) {
        setHint(resId);
    }

    /** Replaces the items; nothing is selected afterwards. */
    public void setList(List<String> list) {
        // The given list is kept by reference, so later changes to it appear in the next dialog.
        this.list = list;
        selectedPosition = -1;
        setText(null);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /** -1 while nothing is selected. */
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public void onClick(View v) {
        // An empty list opens no dialog.
        if (list.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(getContext()).setTitle(getHint())
                .setItems(list.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedPosition = which;
                        setText(list.get(which));
                        if (listener != null) {
                            // No AdapterView exists, so the parent is null and the position
                            // doubles as the id.
                            listener.onItemClick(null, CmsSpinner.this, which, which);
                        }
                    }
                }).show();
    }
}
