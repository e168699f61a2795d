/*
 * Home screen of the knowledge test. Once its views exist, it requests the member's home data and
 * fills in the task name, a score summary and today's attempt list. The LoadingView gates
 * requests, so a load only starts when none is running; it shows the empty state for a null
 * response and the failed state on error, and tapping the failed state retries. The start button
 * opens the test for the loaded random task, and tapping a history row opens that attempt's score
 * page. The last request is kept so it can be cancelled when the fragment is destroyed.
 */
package com.drabetro.cloud.study.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.study.activity.KnowledgeTestActivity;
import com.drabetro.cloud.study.activity.TestScoreActivity;
import com.drabetro.cloud.study.adapter.KnowledgeTextScoreAdapter;
import com.drabetro.cloud.study.entity.KnowledgeTestHomeEntity;
import com.drabetro.cloud.study.entity.KnowledgeTextScoreItem;
import com.drabetro.cloud.study.entity.QuestionBankItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;

import java.util.List;

public class KnowledgeTestHomeFragment extends BaseFragment implements LoadingView
        .FailedClickListener, BaseRecyclerViewAdapter.OnItemClickListener {
    private LoadingView loadingView;
    private TextView bookNameText;
    private TextView scoreText;
    private RecyclerViewWithHeaderFooter recyclerView;
    private KnowledgeTextScoreAdapter adapter;
    /**
     * Set by each successful load and null before one, so the start button does nothing until data
     * arrives.
     */
    private QuestionBankItem randomTask;
    /**
     * Last home request, handed to cancelApiRequest in onDestroy.
     */
    private OpenCmsClient request;
    
    @Override
    protected int getLayoutId() {
        return R.layout.knowledge_test_home_activity;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
    
    }
    
    @Override
    protected void initView(View view) {
        loadingView = (LoadingView)findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        bookNameText = (TextView)findView(R.id.book_name);
        // Start clicks are handled by this fragment in onClick.
        findView(R.id.start_test).setOnClickListener(this);
        scoreText = (TextView)findView(R.id.test_score);
        recyclerView = (RecyclerViewWithHeaderFooter)findView(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new KnowledgeTextScoreAdapter(currentActivity);
        // Row taps reach onItemClick with the row position.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }
    
    @Override
    protected void afterViewInit() {
        // The first load runs only after initView, because the callbacks write into the views
        // found there.
        loadHomeData();
    }
    
    private void loadHomeData() {
        // Skips the call while a load is in progress, so repeated retries do not start parallel
        // requests.
        if (!loadingView.isLoading()) {
            loadingView.startLoading();
            // The request is keyed by the logged-in member id, and its result is parsed as
            // KnowledgeTestHomeEntity.
            request = CTMediaCloudRequest.getInstance().requestKnowledgeTestHome(AccountUtils
                    .getMemberId(currentActivity), KnowledgeTestHomeEntity.class, new
                    CmsSubscriber<KnowledgeTestHomeEntity>(currentActivity) {
                        @Override
                        public void onSuccess(KnowledgeTestHomeEntity data) {
                            showHomeEntity(data);
                        }
                        
                        public void showHomeEntity(KnowledgeTestHomeEntity response) {
                            // A null body is shown as the empty state, not as a failure.
                            if (response == null) {
                                loadingView.showEmpty();
                            } else {
                                // Only a non-null response reaches showHomeData, so that method
                                // reads the entity without a null check.
                                loadingView.stopLoading();
                                showHomeData(response);
                            }
                        }
                        
                        
                        @Override
                        public void onFailure(String message) {
                            loadingView.showFailed();
                        }
                    });
        }
        
    }
    
    private void showHomeData(KnowledgeTestHomeEntity response) {
        randomTask = response.getRandomTask();
        // If the task is missing, the book name keeps whatever text it already had.
        if (randomTask != null) {
            bookNameText.setText("《" + randomTask.getTaskname() + "》");
        }
        List<KnowledgeTextScoreItem> dataList = response.getHistoryTodayList();
        // Null or empty history shows the challenge prompt and hides the list.
        if (dataList == null || dataList.size() == 0) {
            scoreText.setText(R.string.to_challenge);
            recyclerView.setVisibility(View.GONE);
        } else {
            // The format arguments are the attempt count, the top score, and the top score divided
            // by 10 in integer division; 3 attempts with a top score of 87 give 3, 87 and 8.
            scoreText.setText(String.format(getString(R.string.test_score_text), dataList.size(),
                    response.getHistoryTodayTopScore(), response.getHistoryTodayTopScore() / 10));
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(dataList);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_test:
                // Before any task has loaded, the click is ignored.
                if (randomTask != null) {
                    Intent intent = new Intent(currentActivity, KnowledgeTestActivity.class);
                    // The test screen receives the task id under the key "taskid".
                    intent.putExtra("taskid", randomTask.getTaskid());
                    startActivity(intent);
                }
                break;
        }
    }
    
    @Override
    public void onFailedClick() {
        // Retries from the failed state; the loading check in loadHomeData prevents a duplicate
        // request.
        loadHomeData();
    }
    
    @Override
    public void onItemClick(int position, View view) {
        Intent intent = new Intent(currentActivity, TestScoreActivity.class);
        // The position indexes the adapter's own data, which is the list set in showHomeData.
        KnowledgeTextScoreItem item = adapter.getItem(position);
        // The score screen receives the attempt id under the key "taskHistoryId".
        intent.putExtra("taskHistoryId", item.getTaskhistoryid());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the last request to cancelApiRequest when the fragment goes away.
        cancelApiRequest(request);
    }
}
