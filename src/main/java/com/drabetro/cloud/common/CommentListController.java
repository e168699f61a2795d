/*
 * Drives a paged comment list inside the host activity: it finds the pull-to-refresh layout, list
 * and loading view by id, loads pages of a topic through CommentLoader, converts each page's
 * Comment objects into CommentEntity rows for CommentAdapter, and switches the loading view
 * between loading, failed, empty and hidden states. A first-page load resets the rows and page
 * counters, then passes the handler to CommentLoader's support and oppose state requests. Messages
 * with what 101 and 102 that reach the handler carry those maps, and it hands them to the adapter.
 * Later pages append rows and advance currentPage. updateLoadMoreState keeps load-more enabled
 * only while currentPage does not exceed totalPages.
 */
package com.drabetro.cloud.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.CommentAdapter;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.views.LoadingView;
import com.cnhubei.dangjian.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListController implements OnRefreshLoadmoreListener {
	private Activity activity;
	private SmartRefreshLayout refreshLayout;
	private ListView listView;
	private LoadingView loadingView;
	private CommentAdapter adapter;

	private ArrayList<CommentEntity> comments;

	private String contentId;

	/**
	 * Page number sent with the next request: 1 during a first-page load, 2 once it succeeds, then
	 * one more for each appended page.
	 */
	private int currentPage = 1;
	/**
	 * Mirrors currentPage after each successful load; a null next-page response copies it back
	 * into currentPage.
	 */
	private int nextPage = 1 ;
	private int totalPages;
	private int pageSize = 20;
	
	/**
	 * True while a request is in flight; refresh() and the failed-view retry only start a
	 * first-page load when it is false, and finishRefresh clears it.
	 */
	private boolean loading = false;

	private int appId;

	/**
	 * String resource shown by the loading view both for an empty list and for a null first-page
	 * response; the constructor sets it to R.string.no_comments.
	 */
	private int emptyStringId;
	/**
	 * 保存每条评论的点赞/反对状态
	 */
	private HashMap<Long, Boolean> supportStates;
	private HashMap<Long, Boolean> opposeStates;
	
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that created the controller. The casts assume msg.obj is a HashMap<Long, Boolean>, and other
	 * what values are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				supportStates = (HashMap<Long, Boolean>) msg.obj;
				if (adapter != null)
					adapter.setSupportStates(supportStates);
				break;

			case 102:
				opposeStates = (HashMap<Long, Boolean>) msg.obj;
				if (adapter != null)
					adapter.setOpposeStates(opposeStates);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Replaces the constructor's default; it takes effect at the next empty or null first-page
	 * result.
	 */
	public void setEmptyText(int emptyStringId) {
		this.emptyStringId = emptyStringId;
	}


	/**
	 * The activity's content view must already contain smart_refresh_layout, comment_list and
	 * comment_loading_view, because each lookup result is used without a null check.
	 */
	public CommentListController( Activity activity,String contentId, 
			int appId, boolean noreply) {
		super();
		this.activity = activity;
		this.contentId = contentId;
		this.appId = appId;
		refreshLayout = (SmartRefreshLayout) activity.findViewById(R.id.smart_refresh_layout);
		refreshLayout.setOnRefreshListener(this);

		listView = (ListView) activity.findViewById(R.id.comment_list);
		listView.setFocusable(false);
		loadingView = (LoadingView) activity.findViewById(R.id.comment_loading_view);
		// Tapping the failed view retries the first page unless a load is already running.
		loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
			@Override
			public void onFailedClick() {
				if (!loading) {
					loadingView.showLoading();
					loadFirstPage();
				}
			}
		});

		adapter = new CommentAdapter(activity, contentId, appId, "10001", noreply);
		comments = new ArrayList<CommentEntity>();
		adapter.setList(comments);

		currentPage = 1;
		nextPage = 1 ;
		// The list stays hidden until a first page returns at least one comment.
		listView.setVisibility(View.INVISIBLE);
		listView.setAdapter(adapter);
		emptyStringId = R.string.no_comments;
	}

	/**
	 * Clears the in-flight flag and ends both the refresh and the load-more animation, so it
	 * serves either kind of request.
	 */
	private void finishRefresh() {
		loading = false;
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadmore();
	}

	public void refresh() {
		if (!loading) {
			loadFirstPage();
		}
	}

	public void loadFirstPage() {
		loading = true;
		currentPage = 1;

		// The callback ignores the isRefresh value it receives and passes its own fixed true.
		CommentLoader.loadTopic(activity, true, contentId, currentPage, pageSize, appId, new CommentLoader.LoadCallback() {
			@Override
			public void onSuccess(boolean isRefresh, TopicLoadResp topicInfo) {
				// A null response goes to setFailLayout(emptyStringId), while onFailure below goes
				// to showFailed().
				if (topicInfo == null) {
					handleLoadFailure(true);
				} else {
					handleLoadSuccess(true, topicInfo);
				}
			}

			@Override
			public void onFailure(String err) {
				finishRefresh();
				loadingView.showFailed();
			}
		});
	}
	private void handleLoadFailure(boolean isRefresh) {
		finishRefresh();
		if (isRefresh) {
			loadingView.setFailLayout(emptyStringId);
		} else {
			// currentPage was never advanced for this request, so the same page is asked for again
			// on the next load-more.
			currentPage = nextPage ;
		}
	}

	private void handleLoadSuccess(boolean isRefresh, TopicLoadResp topicInfo) {
		if (isRefresh) {
			loading = false;
			finishRefresh();
			adapter.setTopicId(topicInfo.topic_id);
			// The list is cleared in place because the adapter was given this same list object in
			// the constructor.
			comments.clear();
			if (topicInfo.comments != null && !topicInfo.comments.isEmpty()) {
				comments.addAll(toEntities(topicInfo.comments));
			}
			int totalCount = topicInfo.cmt_sum;
			// Ceiling division: cmt_sum 45 with pageSize 20 gives 45/20 = 2, plus 1 for the
			// remainder of 5, so 3 pages; cmt_sum 40 gives exactly 2; cmt_sum 0 gives 0.
			totalPages = totalCount%pageSize==0 ? totalCount/pageSize : totalCount/pageSize+1;
			// Page 1 is now on screen, so the next load-more asks for page 2.
			currentPage = 2;
			nextPage = 2 ;
			adapter.setList(comments);
			// Both state requests are sent after every successful refresh, using the topic id just
			// returned.
			CommentLoader.loadSupportStates(activity,appId, topicInfo.topic_id, contentId, handler);
			CommentLoader.loadOpposeStates(activity,appId, topicInfo.topic_id, contentId, handler);
			if (comments.isEmpty()) {
				listView.setVisibility(View.INVISIBLE);
				loadingView.showEmpty(getEmptyImage(), emptyStringId);
			} else {
				loadingView.hide();
				listView.setVisibility(View.VISIBLE);
			}
			updateLoadMoreState();
		} else {
			currentPage++;
			nextPage = currentPage ;
			adapter.appendList(toEntities(topicInfo.comments));
			finishRefresh();
			updateLoadMoreState();
		}

	}
	/**
	 * With totalPages 3, page 2 arriving makes currentPage 3 and load-more stays on; page 3 makes
	 * it 4, and 4 > 3 turns load-more off. With totalPages 0 it turns off right after the first
	 * page.
	 */
	private void updateLoadMoreState() {
		if (currentPage > totalPages) {
			refreshLayout.setEnableLoadmore(false);
		} else {
			refreshLayout.setEnableLoadmore(true);
		}
	}

	private int getEmptyImage() {
		return R.drawable.five_load_sofa;
	}

	private ArrayList<CommentEntity> toEntities(
			ArrayList<Comment> comments_hot) {
		// Returns null, not an empty list, for a null input; the first-page path checks for null
		// before calling this.
		if(comments_hot==null){
			return null;
		}
		ArrayList<CommentEntity> comments = new ArrayList<CommentEntity>();
		// Builds one CommentEntity per Comment in the same order, copying the fields one by one;
		// create_time goes through its setter.
		for (int i = 0; i < comments_hot.size(); i++) {
			CommentEntity entity = new CommentEntity();
			entity.setCreate_time(comments_hot.get(i).create_time);
			entity.comment_id = comments_hot.get(i).comment_id;
			entity.content = comments_hot.get(i).content;
			entity.support_count = comments_hot.get(i).support_count;
			entity.oppose_count = comments_hot.get(i).oppose_count;
			entity.reply_count = comments_hot.get(i).reply_count;
			entity.top =  comments_hot.get(i).top;
			entity.ip = comments_hot.get(i).ip;
			entity.ip_location = comments_hot.get(i).ip_location;
			entity.from = comments_hot.get(i).from;
			entity.passport = comments_hot.get(i).passport;
			entity.score = comments_hot.get(i).score;
			entity.metadata = comments_hot.get(i).metadata;
			entity.childComment = comments_hot.get(i).childComment;
			entity.comments = comments_hot.get(i).comments;
			entity.attachments = comments_hot.get(i).attachments;
			entity.reply_id = comments_hot.get(i).reply_id;
			comments.add(entity);
		}
		return comments;
	}
	private void loadNextPage() {
		loading = true;

		// Asks for currentPage, which handleLoadSuccess has already moved past the last page
		// shown.
		CommentLoader.loadTopic(activity, false, contentId, currentPage, pageSize, appId, new CommentLoader.LoadCallback() {
			@Override
			public void onSuccess(boolean isRefresh, TopicLoadResp topicInfo) {
				if (topicInfo == null) {
					handleLoadFailure(false);
				} else {
					handleLoadSuccess(false, topicInfo);
				}
			}

			@Override
			public void onFailure(String err) {
				// Only ends the animations; currentPage is unchanged, so the next load-more
				// requests the same page again.
				finishRefresh();
			}
		});
	}

	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		loadNextPage();
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		refresh();
	}
}
