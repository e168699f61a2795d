/*
 * Shows one quiz question with lettered options and lets the user pick answers; in review mode it
 * instead shows the user's answers and the correct answers as letter strings. The arguments supply
 * the question, its zero-based page position and the review flag, and initData must run before
 * afterViewInit because afterViewInit reads what initData stored. Each tap toggles the selection
 * on the shared answer items, first clearing the others for single choice, then refreshes the
 * adapter and reports the selected ids to the listener under the zero-based position. In review
 * mode taps are ignored.
 */
package com.drabetro.cloud.study.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.helper.ReportHelper;
import com.drabetro.cloud.study.adapter.AnswerSelectAdapter;
import com.drabetro.cloud.study.entity.CommitAnswer;
import com.drabetro.cloud.study.entity.KnowledgeAnswerItem;
import com.drabetro.cloud.study.entity.KnowledgeQuestionItem;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeTestQuestionFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListener {
    private TextView questionText;
    private RecyclerViewWithHeaderFooter recyclerView;
    private AnswerSelectAdapter adapter;
    /**
     * True when the question type is 1; it decides whether a tap clears the other selections
     * first.
     */
    private boolean isSingleChoice = true;
    private View answerLayout;
    private TextView myAnswerText;
    private TextView correctAnswerText;
    /**
     * Review mode: the answer panel is shown and taps are ignored.
     */
    private boolean showAnswer;
    /**
     * The same list object as the question's answerlist, so selection changes made here are made
     * on the question's items.
     */
    private List<KnowledgeAnswerItem> answerList;
    private KnowledgeQuestionItem question;
    private OnAnswerClickListener listener;
    /**
     * One-based number shown before the title; listener calls subtract 1 to get the page index
     * back.
     */
    private int position;
    
    @Override
    protected int getLayoutId() {
        return R.layout.knowledge_test_fragment;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        showAnswer = getArguments().getBoolean("isShowAnswer");
        // Stored one-based: an argument of 0 becomes 1 and is shown as "1.".
        position = getArguments().getInt("position") + 1;
        question = (KnowledgeQuestionItem)getArguments().getSerializable("question");
        // Any type other than 1 is treated as multiple choice.
        isSingleChoice = question.getType() == 1;
        answerList = question.getAnswerlist();
    }
    
    @Override
    protected void initView(View view) {
        questionText = (TextView)findView(R.id.question_text);
        recyclerView = (RecyclerViewWithHeaderFooter)findView(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AnswerSelectAdapter(currentActivity);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        answerLayout = findView(R.id.answer_rl);
        myAnswerText = (TextView)findView(R.id.my_answer);
        correctAnswerText = (TextView)findView(R.id.correct_answer);
    }
    
    @Override
    protected void afterViewInit() {
        // The type label is wrapped in parentheses; for position 3 the text is "3.", then the
        // label, then the title. The same label string is then highlighted inside the text.
        String questionType = "(" + getResources().getString(question.getType() == 1 ? R.string
                .single_selection : R.string.multiple_selection) + ")";
        questionText.setText(position + "." + questionType + question.getTitle());
        ReportHelper.highlightText(questionText, questionType);
        adapter.setData(answerList);
        // The answer panel is visible only in review mode.
        answerLayout.setVisibility(showAnswer ? View.VISIBLE : View.GONE);
        if (showAnswer) {
            List<Integer> commitAnswerIds = question.getCommitanswerlist();
            // A null or empty id list leaves the text view as the layout set it.
            if (commitAnswerIds != null && commitAnswerIds.size() > 0) {
                myAnswerText.setText(formatAnswerLetters(commitAnswerIds));
            }
            List<Integer> rightAnswerIds = question.getRightanswerlist();
            if (rightAnswerIds != null && rightAnswerIds.size() > 0) {
                correctAnswerText.setText(formatAnswerLetters(rightAnswerIds));
            }
        }
    }
    
    /**
     * Builds letters in option order, not id order: for each option index i, every id equal to
     * that option's answerid adds LETTERS[i]. With option ids 7, 8, 9 and answers [9, 7] the
     * result is "AC". An id that matches no option adds nothing, and a repeated id adds its letter
     * twice.
     */
    private String formatAnswerLetters(List<Integer> answerIds) {
        StringBuffer letters = new StringBuffer();
        for (int i = 0; i < answerList.size(); i++) {
            for (int j = 0; j < answerIds.size(); j++) {
                KnowledgeAnswerItem answerItem = answerList.get(i);
                if (answerItem.getAnswerid() == answerIds.get(j)) {
                    letters.append(AnswerSelectAdapter.LETTERS[i]);
                }
            }
            
            
        }
        return letters.toString();
    }
    
    @Override
    public void onClick(View v) {
    
    }
    
    @Override
    public void onItemClick(int i, View view) {
        if (!showAnswer) {
            // 单选需要清空其他的选项
            if (isSingleChoice) {
                clearSelections();
            }
            // The toggle runs after the clearing, so in single choice a tap on the selected option
            // leaves it selected, while in multiple choice a second tap deselects it.
            answerList.get(i).setSelect(!answerList.get(i).isSelect());
            // The whole list is refreshed because clearing can change every row.
            adapter.notifyDataSetChanged();
            if (listener != null) {
                // Every tap sends the zero-based index and a new CommitAnswer built from the
                // current selections.
                listener.onAnswerChanged(position - 1, buildCommitAnswer());
            }
        }
        
        
    }
    
    private void clearSelections() {
        for (KnowledgeAnswerItem answerItem : answerList) {
            answerItem.setSelect(false);
        }
    }
    
    /**
     * Pairs the question id with the ids of the currently selected options, as a new object on
     * each call.
     */
    private CommitAnswer buildCommitAnswer() {
        CommitAnswer item = new CommitAnswer();
        item.setQuestionid(question.getQuestionid());
        item.setAnswerlist(collectSelectedIds());
        return item;
    }
    
    /**
     * Collects ids in option order; the list is empty when nothing is selected.
     */
    private List<Integer> collectSelectedIds() {
        List<Integer> answerIds = new ArrayList<>();
        for (int i = 0; i < answerList.size(); i++) {
            KnowledgeAnswerItem knowledgeAnswerItem = answerList.get(i);
            if (knowledgeAnswerItem.isSelect()) {
                answerIds.add(knowledgeAnswerItem.getAnswerid());
            }
        }
        return answerIds;
    }
    
    public void setOnAnswerClickListener(OnAnswerClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * Implemented by the host to receive each change in a page's selection.
     */
    public interface OnAnswerClickListener {
        void onAnswerChanged(int position, CommitAnswer commitAnswer);
    }
}
