/*
 * Runs a multiple-question knowledge test, or in review mode shows the wrong questions, one
 * question per ViewPager page. The intent extras choose the mode and the task; afterViewInit
 * triggers the load, and a successful response builds one question fragment per item and sets up
 * progress and buttons. Fragments report answers through onAnswerChanged into answerMap, keyed by
 * question position, and page changes drive the prev/next/commit button states. On the last page
 * the next button asks for confirmation, then posts the answers with the elapsed seconds and opens
 * TestScoreActivity with the server result. startTime, taskId and showAnswer are read once in
 * initData and shared by these steps.
 */
package com.drabetro.cloud.study.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.study.adapter.FragmentPagerAdapter;
import com.drabetro.cloud.study.entity.CommitAnswer;
import com.drabetro.cloud.study.entity.KnowledgeQuestionItem;
import com.drabetro.cloud.study.entity.KnowledgeQuestionListEntity;
import com.drabetro.cloud.study.entity.KnowledgeTestCommitEntity;
import com.drabetro.cloud.study.fragment.KnowledgeTestQuestionFragment;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cnhubei.dangjian.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 知识测试页面
 *
 */
public class KnowledgeTestActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        KnowledgeTestQuestionFragment.OnAnswerClickListener, LoadingView.FailedClickListener {

    private TitleView titleView;
    private LoadingView loadingView;
    private ProgressBar progressBar;
    private TextView progressText;
    private ViewPager viewPager;
    private TextView prevButton;
    private TextView nextButton;

    /**
     * One fragment per question, in the same order as questions; the adapter holds this same list,
     * so fragments added later show after notifyDataSetChanged.
     */
    private List<KnowledgeTestQuestionFragment> fragments;
    private List<KnowledgeQuestionItem> questions;
    private FragmentPagerAdapter pagerAdapter;
    private boolean showAnswer;
    private OpenCmsClient request;
    /**
     * TreeMap so answers iterate in ascending question position when collected for submission;
     * only positions with a non-empty answer are stored.
     */
    private TreeMap<Integer, CommitAnswer> answerMap;
    private List<CommitAnswer> answerList;
    private String taskId;
    private long startTime;
    /**
     * Milliseconds from initData to the commit tap, so it also counts the time spent loading
     * questions.
     */
    private long costTime;

    @Override
    protected int getLayoutId() {
        return R.layout.knowledge_test_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        showAnswer = getIntent().getBooleanExtra("isShowAnswer", false);
        taskId = getIntent().getStringExtra("taskid");
        fragments = new ArrayList<>();
        answerMap = new TreeMap<>();
        answerList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        findViewById(R.id.title_left).setOnClickListener(this);
        titleView.setTitleText(showAnswer ? R.string.see_wrong_question : R.string.learn_four);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressText = (TextView) findViewById(R.id.progress_num);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        pagerAdapter.setFragments(fragments);

        prevButton = (TextView) findViewById(R.id.pre_question);
        prevButton.setOnClickListener(this);
        // The first page has no previous question; onPageSelected keeps this state for page 0.
        prevButton.setEnabled(false);
        nextButton = (TextView) findViewById(R.id.next_question);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadQuestions();
    }

    private void loadQuestions() {
        // Guards against a second concurrent request, for example a retry tap while a load is
        // still running.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();
        CmsSubscriber<KnowledgeQuestionListEntity> subscriber = new CmsSubscriber<KnowledgeQuestionListEntity>(this) {
            @Override
            public void onSuccess(KnowledgeQuestionListEntity entity) {
                // A null entity, null list or zero questions all show the empty state, leaving
                // questions and fragments untouched.
                if (entity == null || entity.getQuestionlist() == null || entity.getQuestionlist().size() == 0) {
                    loadingView.showEmpty();
                    return;
                }
                loadingView.stopLoading();
                questions = entity.getQuestionlist();
                // Progress must be set before createFragments only because questions is needed for
                // the total; page 1 is shown first.
                updateProgress(1);
                createFragments();
                updateSubmitButton();
            }

            @Override
            public void onFailure(String errStr) {
                loadingView.showFailed();
            }
        };
        // Review mode asks for the wrong questions of the task, otherwise the test questions; both
        // return the same entity type. The client is kept so onDestroy can cancel it.
        if (showAnswer) {
            request = CTMediaCloudRequest.getInstance().requestWrongQuestion(
                    AccountUtils.getMemberId(this), taskId, KnowledgeQuestionListEntity.class, subscriber);
        } else {
            request = CTMediaCloudRequest.getInstance().requestKnowledgeTest(
                    AccountUtils.getMemberId(this), taskId, KnowledgeQuestionListEntity.class, subscriber);
        }
    }

    private void updateSubmitButton() {
        // Only the single-question case is handled here; with more questions the first page keeps
        // the next-question state set up by the layout and initView.
        if (fragments.size() == 1) {
            if (showAnswer) {
                setButtonDisabled(nextButton);
            } else {
                // Nothing is answered yet. onAnswerChanged enables it once the question is.
                setButtonDisabled(nextButton);
                nextButton.setText(R.string.commit);
            }
        }
    }

