/*
 * Binds a question's answer options into a recycler list. Each row is labelled with a letter taken
 * from its position, and both the letter badge and the option text are styled by whether the
 * option is selected. The row count is capped at the length of the letter table, so
 * LETTERS[position] always stays in range and any options past the twentieth are never shown.
 * Selection state lives on each item, and the adapter only reads it when binding, so callers
 * toggle items and then refresh the adapter.
 */
package com.drabetro.cloud.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.study.entity.KnowledgeAnswerItem;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;

public class AnswerSelectAdapter extends BaseRecyclerViewAdapter<KnowledgeAnswerItem> {
    /**
     * Option labels, looked up by index; other code also uses this table to turn an option's
     * position into its letter, and its length of 20 caps the row count.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T"};
    
    public AnswerSelectAdapter(Context mContext) {
        
        super(mContext);
    }
    
    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.knowledge_test_question_select_item,
                viewGroup, false);
        return new AnswerViewHolder(view);
    }
    
    @Override
    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever creates AnswerViewHolder rows.
        final AnswerViewHolder viewHolder = (AnswerViewHolder)holder;
        KnowledgeAnswerItem item = dataList.get(position);
        // A selected row gets the filled badge with a white letter and theme-colored text; an
        // unselected row gets the other badge, a theme-colored letter and dark text.
        viewHolder.selectIcon.setBackgroundDrawable(context.getResources().getDrawable(item
                .isSelect() ? R.drawable.knowledge_test_answer_select : R.drawable
                .knowledge_test_answer_unselect));
        // The label follows row position, not the option's id, so position 0 shows A and position
        // 2 shows C.
        viewHolder.selectIcon.setText(LETTERS[position]);
        viewHolder.selectIcon.setTextColor(item.isSelect() ? context.getResources().getColor(R.color
                .color_ffffff) : ActivityUtils.getThemeColor(context));
        viewHolder.selectText.setTextColor(item.isSelect() ? ActivityUtils.getThemeColor(context) : context
                .getResources().getColor(R.color.color_333333));
        viewHolder.selectText.setText(item.getContent());
    }
    
    // 选项数量不超过可用字母数
    @Override
    public int getDataCount() {
        // With 25 options this returns 20, so rows 20 to 24 are never bound.
        return dataList.size() <= LETTERS.length ? dataList.size() : LETTERS.length;
    }
    
    /**
     * Finds the letter badge and option text views once per inflated row.
     */
    public class AnswerViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        private TextView selectIcon;
        private TextView selectText;
        
        
        public AnswerViewHolder(View v) {
            super(v);
            selectIcon = (TextView)v.findViewById(R.id.select_icon);
            selectText = (TextView)v.findViewById(R.id.select_text);
        }
    }
}
