/*
 * Checks the topic detail screen against the CmsRule server. It covers the fields and content
 * blocks of topic 101, the photo preview, writing a comment and seeing it listed, the collect
 * toggle held in the server's collections list, and a pending topic 109 that hides comments and
 * shows a video. Every test opens the screen through open, which logs in as 1001 and passes a
 * TopicSquareNewsItem holding only the content id as the "entity" extra. Child screens are not
 * launched by Robolectric, so their results are handed back by hand with receiveResult.
 */
package com.drabetro.cloud.topicsquare.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.topicsquare.entity.TopicSquareNewsItem;
import com.drabetro.cloud.views.DetailIjkVideoView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {
    @Rule
    public CmsRule cms = new CmsRule();

    private TopicDetailActivity open(String contentId) throws Exception {
        cms.loginAs("1001");
        TopicSquareNewsItem item = new TopicSquareNewsItem();
        item.setContentid(contentId);
        Intent intent = new Intent().putExtra("entity", item);
        final TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // The title stays empty until the detail request answers, so non-empty text marks a
        // finished load. The tests read the other fields only after this wait.
        CmsRule.await(() -> text(detail, R.id.broke_detail_title).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTopicThenAWrittenCommentAppears() throws Exception {
        final TopicDetailActivity detail = open("101");
        assertEquals("Our volunteer day", text(detail, R.id.broke_detail_title));
        assertEquals("Zhao Lei", text(detail, R.id.broke_detail_author));
        assertEquals("Party branch 1", text(detail, R.id.broke_detail_brand));
        assertEquals("Approved", text(detail, R.id.broke_detail_status));
        ViewGroup content = detail.findViewById(R.id.broke_detail_content);
        assertEquals(4, content.getChildCount());
        // The server's calls list records request names, and the detail load is expected to have
        // sent requestStartTJ.
        assertTrue(cms.server.calls.contains("requestStartTJ"));

        ((ViewGroup) content.getChildAt(2)).getChildAt(0).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("index", -1));
        assertEquals(3, preview.getStringArrayListExtra("photoList").size());

        final ListView comments = detail.findViewById(R.id.comment_list);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_view).getVisibility());
        final TextView noComments = detail.findViewById(R.id.comment_loading_view).findViewById(R.id.loading_message);
        // The comment list loads by itself. Its empty message has to show before writing, so the
        // later count of 1 is the new comment and not a late first load.
        CmsRule.await(() -> "No comments yet".equals(noComments.getText().toString()));
        detail.findViewById(R.id.bottom_comment).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        final FiveNewsDetailBottomView.CommentActivity writer = Robolectric.buildActivity(FiveNewsDetailBottomView.CommentActivity.class, write).setup().get();
        ((EditText) writer.findViewById(R.id.comment_edit)).setText("I will come too");
        writer.findViewById(R.id.title_right).performClick();
        // The comment screen finishes once the post is accepted. Its result intent is then given
        // to the detail, after which the list must hold exactly that comment.
        CmsRule.await(writer::isFinishing);
        shadowOf(detail).receiveResult(write, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        CmsRule.await(() -> comments.getCount() == 1);
        // A null convert view makes the adapter inflate a fresh row, so the text is read without
        // the ListView laying out.
        assertEquals("I will come too", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.comment_content)).getText().toString());
    }

    @Test
    public void theCollectStateIsTheMembersCollectionsOnTheServer() throws Exception {
        TopicDetailActivity detail = open("101");
        detail.findViewById(R.id.title_right).performClick();
        // The collect request answers asynchronously, so the toast is awaited before the star and
        // the server record are checked.
        CmsRule.await(() -> detail.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("★", text(detail, R.id.title_right));
        // Drawn in the title's colour, so it shows on the bar.
        assertEquals(((TextView) detail.findViewById(R.id.title_middle)).getCurrentTextColor(), ((TextView) detail.findViewById(R.id.title_right)).getCurrentTextColor());
        assertEquals("1001", cms.server.find("collections", "contentid", "101").getString("memberid"));

        // Deleted in My collections: the detail shows it uncollected, and collecting adds it again.
        cms.server.list("collections").remove(cms.server.find("collections", "contentid", "101"));
        TopicDetailActivity again = open("101");
        // isCollected has by now been called twice, once per opened detail. Idling afterwards lets
        // that reply reach the title before it is read.
        CmsRule.await(() -> Collections.frequency(cms.server.calls, "isCollected") == 2);
        shadowOf(getMainLooper()).idle();
        assertEquals("☆", text(again, R.id.title_right));

        // Collected elsewhere: shown collected, and a tap takes it out.
        cms.server.list("collections").add(JSON.parseObject("{\"memberid\":\"1001\",\"collectionid\":\"709\",\"contentid\":\"101\",\"appid\":3000,\"timetotal\":60}"));
        TopicDetailActivity collected = open("101");
        CmsRule.await(() -> "★".equals(text(collected, R.id.title_right)));
        collected.findViewById(R.id.title_right).performClick();
        // Uncollecting counts as done only once the server holds no record for content 101.
        CmsRule.await(() -> cms.server.find("collections", "contentid", "101") == null);
    }

    @Test
    public void pendingTopicHidesCommentsAndShowsItsVideo() throws Exception {
        // Status 5 is written on the server's copy of topic 109 before opening, and the screen
        // labels it Pending review.
        cms.server.find("topics", "contentid", "109").put("status", 5);
        TopicDetailActivity detail = open("109");
        assertEquals("Pending review", text(detail, R.id.broke_detail_status));
        assertEquals(View.GONE, detail.findViewById(R.id.comment_view).getVisibility());
        ViewGroup content = detail.findViewById(R.id.broke_detail_content);
        // The video is the last content block: a RelativeLayout whose first child is the
        // DetailIjkVideoView. Its second child is tapped, and its third must be gone after that
        // tap.
        RelativeLayout video = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        assertTrue(video.getChildAt(0) instanceof DetailIjkVideoView);
        video.getChildAt(1).performClick();
        assertEquals(View.GONE, video.getChildAt(2).getVisibility());
    }
}
