/*
 * Shows one wish's detail by reusing the topic detail screen and changing its views according to
 * the wish's status. requestDetail fetches the item, and onDetailLoaded then chooses which of the
 * bottom input bar, separator line, comment area and claim button are visible. That choice depends
 * on the status code and on whether the current member is the owner or the adopter. A successful
 * claim sets status 3 locally and hides the claim button. It then records the member as adopter
 * and posts an automatic comment, whose callbacks refresh the comment list.
 */
package com.drabetro.cloud.microwish.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.broken.entities.BrokeDetailItem;
import com.drabetro.cloud.common.CommentSubmitHelper;
import com.drabetro.cloud.microwish.utils.WishStatusStyler;
import com.drabetro.cloud.topicsquare.activity.TopicDetailActivity;
import com.drabetro.cloud.activities.MenuActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cnhubei.dangjian.R;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

/**
 * 微心愿-详情
 */

public class MicroWishDetailActivity extends TopicDetailActivity {

    private TextView claimIcon;
    private TextView claimText;
    private String memberId;
    private View claimView;
    private View line;

    @Override
    protected int getTitleResId() {
        return R.string.micro_wish_detail;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.micro_wish_detail_layout;
    }

    @Override
    protected int getAppid() {
        return MenuActivity.APP_MICRO_WISH;
    }

    @Override
    protected boolean shouldShowComments() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Read once and used in two places: as the claimer's id in claimWish, and as the left side
        // of equals() in onDetailLoaded. It must therefore be non-null before any detail arrives.
        memberId = AccountUtils.getMemberId(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.claim_view:
                claimWish();
                break;
        }
    }

    /**
     * Both callbacks dismiss the progress dialog. On success the screen is updated locally without
     * fetching the detail again.
     */
    private void claimWish() {
        final Dialog dialog = DialogUtils.getInstance(this).createProgressDialog(null);
        dialog.show();
        CTMediaCloudRequest.getInstance().claimMicroWish(memberId, newItem.getContentid(), String.class, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String object) {
                dialog.dismiss();
                ToastUtils.show(activity, getString(R.string.claim_wish_success));
                // Status 3 is the same value onDetailLoaded treats as the adopter-or-owner state,
                // so the status label matches a freshly loaded claimed item.
                showStatus(3);
                updateClaimView(false);
            }

            @Override
            public void onFailure(String errStr) {
                dialog.dismiss();
                ToastUtils.show(activity, errStr);
            }
        });
    }

    @Override
    protected void setCommentTitle() {
        commentTitleView.setText(R.string.project_feedback);
    }

    @Override
    protected void showStatus(int status) {
        TextView statusView = (TextView) findViewById(R.id.broke_detail_status);
        WishStatusStyler.applyStatus(this, status, statusView);
    }

    /**
     * Any view the base class asks to show is hidden instead.
     */
    @Override
    protected void showView(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        claimView = findViewById(R.id.claim_view);
        // The button starts hidden. Only onDetailLoaded with status 2, seen by a member other than
        // the owner, reveals it, through updateClaimView(true).
        claimView.setVisibility(View.GONE);
        claimView.setOnClickListener(this);
        claimIcon = (TextView) findViewById(R.id.claim_icon);
        claimText = (TextView) findViewById(R.id.claim_text);
        BgTool.setTextColorAndIcon(this, claimIcon, R.string.text_icon_five_download);
        line = findViewById(R.id.line);
        bottomView.setInitHint(R.string.talk_project_progress);
        commentLoader.setEmptyText(R.string.no_micro_wish_comments);
    }

    /**
     * With true, the bottom bar is hidden and a red, enabled claim button is shown. With false,
     * the button is hidden again, the comment views return and the member becomes adopter locally
     * before the automatic comment is sent.
     */
    private void updateClaimView(boolean toClaim) {
        bottomView.setVisibility(View.GONE);
        claimView.setVisibility(View.VISIBLE);
        if (toClaim) {
            claimView.setEnabled(true);
            claimView.setBackgroundResource(R.drawable.shape_rectangle_d54544_corners_4);
            claimText.setText(R.string.claim);
            claimText.setTextColor(Color.WHITE);
            claimIcon.setVisibility(View.VISIBLE);
        } else {
            claimView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.VISIBLE);
            // Setting the adopter here makes the non-null check in updateStatusView pass, so the
            // comment list refreshes once the comment is posted.
            detailItem.setAdopter(memberId);
            submitClaimComment();
        }
    }

    /**
     * Both callbacks call updateStatusView, so the comment list is refreshed whether or not
     * posting the comment succeeds.
     */
    private void submitClaimComment() {
        CommentSubmitHelper.submitComment(activity, getString(R.string.claim_your_wish), 0L, newItem.getContentid(),
                newItem.getAppid(), memberId, new CyanRequestListener<SubmitResp>() {
                    @Override
                    public void onRequestSucceeded(SubmitResp result) {
                        updateStatusView();
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        updateStatusView();
                    }
                });
    }

    @Override
    protected void requestDetail() {
        // This flag blocks overlapping requests. It is cleared here only on failure; on success
        // the item is passed to onDetailLoaded.
        if (!isRequesting) {
            isRequesting = true;
            if (newItem != null) {
                topicRequest = CTMediaCloudRequest.getInstance().requestMicroWishDetail(newItem.getContentid(),
                        BrokeDetailItem.class, new CmsSubscriber<BrokeDetailItem>(MicroWishDetailActivity.this) {
                            @Override
                            public void onSuccess(BrokeDetailItem object) {
                                onDetailLoaded(object);
                            }

                            @Override
                            public void onFailure(String errStr) {
                                isRequesting = false;
                                loadingView.showFailed();
                            }
                        });
            }
        }
    }

    @Override
    protected void onDetailLoaded(BrokeDetailItem object) {
        super.onDetailLoaded(object);
        int status = object.getStatus();
        // Status 2: comments hidden; the owner sees no claim button, anyone else can claim. Status
        // 3: the input bar shows only for the adopter or the owner. Status 4: comments shown with
        // no input bar. Any other value hides all four views. Example: memberId "A", status 3,
        // adopter "A" gives a visible input bar.
        if (status == 2) {
            bottomView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);
            if (memberId.equals(object.getMemberid())) {
                claimView.setVisibility(View.GONE);
            } else {
                updateClaimView(true);
            }
        } else if (status == 3) {
            bottomView.setVisibility(memberId.equals(object.getAdopter())
                    || memberId.equals(object.getMemberid()) ? View.VISIBLE : View.GONE);
            line.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.VISIBLE);
        } else if (status == 4) {
            bottomView.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);
            claimView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateStatusView() {
        // Comments are reloaded only once an adopter is set, either by the server data or locally
        // after a claim.
        if (detailItem.getAdopter() != null) commentLoader.refresh();
    }

    /**
     * Also reveals the line and comment area, which onDetailLoaded may have hidden for status 2 or
     * unknown statuses.
     */
    @Override
    public void refreshComments() {
        super.refreshComments();
        line.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.VISIBLE);
    }
}
