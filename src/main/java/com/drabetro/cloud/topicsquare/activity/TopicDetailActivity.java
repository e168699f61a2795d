/*
 * Shows the detail page for one topic item passed in through the intent extra "entity": it reads
 * the item, builds the title bar, loading view, bottom bar and comment controller, and then asks
 * the server for the full detail. When the request succeeds, onDetailLoaded stores the result,
 * builds the share data, fills the text fields, rebuilds the content area from the media list, and
 * shows comments only when the status is 2. The isRequesting flag is shared by loadData,
 * requestDetail, the retry click and the request callbacks, so a second request cannot start while
 * one is pending. Image addresses are collected in imageUrls in the order they are added, so a
 * tapped image can open the preview at its own index. A successful result from request code 500 or
 * 501 reloads the comments, and 500 first restores a comment draft.
 */
package com.drabetro.cloud.topicsquare.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.common.CommentListController;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.entities.BrokeDetailItem;
import com.drabetro.cloud.broken.entities.BrokeItemMediaData;
import com.drabetro.cloud.broken.entities.BrokeMedia;
import com.drabetro.cloud.broken.views.BrokeAudioView;
import com.drabetro.cloud.report.ReportHelper;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.topicsquare.widget.StatusHelper;
import com.drabetro.cloud.views.DetailIjkVideoView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.activities.MenuActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cnhubei.dangjian.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can change the app id, title, comment title and comment visibility by overriding the
 * protected hooks; this base version uses the topic square app id and passes false as the comment
 * controller's last argument.
 */
public class TopicDetailActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListener {
    /**
     * Item read from the intent; its content id is the key for the detail request, the view
     * report, the comment controller and the picture preview.
     */
    protected NewItem newItem;
    /**
     * Set only when a detail request succeeds; updateStatusView, updateNewsDetail and
     * openPicPreview read it, so they rely on a loaded detail.
     */
    protected BrokeDetailItem detailItem;
    protected TextView authorView;
    protected LoadingView loadingView;
    protected OpenCmsClient topicRequest;
    protected TextView collectView;
    /**
     * True from the start of a detail request until its success or failure callback runs.
     */
    protected boolean isRequesting;
    /**
     * Width and height of the play icon in video blocks; set in initData, so it must be set before
     * createMediaView builds a video block.
     */
    protected int playIconSize;
    protected LinearLayout contentLayout;
    /**
     * Image addresses in the order the image entries were added; each image's click listener keeps
     * an index into this list.
     */
    protected ArrayList<String> imageUrls = new ArrayList<>();
    protected FiveNewsDetailBottomView bottomView;
    /**
     * Read from the "isFromMy" extra and false when the extra is absent.
     */
    protected boolean fromMy = false;
    /**
     * The bottom bar reports the collect state here, which keeps the title bar's collect icon in
     * step with it.
     */
    protected FiveNewsDetailBottomView.OnCollectListener collectListener = new FiveNewsDetailBottomView.OnCollectListener() {
        @Override
        public void onCollectStateChanged(boolean isCollect) {
            updateCollectState(isCollect);
        }
    };
    protected ImageView authorAvatar;
    protected CommentListController commentLoader;
    /**
     * Share data built from detailItem and handed to the bottom bar.
     */
    protected NewsDetailEntity newsDetail;
    protected TextView commentTitleView;
    protected View commentView;

    @Override
    public void onClick(View v) {
        // Only the title's back button is handled here, by sending a back key down event to
        // onKeyDown so it takes the same path as the hardware back key.
        switch (v.getId()) {
            case R.id.title_left:
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
        }
    }

