/*
 * Reuses the notification list screen for the member's collected items. The parent's load, paging,
 * edit and delete flow runs unchanged. This subclass swaps the cache key, the title, and the list
 * and delete requests, and builds the id string from collection ids instead of message ids. It
 * also listens on the event bus for study-time events, uploads the time for the matching list item
 * and adds it to that item's total. Registration happens in initData and is undone in onDestroy.
 */
package com.drabetro.cloud.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.study.entity.StudyTimeEBEntity;
import com.drabetro.cloud.topicsquare.entity.TopicSquareNewsItem;
import com.drabetro.cloud.topicsquare.entity.TopicSquareNewsListData;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cnhubei.dangjian.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscriber;

public class MyCollectActivity extends MyNotificationActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Set after super.initData, which assigns the notification key, so this list saves its
        // last refresh time under its own key instead of sharing one.
        cacheKey = "my_collect_news_list";
        // Routes StudyTimeEBEntity events to afterStudy by method name; the bus holds this
        // activity until onDestroy unregisters it.
        EventBus.getDefault().register(this, "afterStudy", StudyTimeEBEntity.class);
    }

    @Override
    protected int getTitleRes() {
        return R.string.my_collect;
    }

    @Override
    protected void requestList(Subscriber<TopicSquareNewsListData> subscribe) {
        CTMediaCloudRequest.getInstance().myCollections(memberId, pageNo, pageSize, TopicSquareNewsListData.class, subscribe);
    }

    @Override
    protected void requestDelete(Subscriber<String> subscribe) {
        // selectedIds was filled from getSelectedIds by the parent's deleteSelected just before
        // this call.
        CTMediaCloudRequest.getInstance().deleteMyCollections(memberId, selectedIds, String.class, subscribe);
    }

    @Override
    protected String getSelectedIds() {
        // Joins the collection ids of selected items with commas in list order, e.g. selected
        // items with ids 7 and 9 give "7,9"; stays null when nothing is selected, which
        // deleteSelected treats as nothing to delete.
        String ids = null;
        List<TopicSquareNewsItem> newsItems = adapter.getList();
        for (TopicSquareNewsItem item : newsItems) {
            if (item.isSelected()) {
                if (TextUtils.isEmpty(ids)) {
                    ids = item.getCollectionid();
                } else {
                    ids += "," + item.getCollectionid();
                }
            }
        }
        return ids;
    }

    /**
     * The event's position indexes the adapter's current list, so the studied item must still sit
     * at that position when the event arrives; a null event is ignored.
     */
    public void afterStudy(StudyTimeEBEntity entity) {
        if (entity != null) {
            final NewItem item = adapter.getItem(entity.getPosition());
            CTMediaCloudRequest.getInstance().studyUpload(memberId, "" + item.getSiteid(),
                    "" + item.getContentid(), entity.getStudyTime(),
                    String.class, new CmsSubscriber<String>(this) {
                        @Override
                        public void onSuccess(String result) {
                            onStudyUploaded(result);
                        }

                        public void onStudyUploaded(String result) {
                            // The total shown for the item grows only after the server accepts the
                            // upload, e.g. 120 already recorded plus 30 from this session gives
                            // 150, and then the list is redrawn.
                            int time = item.getTimetotal() + entity.getStudyTime();
                            item.setTimetotal(time);
                            ToastUtils.show(MyCollectActivity.this.activity,
                                    String.format(MyCollectActivity.this.getString(R.string.this_study_d_time), entity.getStudyTime()));
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String error) {
                            ToastUtils.show(MyCollectActivity.this.activity, error);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
