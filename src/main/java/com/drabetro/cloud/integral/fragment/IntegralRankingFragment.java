/*
 * Shows the points ranking as a paged list plus a header with the member's own rank, name, job
 * description and credits. loadRankList requests the current page in pages of 50; on success page
 * 1 clears the adapter and fills the header, every non-empty page is appended, and page advances
 * by one. Pull-down resets to page 1, the pull-up callback used by scroll loading requests the
 * current page, and reloadData starts a pull refresh only if the last one is over 300 seconds old.
 * Each completion, success or failure, saves the time under refreshTimeKey so it survives
 * restarts.
 */
package com.drabetro.cloud.integral.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.integral.adapter.IntegralRankingAdapter;
import com.drabetro.cloud.integral.badge.RankIconUtils;
import com.drabetro.cloud.integral.entity.IntegralRankListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;

/**
 * 积分排行榜
 */
public class IntegralRankingFragment extends BaseFragment implements LoadingView.FailedClickListener, PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>
{
	private LoadingView loadingView;
	private PullToRefreshRecyclerView pullRefreshView;
	private RecyclerViewWithHeaderFooter recyclerView;

	private IntegralRankingAdapter adapter;
	protected String refreshTimeKey;
	/**
	 * Seconds since the epoch of the last finished load; 0 means none is known, which makes
	 * reloadData refresh.
	 */
	protected long lastUpdateSeconds = 0;
	/**
	 * Set while a reloadData refresh runs and cleared in onRefreshComplete, so repeated calls
	 * don't start another.
	 */
	private boolean loading;

	/**
	 * Next page to request; advanced only after a non-empty success, so a failed or empty load
	 * retries the same page.
	 */
	protected int page = 1;
	protected int pageSize = 50;

	private ImageView rankIcon;
	private TextView rankPositionView;
	private TextView nameView;
	private TextView jobNameView;
	private TextView integralView;

	@Override
	protected int getLayoutId()
	{
		return R.layout.integral_ranking_fragment;
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		refreshTimeKey = "integral_rank_refresh_time";
	}

	@Override
	protected void initView(View view)
	{
		loadingView = (LoadingView) findView(R.id.loading_view);
		loadingView.setFailedClickListener(this);
		pullRefreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_refresh_view);
		pullRefreshView.setPullLoadEnabled(false);
		// Further pages load by scrolling to the end, not by a pull-up gesture.
		pullRefreshView.setScrollLoadEnabled(true);
		pullRefreshView.setOnRefreshListener(this);
		recyclerView = pullRefreshView.getRefreshableView();
		adapter=new IntegralRankingAdapter(currentActivity);
		recyclerView.setAdapter(adapter);

		rankIcon = (ImageView) findView(R.id.ranking_icon);
		rankPositionView = (TextView) findView(R.id.ranking_position);
		nameView = (TextView) findView(R.id.name);
		jobNameView = (TextView) findView(R.id.job_name);
		integralView = (TextView) findView(R.id.integral);
		int themeColor = ActivityUtils.getThemeColor(currentActivity);
		rankPositionView.setTextColor(themeColor);
		integralView.setTextColor(themeColor);
	}

	@Override
	protected void afterViewInit()
	{
		lastUpdateSeconds = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0);
		if (pullRefreshView != null)
		{
			// The stored value is in seconds and the formatter takes milliseconds, hence the *
			// 1000.
			String freshTime = TimerUtils.formatFreshDateTime(lastUpdateSeconds * 1000);
			pullRefreshView.setLastUpdatedLabel(freshTime);
		}
		loadingView.showLoading();
		page = 1;
		loadRankList();
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onFailedClick()
	{
		// Clearing the time means the next reloadData will refresh regardless of age.
		lastUpdateSeconds = 0;
		loadingView.showLoading();
		page = 1;
		loadRankList();
	}

	private void loadRankList()
	{
		CTMediaCloudRequest.getInstance().integralRank(AccountUtils.getMemberId(currentActivity), page, pageSize, IntegralRankListEntity.class, new CmsSubscriber<IntegralRankListEntity>(currentActivity)
		{
			@Override
			public void onSuccess(IntegralRankListEntity data)
			{
				showRankList(data);
			}

			private void showRankList(IntegralRankListEntity data)
			{
				// Runs first so the refresh indicators stop and the time is saved even when the
				// page is empty.
				onRefreshComplete();
				if (data == null || data.getLists() == null || data.getLists().size() == 0)
				{
					// On later pages an empty result just stops, and the list already shown stays.
					if (page == 1)
					{
						loadingView.showEmpty();
					}
					return;
				}
				if (page == 1)
				{
					// Page 1 replaces the list, so a pull-down refresh doesn't duplicate rows, and
					// only page 1 updates the header.
					adapter.clear();
					showAccountInfo(data.getMemberinfo());
				}
				loadingView.showContent();
				adapter.appendToList(data.getLists());
				pullRefreshView.setHasMoreData(data.isNextpage());
				page++;
			}

			@Override
			public void onFailure(String errStr)
			{
				onRefreshComplete();
				// A failed later page keeps the shown list instead of switching to the error view.
				if (page == 1)
				{
					loadingView.showFailed();
				}
			}
		});
	}

	private void showAccountInfo(AccountEntity accountInfo)
	{
		if (accountInfo != null)
		{
			RankIconUtils.setRankIcon(accountInfo.getRankid(), rankIcon, rankPositionView);
			nameView.setText(accountInfo.getTruename());
			jobNameView.setText(accountInfo.getDescription());
			integralView.setText(accountInfo.getCredits() + "");
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView)
	{
		page = 1;
		loadRankList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView)
	{
		loadRankList();
	}

	@Override
	public void reloadData()
	{
		long currentTime = System.currentTimeMillis() / 1000;
		// Example: last update at 1000 s and now 1301 s gives 301 > 300, so it refreshes; at 1200
		// s it doesn't.
		if (pullRefreshView != null && !loading && (currentTime - lastUpdateSeconds > 300 || lastUpdateSeconds == 0))
		{
			loading = true;
			pullRefreshView.doPullRefreshing(true, 50);
		}
	}

	protected void onRefreshComplete()
	{
		loading = false;
		pullRefreshView.onPullDownRefreshComplete();
		pullRefreshView.onPullUpRefreshComplete();
		// Called on failure as well, so a failed load also counts as the last update.
		saveRefreshTime();
	}

	protected void saveRefreshTime()
	{
		String currentTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
		lastUpdateSeconds = System.currentTimeMillis() / 1000;
		XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, lastUpdateSeconds);
		pullRefreshView.setLastUpdatedLabel(currentTime);
	}
}
