/*
 * Shows the result of a knowledge test: time used, correct count, score and a comment, with a link
 * to review the wrong questions. The result comes either as the "entity" extra after a submission
 * or, when absent, is loaded from the server by the "taskHistoryId" extra. Both paths end in
 * showResult, and the "see wrong questions" link reopens KnowledgeTestActivity in review mode
 * using the entity's history id.
 */
package com.drabetro.cloud.study.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.study.entity.KnowledgeTestCommitEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cnhubei.dangjian.R;

/**
 * 知识测试得分页面
 *
 */
public class TestScoreActivity extends BaseActivity implements LoadingView.FailedClickListener {

    private LoadingView loadingView;
    private TitleView titleView;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView useTimeView;
    private TextView correctNumView;
    private TextView scoreView;
    private TextView resultNoticeView;
    private TextView seeWrongView;
    private AccountEntity account;
    private OpenCmsClient request;
    private KnowledgeTestCommitEntity commitEntity;
    private String historyId;

    @Override
    protected int getLayoutId() {
        return R.layout.knowledge_test_score_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The account supplies the avatar and nickname shown in initView.
        account = AccountUtils.getAccountEntity(this);
        commitEntity = (KnowledgeTestCommitEntity) getIntent().getSerializableExtra("entity");
        historyId = getIntent().getStringExtra("taskHistoryId");
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleText(R.string.result_announcement);
        // The left title button is hidden, so the right button is the only title action and closes
        // the page.
        findViewById(R.id.title_left).setVisibility(View.GONE);
        findViewById(R.id.title_right).setOnClickListener(this);
        titleView.setRightTextView(R.string.subscribe_over);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        avatarView = (ImageView) findViewById(R.id.avatar);
        ImageLoaderUtils.displayImage(account.getThumb(), avatarView, ImageOptionsUtils.getHeadOptions());
        nicknameView = (TextView) findViewById(R.id.nickname);
        nicknameView.setText(account.getNickname());
        useTimeView = (TextView) findViewById(R.id.use_time);
        correctNumView = (TextView) findViewById(R.id.correct_questions_num);
        scoreView = (TextView) findViewById(R.id.score);
        resultNoticeView = (TextView) findViewById(R.id.result_notice);
        seeWrongView = (TextView) findViewById(R.id.see_wrong_questions);
        seeWrongView.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // A passed-in result is shown directly; otherwise the summary is fetched, which needs
        // historyId.
        if (commitEntity != null) {
            showResult();
        } else {
            loadSummary();
        }
    }

    private void loadSummary() {
        // Prevents a second request while one is running, including from retry taps.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();
        request = CTMediaCloudRequest.getInstance().taskHistorySummary(
                historyId, KnowledgeTestCommitEntity.class,
                new CmsSubscriber<KnowledgeTestCommitEntity>(this) {
                    @Override
                    public void onSuccess(KnowledgeTestCommitEntity entity) {
                        if (entity == null) {
                            loadingView.showEmpty();
                        } else {
                            loadingView.stopLoading();
                            // The history id is copied onto the loaded entity so the
                            // wrong-question link can pass it on as the task id.
                            entity.setHistoryId(historyId);
                            commitEntity = entity;
                            showResult();
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loadingView.showFailed();
                    }
                });
    }

    private void showResult() {
        // costtime is treated as seconds and split into hours, minutes and seconds, e.g. 3725
        // gives 01:02:05.
        long answerTime = commitEntity.getCosttime();
        int s = (int) (answerTime % 60);
        int m = (int) (answerTime / 60 % 60);
        int h = (int) (answerTime / 3600);

        useTimeView.setText(String.format("%02d:%02d:%02d", h, m, s));
        correctNumView.setText(commitEntity.getRightNum() + "");
        // The score is ten points per correct answer, e.g. 7 correct gives 70.
        scoreView.setText((commitEntity.getRightNum() * 10) + "");
        resultNoticeView.setText(commitEntity.getComment());
        seeWrongView.setText(String.format(getString(R.string.see_wrong_question_num), commitEntity.getWrongNum()));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                finish();
                break;

            case R.id.see_wrong_questions:
                // Stays inert until a result is available, whether passed in or loaded.
                if (commitEntity != null) {
                    Intent intent = new Intent(activity, KnowledgeTestActivity.class);
                    intent.putExtra("isShowAnswer", true);
                    // KnowledgeTestActivity reads this as "taskid" and, with isShowAnswer true,
                    // requests the wrong questions for it.
                    intent.putExtra("taskid", commitEntity.getHistoryId());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onFailedClick() {
        loadSummary();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }
}
