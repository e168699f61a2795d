/*
 * Binds points-rule rows to a recycler list; each row shows the rule's thumbnail, name,
 * description and a progress text of points earned over the maximum. createItemViewHolder inflates
 * the row and caches its views. bindItemViewHolder fills them from the item at the given position
 * and loads the thumbnail through the image loader with list display options.
 */
package com.drabetro.cloud.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.integral.entity.IntegralRuleItem;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;

public class IntegralRuleAdapter extends BaseRecyclerViewAdapter<IntegralRuleItem> {
    public IntegralRuleAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.integral_rule_item, parent, false);
        return new RuleViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        RuleViewHolder viewHolder = (RuleViewHolder) holder;
        IntegralRuleItem integralRuleItem = dataList.get(position);
        ImageLoaderUtils.displayImage(integralRuleItem.getThumb(), viewHolder.icon, ImageOptionsUtils.getListOptions(9));
        viewHolder.ruleName.setText(integralRuleItem.getName());
        viewHolder.ruleText.setText(integralRuleItem.getDescription());
        // Earned points above zero use the app theme color; zero or less falls back to dark grey,
        // so rules with no progress stand apart.
        viewHolder.obtainIntegral.setTextColor(integralRuleItem.getEarn_point() > 0 ? ActivityUtils.getThemeColor(context) : context.getResources().getColor(R.color.color_333333));
        // Written as earned/max; for example, 3 earned of a 10 maximum gives "3/10".
        viewHolder.obtainIntegral.setText(integralRuleItem.getEarn_point() + "/" + integralRuleItem.getMax_point());
    }

    public class RuleViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private ImageView icon;
        private TextView ruleName, ruleText, obtainIntegral;

        public RuleViewHolder(View itemView) {
            super(itemView);
            // The icon id comes from a different module's R class than the other row views, so the
            // row layout must use that id for its image.
            icon = (ImageView)itemView.findViewById(com.zt.player.R.id.icon);
            ruleName = (TextView)itemView.findViewById(R.id.rule_name);
            ruleText = (TextView)itemView.findViewById(R.id.rule_text);
            obtainIntegral = (TextView)itemView.findViewById(R.id.obtain_integral);
        }
    }
}
