/*
 * Shows the member's points profile: avatar, name, credits, level progress, today's points against
 * the daily cap, and the earning rules. loadPersonalIntegral starts a request unless the loading
 * view is already showing; success stores the data and its member info, then bindIntegralData
 * fills the views from those two fields. A null response shows the empty view, while a failure
 * shows the error view and a toast, and the error view's retry click calls the load again.
 */
package com.drabetro.cloud.integral.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.integral.adapter.IntegralRuleAdapter;
import com.drabetro.cloud.integral.entity.CreditStateEntity;
import com.drabetro.cloud.integral.entity.IntegralLevelInfoEntity;
import com.drabetro.cloud.integral.entity.PersonalIntegralData;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;

/**
 * 个人积分
 */
public class PersonalIntegralFragment extends BaseFragment implements LoadingView.FailedClickListener
{
	private LoadingView loadingView;
	private ImageView avatarView;
	private TextView realNameView;
	private TextView currentIntegralView;
	private ProgressBar levelProgressBar;
	private TextView startLevelView;
	private TextView endLevelView;
	private TextView levelProgressView;
	private TextView integralNoticeView;
	private RecyclerViewWithHeaderFooter recyclerView;
	/**
	 * Starts as the locally stored account and is replaced by the response's member info, which
	 * may be null.
	 */
	private AccountEntity account;
	/**
	 * Set only on a non-null response; bindIntegralData reads it without a check, so it must run
	 * after that.
	 */
	private PersonalIntegralData integralData;
	private IntegralRuleAdapter adapter;

	@Override
	protected int getLayoutId()
	{
		return R.layout.personal_integral_fragment;
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		this.account = AccountUtils.getAccountEntity(currentActivity);
	}

	@Override
	protected void initView(View view)
	{
		loadingView = (LoadingView) findView(R.id.loading_view);
		loadingView.setFailedClickListener(this);
		avatarView = (ImageView) findView(R.id.avatar);
		realNameView = (TextView) findView(R.id.real_name);
		currentIntegralView = (TextView) findView(R.id.current_integral);
		levelProgressBar = (ProgressBar) findView(R.id.progressbar);
		startLevelView = (TextView) findView(R.id.start_level);
		endLevelView = (TextView) findView(R.id.end_level);
		levelProgressView = (TextView) findView(R.id.level_progress);
		integralNoticeView = (TextView) findView(R.id.integral_notice);
		recyclerView = (RecyclerViewWithHeaderFooter) findView(R.id.recycler_view);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new IntegralRuleAdapter(currentActivity);
		recyclerView.setAdapter(adapter);
		recyclerView.setFocusable(false);
	}

	@Override
	protected void afterViewInit()
	{
		loadPersonalIntegral();
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onFailedClick()
	{
		loadPersonalIntegral();
	}

	private void loadPersonalIntegral()
	{
		// The loading view doubles as a request guard: a retry click while a load is under way is
		// ignored.
		if (loadingView.isLoading()) return;
		loadingView.showLoading();
		CTMediaCloudRequest.getInstance().personalIntegral(AccountUtils.getMemberId(currentActivity), PersonalIntegralData.class, new CmsSubscriber<PersonalIntegralData>(currentActivity)
		{
			@Override
			public void onSuccess(PersonalIntegralData data)
			{
				handleIntegralData(data);
			}

			private void handleIntegralData(PersonalIntegralData data)
			{
				// A response with no data is shown as empty, not as a failure.
				if (data == null)
				{
					loadingView.showEmpty();
				} else
				{
					loadingView.showContent();
					integralData = data;
					// The server's member info wins over the stored account, so the credits and
					// level shown come from the same response.
					account = data.getMemberinfo();
					bindIntegralData();
				}
			}

			@Override
			public void onFailure(String errStr)
			{
				loadingView.showFailed();
				ToastUtils.show(PersonalIntegralFragment.this.currentActivity, errStr);
			}
		});

	}

	private void bindIntegralData()
	{
		if (account != null)
		{
			ImageLoaderUtils.displayImage(account.getThumb(), avatarView, ImageOptionsUtils.getHeadOptions());
			realNameView.setText(account.getTruename());
			// The theme colour goes into a font tag around the credits, so only the number is
			// coloured.
			CharSequence currentIntegral = Html.fromHtml(getString(R.string.current_integral_s) + "<font color='" + ActivityUtils.getThemeColor(currentActivity) + "'>" + account.getCredits() + "</font>");
			currentIntegralView.setText(currentIntegral);
			IntegralLevelInfoEntity levelInfo = integralData.getLevelinfo();
			if (levelInfo != null)
			{
				startLevelView.setText("Lv" + levelInfo.getNow_level() + levelInfo.getNow_level_title());
				// Shows credits over the next target, e.g. 320/500; at the top level, where
				// next_level_credit is 0, the current level's threshold is shown instead.
				CharSequence levelProgress = Html.fromHtml("<font color='" + ActivityUtils.getThemeColor(currentActivity) + "'>" + account.getCredits() + "</font>/" + (levelInfo.getNext_level_credit() == 0 ? levelInfo.getNow_level_credit() : levelInfo.getNext_level_credit()));
				levelProgressView.setText(levelProgress);
				if (levelInfo.getNext_level_credit() == 0)
				{
					endLevelView.setVisibility(View.GONE);
					// A full bar marks the top level, where no next threshold exists.
					levelProgressBar.setProgress(100);
				} else
				{
					endLevelView.setText("Lv" + levelInfo.getNext_level() + levelInfo.getNext_level_title());
					// Multiplying by 100L first keeps the percentage in long arithmetic: 320
					// credits of 500 gives 32000/500 = 64.
					levelProgressBar.setProgress((int) (account.getCredits() * 100L / levelInfo.getNext_level_credit()));
				}
			}
		}
		// The daily notice and rule list are bound even when account is null.
		CreditStateEntity creditState = integralData.getCreditstate();
		if (creditState != null)
		{
			integralNoticeView.setText(String.format(getString(R.string.integral_notice), creditState.getEveryday_credit_limit(), creditState.getToday_credit_earn()));
			// Spans are attached to a builder made from the plain formatted text, where both
			// numbers appear as decimal digits.
			SpannableStringBuilder style = new SpannableStringBuilder(integralNoticeView.getText().toString());
			ForegroundColorSpan limitSpan = new ForegroundColorSpan(ActivityUtils.getThemeColor(currentActivity));
			// Each span starts where its number is: the limit where %1$d stands in integral_notice,
			// today's points at their last occurrence (the text ends with %2$d). Each covers as
			// many characters as its number has digits.
			int limitStart = getString(R.string.integral_notice).indexOf("%1$d");
			int earnStart = style.toString().lastIndexOf(creditState.getToday_credit_earn() + "");
			// Example: a limit of 20 gets a span two characters long starting where %1$d stood.
			style.setSpan(limitSpan, limitStart, limitStart + (creditState.getEveryday_credit_limit() + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan earnSpan = new ForegroundColorSpan(ActivityUtils.getThemeColor(currentActivity));
			style.setSpan(earnSpan, earnStart, earnStart + (creditState.getToday_credit_earn() + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			integralNoticeView.setText(style);
		}
		// The rule list is handed to the adapter as received.
		adapter.setData(integralData.getCreditrule());
	}
}
