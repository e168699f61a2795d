/*
 * A horizontal bar built in code holds a comment text taking the free width, a collect icon and a
 * share text. bindNewItem must run before collect or comment taps work: it stores the item and
 * listener, draws the current flag, then asks the server and redraws when the answer arrives.
 * toggleCollect sends the opposite state and, only on success, updates the flag, icon and
 * listeners. A comment tap starts the nested CommentActivity, whose finish always returns the text
 * left in its box, which the host can pass back through setDraft.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.common.CommentSubmitHelper;
import com.drabetro.cloud.common.ShareDialogs;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

/**
 * The bar under a detail page: a comment box and the collect button. A tap on the box opens
 * CommentActivity for request 500; it returns RESULT_OK with the unsent "draft".
 * Collections are kept by the server, which also tells whether the item is collected.
 */
public class FiveNewsDetailBottomView extends LinearLayout implements View.OnClickListener {
    private final TextView commentView;
    private final TextView collectView;
    private final TextView shareView;
    private NewItem newItem;
    private NewsDetailEntity newsDetail;
    private OnCollectListener collectListener;
    /**
     * Text last passed to setDraft; it is sent to CommentActivity so unsent words carry over.
     */
    private CharSequence draft;
    /**
     * False until the server answers, and changed only by server replies.
     */
    private boolean collected;

    public interface OnCollectListener {
        void onCollectStateChanged(boolean isCollect);
    }

    public FiveNewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        setPadding(padding, padding, padding, padding);
        commentView = new TextView(context);
        commentView.setId(R.id.bottom_comment);
        commentView.setHint(R.string.write_comment);
        commentView.setSingleLine(true);
        commentView.setPadding(padding, padding / 2, padding, padding / 2);
        commentView.setBackground(ShapeUtils.createRectangleGradientDrawable(padding, ContextCompat.getColor(context, R.color.color_f2f2f2)));
        commentView.setOnClickListener(this);
        addView(commentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        collectView = new TextView(context);
        collectView.setId(R.id.bottom_collect);
        collectView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        collectView.setPadding(padding, 0, 0, 0);
        collectView.setOnClickListener(this);
        addView(collectView);
        shareView = new TextView(context);
        shareView.setId(R.id.bottom_share);
        shareView.setText(R.string.share);
        shareView.setPadding(padding, 0, 0, 0);
        shareView.setOnClickListener(this);
        addView(shareView);
    }

    /** Shows the bar with this visibility once the detail has loaded. */
    public void updateState(int visibility) {
        setVisibility(visibility);
    }

    /** The detail page's web view, or null. */
    public CmsWebView getWebView() {
        // Searches from the root view, so it finds the web view anywhere in the same window, not
        // just among this bar's children.
        return (CmsWebView) getRootView().findViewById(R.id.news_detail_webview);
    }

    public void setInitHint(int hintRes) {
        commentView.setHint(hintRes);
    }

    public void bindNewItem(NewItem item, OnCollectListener listener) {
        newItem = item;
        collectListener = listener;
        // Draws the current flag at once and notifies the listener before the server answers.
        showCollected();
        CTMediaCloudRequest.getInstance().isCollected(AccountUtils.getMemberId(getContext()), item.getContentid(),
                item.getAppid(), String.class, new CmsSubscriber<String>(getContext()) {
                    @Override
                    public void onSuccess(String result) {
                        // Only the exact string "1" counts as collected; anything else, including
                        // null, clears the flag.
                        collected = "1".equals(result);
                        showCollected();
                    }

                    @Override
                    public void onFailure(String errStr) {
                    }
                });
    }

    public void setNewsDetail(NewsDetailEntity newsDetail) {
        this.newsDetail = newsDetail;
    }

    public void setDraft(CharSequence draft) {
        this.draft = draft;
        commentView.setText(draft);
    }

    public boolean isCollected() {
        return collected;
    }

    public void toggleCollect() {
        toggleCollect(collectListener);
    }