    protected int getAppid() {
        return MenuActivity.APP_TOPIC_SQUARE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_detail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // The serialized item under "entity" becomes newItem; initCommentModule and
            // bindBottomView later read its content id and set its app id.
            newItem = (NewItem) getIntent().getSerializableExtra("entity");
            fromMy = getIntent().getBooleanExtra("isFromMy", false);
        }
        playIconSize = dpx(32);
    }

    @Override
    protected void initView() {
        // Order matters: collectView must be found before updateCollectState and before
        // initCommentModule, because bindBottomView later sets its click listener.
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(getTitleResId());
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        collectView = (TextView) titleView.findViewById(R.id.title_right);
        // The uncollected icon shows until the bottom bar reports the real state.
        updateCollectState(false);
        collectView.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // A tap on the failed view retries only when no request is pending; it shows the
                // loading state again and then requests.
                if (!isRequesting) {
                    loadingView.startLoading();
                    requestDetail();
                }
            }
        });
        contentLayout = (LinearLayout) findView(R.id.broke_detail_content);
        authorView = (TextView) findView(R.id.broke_detail_author);
        authorAvatar = (ImageView) findView(R.id.broke_user_image);
        commentTitleView = (TextView) findView(R.id.comment_title);
        commentView = findView(R.id.comment_view);
        // The comment title and comment views are found first, because setCommentTitle and
        // updateStatusView use them.
        setCommentTitle();
        // initCommentModule runs bindBottomView, which replaces the click listener set on
        // collectView above, so taps on the collect icon go through the bottom bar.
        initCommentModule();
    }

    protected void setCommentTitle() {
        commentTitleView.setText(R.string.comment);
    }

    protected void initCommentModule() {
        initBottomView();
        // The comment list is keyed by the item's content id and this screen's app id.
        commentLoader = new CommentListController(this, newItem.getContentid(), getAppid(),
                shouldShowComments());
    }

    protected boolean shouldShowComments() {
        return false;
    }

    protected int getTitleResId() {
        return R.string.topic_detail;
    }

    @Override
    protected void afterViewInit() {
        // Loading starts only after the views exist, because loadData uses loadingView at once.
        loadData();
    }

    protected void initBottomView() {
        bindBottomView();
        showView(bottomView);
    }

    protected void showView(View bottomView) {
        bottomView.setVisibility(View.VISIBLE);
    }

    protected void bindBottomView() {
        bottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        // The app id is set on the item before binding, so the bottom bar gets this screen's app
        // id.
        newItem.setAppid(getAppid());
        bottomView.bindNewItem(newItem, collectListener);
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.toggleCollect(collectListener);
            }
        });
    }

    protected void updateCollectState(boolean isCollect) {
        // false selects the uncollected icon and true the collected icon, both drawn in white.
        int collectIcon = !isCollect ? R.string.text_icon_five_uncollected :
                R.string.text_icon_five_collected;
        BgTool.setTextColorAndIcon(this, collectView, collectIcon, R.color.color_ffffff, true);
    }

    /**
     * A view report is sent whenever an item exists, but a request is made only for a non-empty
     * content id; otherwise the no-data state is shown.
     */
    protected void loadData() {
        loadingView.startLoading();
        if (newItem != null) {
            ReportHelper.reportView(this, newItem.getContentid());
        }
        if (newItem != null && !StringUtils.isEmpty(newItem.getContentid())) {
            requestDetail();
        } else {
            isRequesting = false;
            loadingView.showNoData();
        }
    }

    protected void requestDetail() {
        // A call made while a request is pending does nothing, so overlapping requests cannot
        // start.
        if (!isRequesting) {
            isRequesting = true;
            if (newItem != null) {
                // The request handle is kept so onDestroy can cancel it.
                topicRequest = CTMediaCloudRequest.getInstance().
                        requestTopicDetail(newItem.getContentid(),
                                BrokeDetailItem.class, new CmsSubscriber<BrokeDetailItem>(this) {
                                    @Override
                                    public void onSuccess(BrokeDetailItem o) {
                                        onEntityLoaded(o);
                                    }

                                    // This only forwards the parsed entity to the activity's
                                    // onDetailLoaded.
                                    public void onEntityLoaded(BrokeDetailItem entity) {
                                        onDetailLoaded(entity);
                                    }

                                    @Override
                                    public void onFailure(String errStr) {
                                        // Clearing the flag lets the failed view's retry click
                                        // start a new request.
                                        isRequesting = false;
                                        loadingView.showFailed();
                                    }
                                });
            }
        }
    }

    /**
     * detailItem is stored first, because updateNewsDetail and updateStatusView read it; then the
     * loader stops, the flag is cleared, a stats request is sent if stat_url is not empty, the
     * avatar loads, and the fields and media are bound.
     */
    protected void onDetailLoaded(BrokeDetailItem entity) {
        detailItem = entity;
        updateNewsDetail();
        loadingView.stopLoading();
        isRequesting = false;
        if (!TextUtils.isEmpty(entity.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(entity.getStat_url());
        }

        ImageLoader.getInstance().displayImage(entity.getAvatar(), authorAvatar,
                ImageOptionsUtils.getCommentIconOptions());
        bindDetail(entity);
        updateStatusView();
    }

    protected void updateStatusView() {
        // Status 2 shows the comment view and refreshes the list; any other status hides the
        // comment view without loading comments.
        if (detailItem.getStatus() == 2) {
            commentView.setVisibility(View.VISIBLE);
            commentLoader.refresh();
        } else {
            commentView.setVisibility(View.GONE);

        }
    }

    protected void bindDetail(BrokeDetailItem entity) {
        if (entity != null) {
            // An audio service release event is posted on the EventBus before the fields and media
            // are rebuilt.
            EventBus.getDefault().post(new
                    EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            bindTextFields(entity);
            bindMedia(entity);
        } else {
            loadingView.showNoData();
        }
    }

    protected void bindTextFields(BrokeDetailItem entity) {
        authorView.setText(entity.getAuthor());
        ((TextView) findViewById(R.id.broke_detail_title)).setText(entity.getTitle());
        ((TextView) findViewById(R.id.broke_detail_brand)).setText(entity.getBrand());
        ((TextView) findViewById(R.id.broke_detail_created)).setText(entity.getPublished());
        showStatus(entity.getStatus());
    }

    protected void showStatus(int status) {
        // StatusHelper fills the status text view from the numeric status.
        StatusHelper.bindStatus(this, status, (TextView) findViewById(R.id.broke_detail_status));
    }

    protected void bindMedia(BrokeDetailItem entity) {
        // The content area is cleared first, so binding again replaces the old media views instead
        // of adding to them.
        contentLayout.removeAllViews();
        List<BrokeMedia> mediaList = entity.getDatainfo();
        if (mediaList != null) {
            // Only image entries increase imageCount: for the list text, image, audio, image, the
            // two images get positions 0 and 1, which match their indexes in imageUrls.
            int imageCount = 0;
            for (int i = 0; i < mediaList.size(); i++) {
                int type = mediaList.get(i).getType();
                // media types: 1 text, 2 image, 3 audio, 4 video
                switch (type) {
                    case 1:
                        TextView text = (TextView) createMediaView(1);
                        text.setText(mediaList.get(i).getText());
                        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpx(18));
                        text.setLineSpacing(getResources().getDimension(R.dimen.DIMEN_1D5P), 1.0f);
                        contentLayout.addView(text);
                        break;
                    case 2: {
                        LinearLayout imageLayout = new LinearLayout(this);
                        imageLayout.setBackgroundColor(Color.WHITE);
                        // The current count is copied to a final local, so each click listener
                        // keeps its own image's position.
                        final int position = imageCount;
                        final String url = mediaList.get(i).getUrl();
                        ImageView image = (ImageView) createMediaView(2);
                        ImageLoader.getInstance().displayImage(url, image);
                        imageLayout.addView(image);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        imageLayout.setLayoutParams(lp);
                        contentLayout.addView(imageLayout);

                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openPicPreview(position);
                            }
                        });
                        imageUrls.add(url);
                        imageCount++;
                        break;
                    }
                    case 3:
                        BrokeItemMediaData mediaData = mediaList.get(i).getData();
                        if (mediaData != null) {
                            // A transcode value of 0 shows a placeholder banner of dpx(48) height;
                            // any other value builds an audio view from the audio address and play
                            // time.
                            if (mediaData.getTranscode() == 0) {
                                ImageView imageView = new ImageView(this);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpx(48));
                                imageView.setImageResource(R.drawable.broke_audio_transcoding_big);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                layoutParams.setMargins(0, 0, 0, dpx(10));
                                contentLayout.addView(imageView, layoutParams);
                            } else {
                                BrokeAudioView audioLayout = new BrokeAudioView(this);
                                int second = mediaData.getPlaytime();
                                audioLayout.setAudio(mediaData.getAudio(), second, true);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout
                                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 0, 0, dpx(10));
                                contentLayout.addView(audioLayout, layoutParams);

                            }
                        }
                        // An audio entry without data adds nothing; later entries are still added.
                        break;
                    case 4:
                        if (mediaList.get(i).getData() != null && mediaList.get(i).getData().
                                getThumb() != null) {
                            // The child indexes 0, 1 and 2 match the order in which
                            // createMediaView(4) adds the video view, the cover and the play icon.
                            RelativeLayout video = (RelativeLayout) createMediaView(4);
                            final DetailIjkVideoView ijkVideoView = (DetailIjkVideoView) video.getChildAt(0);
                            final ImageView videoImage = (ImageView) video.getChildAt(1);
                            final TextView playIcon = (TextView) video.getChildAt(2);
                            String url = mediaList.get(i).getData().getThumb().getUrl();
                            int transcode = mediaList.get(i).getData().getTranscode();
                            String videoUrl = mediaList.get(i).getData().getVideo();

                            // With transcode 0 only a placeholder cover is shown, with no video
                            // path and no click. With a thumb address, the cover loads and a tap
                            // hides the cover and icon and starts playback. With an empty thumb
                            // address the block is added with no cover and no click.
                            if (transcode == 0) {
                                videoImage.setImageResource(R.drawable.broke_video_transcoding);
                            } else if (!TextUtils.isEmpty(url)) {

                                ImageLoader.getInstance().displayImage(url, videoImage,
                                        ImageOptionsUtils.getListOptions(1));
                                ijkVideoView.setVideoPath(videoUrl);
                                videoImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        videoImage.setVisibility(View.GONE);
                                        playIcon.setVisibility(View.GONE);
                                        ijkVideoView.handleStartBtnClick();
                                    }
                                });
                            }
                            contentLayout.addView(video);
                        }
                        // A video entry without data or thumb adds nothing; later entries are
                        // still added.
                        break;
                }


            }
        }
    }


    /**
     * Type 1 gives a text view, type 2 a round image view, and type 4 a layered video block, each
     * with a bottom margin. Any other type, including 3 (audio, which bindMedia builds itself),
     * gets a plain View.
     */
    protected View createMediaView(int type) {
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        View view;
        switch (type) {
            case 1:
                TextView textView = new TextView(this);
                linearParams.setMargins(0, 0, 0, dpx(10));
                textView.setLayoutParams(linearParams);
                view = textView;
                break;
            case 2:
                // With adjustViewBounds the wrapped height follows the image's aspect ratio.
                linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                linearParams.setMargins(0, 0, 0, dpx(10));
                RoundImageView imageView = new RoundImageView(this);
                imageView.setRadius(dpx(2));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(linearParams);
                view = imageView;
                break;
            case 4:
                RelativeLayout videoLayout = new RelativeLayout(this);
                linearParams.setMargins(0, 0, 0, dpx(10));
                videoLayout.setLayoutParams(linearParams);

                RelativeLayout.LayoutParams relativeParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpx(225));
                relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                DetailIjkVideoView ijkVideoView = new DetailIjkVideoView(this);
                ijkVideoView.setLayoutParams(relativeParams);
                videoLayout.addView(ijkVideoView);

                RoundImageView coverImageView = new RoundImageView(this);
                coverImageView.setRadius(dpx(2));
                coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                coverImageView.setLayoutParams(relativeParams);
                videoLayout.addView(coverImageView);

                // The play icon is a centered square of playIconSize and is added last, so it
                // draws above the cover.
                RelativeLayout.LayoutParams playIconParams =
                        new RelativeLayout.LayoutParams(playIconSize, playIconSize);
                playIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                TextView playIcon = new TextView(this);
                playIcon.setGravity(Gravity.CENTER);
                playIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen
                        .DIMEN_20DP));
                // The small left padding moves the icon glyph to the right inside its circle.
                playIcon.setPadding(getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP), 0, 0, 0);
                setIconStyle(playIcon, R.string.text_icon_five_video);
                playIcon.setLayoutParams(playIconParams);
                videoLayout.addView(playIcon);

                view = videoLayout;
                break;
            default:
                view = new View(this);
                break;
        }
        return view;

    }

    /**
     * Draws the icon text in white on a circle of dpx(50). Both gradient stops are color_66000000,
     * so the fill is one flat color.
     */
    protected void setIconStyle(TextView textView, int text) {
        BgTool.setTextColorAndIcon(this, textView, text, R.color.color_ffffff, true);
        int shapeSize = dpx(50);
        int color = getResources().getColor(R.color.color_66000000);
        textView.setBackground(ShapeUtils.createCircleGradientDrawable(shapeSize, shapeSize, new int[]{color, color}, GradientDrawable.Orientation.LEFT_RIGHT));
    }


    @Override
    public void onItemClick(int i, View view) {

    }

    protected void openPicPreview(int position) {
        Intent intent = new Intent(this, PicPreviewActivity.class);
        // The whole address list and the tapped index let the preview open at the chosen image;
        // the title comes from detailItem, which is set before any image exists.
        intent.putStringArrayListExtra("photoList", imageUrls);
        intent.putExtra("index", position);
        intent.putExtra("title", detailItem.getTitle());
        intent.putExtra("contentId", newItem.getContentid());
        intent.putExtra("appid", getAppid());

        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and request codes other than 500 and 501 are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 500:
                    handleDraftResult(data);
                    // falls through: comments are refreshed in both cases
                case 501:
                    refreshComments();
                    break;
            }
        }
    }

    protected void handleDraftResult(Intent data) {
        if (data != null) {
            // The text under "draft" goes back into the bottom bar; a result with no intent data
            // leaves the draft unchanged.
            CharSequence draft = data.getStringExtra("draft");
            bottomView.setDraft(draft);
        }
    }

    protected void updateNewsDetail() {
        if (detailItem != null) {
            // A null title becomes an empty string, and that title is also used as the share
            // summary.
            String title = detailItem.getTitle() == null ? "" : detailItem.getTitle();
            newsDetail = new NewsDetailEntity();
            newsDetail.setTitle(title);
            newsDetail.setShare_url(detailItem.getUrl());
            newsDetail.setSummary(title);
            newsDetail.setShare_image(detailItem.getThumb());
            // The content id for sharing comes from the detail's report id, not from newItem's
            // content id.
            newsDetail.setContentid(detailItem.getReportid());
            bottomView.setNewsDetail(newsDetail);
        }

    }

    @Override
    protected void onDestroy() {
        // The pending detail request is cancelled before the base class teardown.
        cancelApiRequest(topicRequest);
        super.onDestroy();
    }

    public void refreshComments() {
        // Comments are reloaded from the first page, for example after returning with request code
        // 500 or 501.
        commentLoader.loadFirstPage();
    }
}
