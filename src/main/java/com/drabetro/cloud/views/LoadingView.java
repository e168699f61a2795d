/*
 * An overlay that has three states. In the loading state it shows the spinner and the loading
 * text. In the message state it shows the no-data or failed text without the spinner. In the
 * hidden state it is GONE. The two booleans record the current state. Because onClick checks the
 * failed flag, only a tap on the failed message reaches the FailedClickListener, and a tap during
 * loading or on no-data does nothing. The many extra methods are aliases that each lead to
 * startLoading, stopLoading, showNoData or showFailed.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cnhubei.dangjian.R;

/**
 * Covers a screen's content while it loads, and shows the no-data or the failed state; a tap on
 * the failed state asks to load again.
 */
public class LoadingView extends FrameLayout implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView messageView;
    private FailedClickListener failedClickListener;
    /**
     * True only between startLoading and the next stop or message call.
     */
    private boolean loading;
    /**
     * Gates onClick, so a tap retries only while the failed message is showing.
     */
    private boolean failed;
    /**
     * Read each time showNoData runs, so a new value from setFailLayout applies to the next
     * no-data display.
     */
    private int emptyTextId = R.string.loading_no_data;

    public interface FailedClickListener {
        void onFailedClick();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.loading_view_layout, this, true);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        messageView = (TextView) findViewById(R.id.loading_message);
        // The whole overlay takes the tap, not just the text, and onClick decides whether to act
        // on it.
        setOnClickListener(this);
    }

    public void setFailedClickListener(FailedClickListener listener) {
        failedClickListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void startLoading() {
        loading = true;
        // Clears the failed flag so that a tap during loading cannot start a second retry.
        failed = false;
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        messageView.setText(R.string.loading);
    }

    public void showLoading() {
        startLoading();
    }

    /** Hides the view so that the content shows. */
    public void stopLoading() {
        loading = false;
        // The view is GONE once this runs, and the cleared flags mean a later tap has no effect
        // until another state is shown.
        failed = false;
        setVisibility(GONE);
    }

    public void showContent() {
        stopLoading();
    }

    public void showSuccess() {
        stopLoading();
    }

    public void hide() {
        stopLoading();
    }

    public void hideLoading() {
        stopLoading();
    }

    public void showNoData() {
        showMessage(emptyTextId, false);
    }

    public void showEmpty() {
        showNoData();
    }

    /** The no-data state with this text; the picture is not shown. */
    public void showEmpty(int imageRes, int textRes) {
        // Stores the text first so that showNoData displays it; the text also stays as the default
        // for later showNoData calls.
        setFailLayout(textRes);
        showNoData();
    }

    public void loadEmpty() {
        showNoData();
    }

    /** The text of the no-data state. */
    public void setFailLayout(int textId) {
        emptyTextId = textId;
    }

    public void showFailed() {
        showMessage(R.string.loading_failed, true);
    }

    public void showLoadFailed() {
        showFailed();
    }

    public void loadFailed() {
        showFailed();
    }

    public void showError() {
        showFailed();
    }

    private void showMessage(int textId, boolean isFailed) {
        loading = false;
        failed = isFailed;
        setVisibility(VISIBLE);
        // Hides the spinner, because a message state is never loading.
        progressBar.setVisibility(GONE);
        messageView.setText(textId);
    }

    @Override
    public void onClick(View v) {
        // Does nothing if no listener has been set, even in the failed state.
        if (failed && failedClickListener != null) {
            failedClickListener.onFailedClick();
        }
    }
}