    /** Adds the item to the member's collections on the server, or takes it out. */
    public void toggleCollect(final OnCollectListener listener) {
        // The target state is fixed here; the flag itself changes only on success, so a failure
        // leaves it untouched.
        final boolean collect = !collected;
        CTMediaCloudRequest.getInstance().collect(AccountUtils.getMemberId(getContext()), newItem.getContentid(),
                newItem.getSiteid(), newItem.getAppid(), newItem.getTitle(), newItem.getThumb(), collect ? 1 : 0,
                String.class, new CmsSubscriber<String>(getContext()) {
                    @Override
                    public void onSuccess(String result) {
                        collected = collect;
                        ToastUtils.show(getContext(), collected ? R.string.collect_success : R.string.collect_cancel);
                        showCollected();
                        // showCollected has already told collectListener, so this check keeps the
                        // same object from being notified twice; the no-argument toggleCollect
                        // relies on that.
                        if (listener != null && listener != collectListener) {
                            listener.onCollectStateChanged(collected);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // The server's error text is shown as is, and nothing else changes.
                        ToastUtils.show(getContext(), errStr);
                    }
                });
    }

    /**
     * Called on bind, on the check reply and after a successful toggle; each call notifies
     * collectListener, even when the state did not change.
     */
    private void showCollected() {
        BgTool.setTextColorAndIcon(getContext(), collectView,
                collected ? R.string.text_icon_five_collected : R.string.text_icon_five_uncollected);
        if (collectListener != null) {
            collectListener.onCollectStateChanged(collected);
        }
    }

    @Override
    public void onClick(View v) {
        // The comment branch needs a bound item and an Activity context; otherwise a tap on the
        // box does nothing.
        if (v == collectView) {
            toggleCollect();
        } else if (v == shareView) {
            ShareDialogs.showShareDialog(getContext(), newsDetail, this);
        } else if (newItem != null && getContext() instanceof Activity) {
            Intent intent = new Intent(getContext(), CommentActivity.class);
            intent.putExtra("contentId", newItem.getContentid());
            intent.putExtra("appId", newItem.getAppid());
            // A null draft is sent as an empty string, so CommentActivity's getStringExtra gets
            // text.
            intent.putExtra("draft", draft == null ? "" : draft.toString());
            // The hint goes as a CharSequence and is read back with getCharSequenceExtra.
            intent.putExtra("hint", commentView.getHint());
            ((Activity) getContext()).startActivityForResult(intent, 500);
        }
    }

    /**
     * Writes a comment. Sending it, or leaving, returns RESULT_OK with what is left unsent as
     * "draft".
     */
    public static class CommentActivity extends BaseActivity {
        private EditText editText;

        @Override
        protected int getLayoutId() {
            return R.layout.comment_activity;
        }

        /**
         * Nothing to load here; all input comes from the intent extras read in initView.
         */
        @Override
        protected void initData(Bundle savedInstanceState) {
        }

        @Override
        protected void initView() {
            TitleView titleView = findView(R.id.title_view);
            titleView.setTitle(R.string.comment);
            // This activity is the click listener for both title buttons; onClick tells them apart
            // by id.
            titleView.findViewById(R.id.title_left).setOnClickListener(this);
            titleView.setRightTextView(R.string.send);
            titleView.findViewById(R.id.title_right).setOnClickListener(this);
            editText = findView(R.id.comment_edit);
            // A missing draft extra leaves the box empty.
            editText.setHint(getIntent().getCharSequenceExtra("hint"));
            editText.setText(getIntent().getStringExtra("draft"));
        }

        @Override
        protected void afterViewInit() {
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_right) {
                send();
            } else {
                finish();
            }
        }

        private void send() {
            // The text is trimmed, so input of only spaces counts as empty.
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToast(R.string.comment_empty);
                return;
            }
            // The appId extra defaults to 0 when it is missing.
            CommentSubmitHelper.submitComment(this, text, 0L, getIntent().getStringExtra("contentId"),
                    getIntent().getIntExtra("appId", 0), AccountUtils.getMemberId(this), new CyanRequestListener<SubmitResp>() {
                        @Override
                        public void onRequestSucceeded(SubmitResp result) {
                            showToast(R.string.comment_success);
                            // Cleared before finish, so the returned draft is empty after a
                            // successful send.
                            editText.setText("");
                            finish();
                        }

                        @Override
                        public void onRequestFailed(CyanException e) {
                            // On failure the text stays in the box and the screen stays open.
                            showToast(e.getMessage());
                        }
                    });
        }

        @Override
        public void finish() {
            // Every exit goes through here, including the system back button through the default
            // back handling, so each returns RESULT_OK with the box's current text.
            setResult(RESULT_OK, new Intent().putExtra("draft", editText.getText().toString()));
            super.finish();
        }
    }
}
