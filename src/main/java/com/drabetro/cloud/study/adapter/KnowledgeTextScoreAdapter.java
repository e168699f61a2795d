/*
 * Shows past test results, one row per item, with its preformatted creation time and its score
 * prefixed by a localized label. Rows are inflated in createItemViewHolder and filled in
 * bindItemViewHolder from the base adapter's dataList, by position.
 */
package com.drabetro.cloud.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.study.entity.KnowledgeTextScoreItem;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;

public class KnowledgeTextScoreAdapter extends BaseRecyclerViewAdapter<KnowledgeTextScoreItem> {
    public KnowledgeTextScoreAdapter(Context mContext) {
        
        super(mContext);
    }
    
    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.knowledge_test_score_item, viewGroup,
                false);
        return new ScoreViewHolder(view);
    }
    
    @Override
    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only creates ScoreViewHolder rows.
        final ScoreViewHolder viewHolder = (ScoreViewHolder)holder;
        KnowledgeTextScoreItem item = dataList.get(position);
        // Shows the display string createdStr, not the raw created value.
        viewHolder.timeText.setText(item.getCreatedStr());
        // The label and score are joined with one space; a score of 80 shows the label text, a
        // space, then 80.
        viewHolder.testScore.setText(context.getString(R.string.test_score) + " " + item.getScore());
    }
    
    /**
     * Finds the time and score text views once per inflated row.
     */
    public class ScoreViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        private TextView timeText;
        private TextView testScore;
        
        public ScoreViewHolder(View v) {
            super(v);
            timeText = (TextView)v.findViewById(R.id.time_text);
            testScore = (TextView)v.findViewById(R.id.test_score);
        }
    }
}
