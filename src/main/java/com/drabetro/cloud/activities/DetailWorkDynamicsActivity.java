/*
 * Fetches a work-dynamics detail for the inherited newsItem and renders it with the parent detail
 * screen's views, replacing only loadData. The request sends the item's content id, its site id
 * and the current areas from LocationUtils. Success refreshes the bottom bar, then the header,
 * then the body; failure switches the loading view to its failed state.
 */
package com.drabetro.cloud.activities;

import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;

public class DetailWorkDynamicsActivity extends DetailNewsItemFiveActivity{

    @Override
    protected void loadData() {
        loadingView.startLoading();
        // Areas are read when the request starts, so the location state at that moment decides
        // what is sent.
        CTMediaCloudRequest.getInstance().requestWorkDynamicsContentData(newsItem.getContentid(), newsItem.getSiteid(), LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(this) {
            @Override
            public void onSuccess(NewsDetailEntity data) {
                showDetail(data);
            }

            public void showDetail(NewsDetailEntity newsDetailEntity) {
                DetailWorkDynamicsActivity.this.bottomView.updateState(DetailWorkDynamicsActivity.this.detailState);
                DetailWorkDynamicsActivity.this.detailHeader.setNewsItem(DetailWorkDynamicsActivity.this.newsItem);
                DetailWorkDynamicsActivity.this.showNewsDetail(newsDetailEntity);
            }

            @Override
            public void onFailure(String error) {
                DetailWorkDynamicsActivity.this.loadingView.showLoadFailed();
            }
        });
    }
}
