/*
 * Lists the wishes claimed by the signed-in member, reusing MicroWishFragment's paging, refresh
 * and loading flow and changing only the request, adapter, refresh key, detail extras and header.
 */
package com.drabetro.cloud.microwish.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.helper.ReportHelper;
import com.drabetro.cloud.microwish.activity.MicroWishDetailActivity;
import com.drabetro.cloud.microwish.adapter.MicroWishListAdapter;
import com.drabetro.cloud.microwish.entity.MicroWishItemEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cnhubei.dangjian.R;

public class ClaimWishFragment extends MicroWishFragment {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Its own key keeps this list's saved refresh time, and so its five-minute reload check,
        // apart from the other wish lists.
        refreshTimeKey = "claim_micro_wish_refresh_time";
    }

    @Override
    protected void requestData(CmsSubscriber subscriber) {
        // Asks by member id instead of category; page and pageSize come from the base fragment,
        // which advances page after each loaded page.
        CTMediaCloudRequest.getInstance().requestClaimMicroWishList(page, pageSize, AccountUtils.getMemberId(currentActivity), MicroWishItemEntity.class, subscriber);
    }

    @Override
    protected MicroWishListAdapter createAdapter() {
        // Passes true to the adapter, as MyWishFragment does; the base list uses the one-argument
        // constructor.
        return new MicroWishListAdapter(currentActivity, true);
    }

    @Override
    public void onItemClick(int position, View view) {
        BrokeItem item = adapter.getItem(position);
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            ReportHelper.markAsRead(currentActivity, view, item.getReportid());
            Intent intent = new Intent(currentActivity, MicroWishDetailActivity.class);
            intent.putExtra("entity", item);
            // Adds isFromMy, which the base fragment's click handler leaves out.
            intent.putExtra("isFromMy", true);
            currentActivity.startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }


    @Override
    protected void setupAskView() {
        super.setupAskView();
        // Runs after the base method, so the ask entry is hidden while the wish_menu click
        // listener stays set.
        findView(R.id.ask_questions_rl).setVisibility(View.GONE);
    }
}