    /**
     * Each fragment receives its position, the mode and its question in arguments; the position is
     * what comes back in onAnswerChanged.
     */
    private void createFragments() {
        for (int i = 0; i < questions.size(); i++) {
            KnowledgeTestQuestionFragment fragment = new KnowledgeTestQuestionFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            bundle.putBoolean("isShowAnswer", showAnswer);
            bundle.putSerializable("question", questions.get(i));
            fragment.setArguments(bundle);
            fragment.setOnAnswerClickListener(this);

            fragments.add(fragment);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                confirmGiveUp();
                break;

            case R.id.pre_question:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;

            case R.id.next_question:
                // On the last page this button either commits or, in review mode, stays disabled
                // because isAllAnswered is false there.
                if (viewPager.getCurrentItem() == fragments.size() - 1) {
                    costTime = System.currentTimeMillis() - startTime;
                    confirmCommit();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    private void confirmGiveUp() {
        // In review mode nothing is lost, so the page closes without asking.
        if (showAnswer) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                com.example.qrcode.R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(getResources().getString(R.string.whether_to_give_up));
        builder.setNegativeButton(getResources().getString(com.zt.player.R.string.cancel),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.give_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void confirmCommit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                com.example.qrcode.R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(getResources().getString(R.string.whether_to_commit));
        builder.setNegativeButton(getResources().getString(com.zt.player.R.string.cancel),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.commit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                commitAnswers();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The progress dialog is dismissed in both callbacks; on failure the user stays on the last
     * page and can tap commit again.
     */
    private void commitAnswers() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_please));
        progressDialog.setCancelable(true);
        progressDialog.show();

        // Rebuilds answerList from answerMap each time, so a retry after a failed submission does
        // not send duplicates.
        collectAnswers();
        String answerString = null;
        try {
            answerString = FastJsonTools.createJsonString(answerList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CTMediaCloudRequest.getInstance().commitTestAnswer(
                AccountUtils.getMemberId(this), taskId, costTime / 1000 + "",
                answerString,
                KnowledgeTestCommitEntity.class,
                new CmsSubscriber<KnowledgeTestCommitEntity>(this) {

                    @Override
                    public void onSuccess(KnowledgeTestCommitEntity entity) {
                        progressDialog.dismiss();
                        // The server result goes to the score page as a serializable extra, and
                        // this page finishes so back does not return to a submitted test.
                        Intent intent = new Intent(KnowledgeTestActivity.this.activity, TestScoreActivity.class);
                        intent.putExtra("entity", entity);
                        KnowledgeTestActivity.this.startActivity(intent);
                        KnowledgeTestActivity.this.finish();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        ToastUtils.show(KnowledgeTestActivity.this.activity, errStr);
                    }
                });
    }

    @Override
    public void onFailedClick() {
        loadQuestions();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        updateProgress(i + 1);
        // Page 0 is checked first, so with a single question the last-page branch is never reached
        // here.
        if (i == 0) {
            setButtonDisabled(prevButton);
            setButtonActive(nextButton);
            nextButton.setText(R.string.next_question);
        } else if (i == fragments.size() - 1) {
            // Commit is enabled on the last page only once every question has an answer; in review
            // mode isAllAnswered is always false, so the button stays disabled.
            if (isAllAnswered()) {
                setButtonActive(nextButton);
            } else {
                setButtonDisabled(nextButton);
            }
            setButtonInactive(prevButton);
            // In review mode the last page keeps its current label instead of switching to commit.
            if (!showAnswer) {
                nextButton.setText(R.string.commit);
            }
        } else {
            nextButton.setText(R.string.next_question);
            setButtonInactive(prevButton);
            setButtonActive(nextButton);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void setButtonActive(TextView button) {
        button.setEnabled(true);
        button.setTextColor(getResources().getColor(R.color.color_ffffff));
        button.setBackgroundColor(ActivityUtils.getThemeColor(this));
    }

    /**
     * Enabled but drawn in the secondary colour; used for the previous button on any page after
     * the first.
     */
    private void setButtonInactive(TextView button) {
        button.setEnabled(true);
        button.setTextColor(getResources().getColor(R.color.color_ffffff));
        button.setBackgroundColor(getResources().getColor(R.color.color_f5a623));
    }

    private void setButtonDisabled(TextView button) {
        button.setEnabled(false);
        button.setTextColor(getResources().getColor(com.zt.player.R.color.color_999999));
        button.setBackgroundColor(getResources().getColor(R.color.color_19000000));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Back is consumed and routed through the give-up confirmation, matching the title's
            // left button.
            case KeyEvent.KEYCODE_BACK:
                confirmGiveUp();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void updateProgress(int progress) {
        // Integer percentage of the current page over the total, e.g. page 3 of 8 gives 300 / 8 =
        // 37.
        progressBar.setProgress(progress * 100 / questions.size());
        // The current number is wrapped in a font tag using the theme colour, then rendered with
        // Html.fromHtml, e.g. "3/8" with 3 coloured.
        String numText = "<font color='" + ActivityUtils.getThemeColor(this) + "'>" + progress + "</font>/" + questions.size();
        progressText.setText(Html.fromHtml(numText));
    }

    @Override
    public void onAnswerChanged(int position, CommitAnswer answer) {
        // An empty or null answer is ignored, so an earlier stored answer for that position stays
        // in the map.
        if (answer != null && answer.getAnswerlist() != null && answer.getAnswerlist().size() > 0) {
            answerMap.put(position, answer);
        }
        // Only an answer on the last question enables commit here; answers on earlier pages are
        // picked up by onPageSelected when the last page is reached.
        if (isAllAnswered() && position == fragments.size() - 1) {
            setButtonActive(nextButton);
        }
    }

    private boolean isAllAnswered() {
        // Requires a stored answer for each question and test mode; the size check works because
        // keys are unique positions.
        return answerMap.size() > 0 && answerMap.size() == questions.size() && !showAnswer;
    }

    private void collectAnswers() {
        answerList.clear();
        for ( Integer questionIndex : answerMap.keySet() ) {
            answerList.add(answerMap.get(questionIndex));
        }
    }
}
