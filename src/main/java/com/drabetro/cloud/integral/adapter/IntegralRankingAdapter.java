/*
 * Binds points-ranking rows to a recycler list. createItemViewHolder inflates one row layout and
 * caches its views in a holder, and bindItemViewHolder fills those views from the item at the
 * given position. The rank number goes to RankIconUtils, which chooses between a medal image and a
 * printed number. Name, department and points are copied straight to text views.
 */
package com.drabetro.cloud.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.integral.badge.RankIconUtils;
import com.drabetro.cloud.integral.entity.IntegralRankingItem;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;

public class IntegralRankingAdapter extends BaseRecyclerViewAdapter<IntegralRankingItem> {
    public IntegralRankingAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.integral_ranking_item, parent, false);
        return new RankingViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        RankingViewHolder viewHolder = (RankingViewHolder)holder;
        // dataList is the item list held by the base adapter, indexed directly by position.
        IntegralRankingItem integralRankingItem = dataList.get(position);
        // Both the icon and the number view are passed because the helper shows one and hides the
        // other. Setting both on every bind keeps a recycled row from carrying over the previous
        // row's state.
        RankIconUtils.setRankIcon(integralRankingItem.getRankid(), viewHolder.icon, viewHolder.rankingPosition);
        viewHolder.nameText.setText(integralRankingItem.getNickname());
        viewHolder.jobNameText.setText(integralRankingItem.getDepartment());
        viewHolder.integralText.setText(integralRankingItem.getCredits());
    }

    /**
     * Looks up the five row views once per inflated row, so binding does no view searches.
     */
    public class RankingViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private ImageView icon;
        private TextView rankingPosition, nameText, jobNameText, integralText;

        public RankingViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.ranking_icon);
            rankingPosition = (TextView)itemView.findViewById(R.id.ranking_position);
            nameText = (TextView)itemView.findViewById(R.id.name);
            jobNameText = (TextView)itemView.findViewById(R.id.job_name);
            integralText = (TextView)itemView.findViewById(R.id.integral);
        }
    }
}
