/*
 * Drives the news detail screen's share grid and its "more" dialog against the CmsRule server.
 * Before each test, member 1001 logs in and seeded item 5201 is opened through the NewsDetailTest
 * helpers. share(type) taps the bottom share button and then the grid entry with that type in the
 * newest dialog. Results are read back from the server's call list and tables, from toasts, the
 * clipboard, the BehaviorLogger queue and the stored font size.
 */
package com.drabetro.cloud.common;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.activities.DetailWorkDynamicsActivity;
import com.drabetro.cloud.adapters.ShareGridAdapter;
import com.drabetro.cloud.analytics.BehaviorLogger;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.cloud.webview.CmsWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.drabetro.cloud.activities.NewsDetailTest.openDetail;
import static com.drabetro.cloud.activities.NewsDetailTest.seededItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {
    @Rule
    public CmsRule cms = new CmsRule();

    private DetailWorkDynamicsActivity detail;

    /**
     * Runs before every test, so each one starts on a fresh detail screen for 5201 seen by member
     * 1001.
     */
    @Before
    public void openTheDetail() throws Exception {
        cms.loginAs("1001");
        detail = openDetail(seededItem(cms, "5201"));
    }

    /** Taps the bottom bar's share button, then the grid item of that type. */
    private void share(int type) {
        detail.findViewById(R.id.bottom_share).performClick();
        // The grid is looked up in whatever dialog was shown last, so the button click above has
        // to come first.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
        // Every entry whose type matches is clicked. If no entry has that type, nothing is
        // clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ShareModuleEntity) grid.getAdapter().getItem(i)).type == type) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Collects the entries' types in adapter order, so the assertions check both which types are
     * present and their order.
     */
    private static List<Integer> types(ShareGridAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            types.add(((ShareModuleEntity) adapter.getItem(i)).type);
        }
        return types;
    }

    @Test
    public void aShareAwardsThePointsSendsTheStatisticAndLogsTheAction() throws Exception {
        // The logger is a shared instance, so its queue is emptied first; the size check below
        // then counts only this share.
        BehaviorLogger.getInstance().pendingLogs.clear();
        // Type 3 is the entry that the following toast names as SinaWeibo.
        share(3);
        // The points award and the statistic are separate server requests that finish on their own
        // schedule, so the test waits until both appear in the call list.
        CmsRule.await(() -> cms.server.calls.contains("addIntegral") && cms.server.calls.contains("requestTj"));
        CmsRule.await(() -> ShadowToast.showedToast("Shared to SinaWeibo") && ShadowToast.showedToast("+2 points"));
        // The member's stored credits must include the award announced by the "+2 points" toast.
        assertEquals(352, cms.server.find("members", "memberid", "1001").getIntValue("credits"));
        JSONObject tj = cms.server.list("tj").getJSONObject(0);
        // The first statistic row must tie the share to content 5201, app 1 and the type "share".
        assertEquals(Arrays.asList("5201", "1", "share"), Arrays.asList(tj.getString("contentid"), tj.getString("appid"), tj.getString("type")));
        List<String> logs = BehaviorLogger.getInstance().pendingLogs;
        assertEquals(1, logs.size());
        // Queued log entries are JSON strings, so each one is parsed before its fields are read.
        JSONObject log = JSONObject.parseObject(logs.get(0));
        assertEquals(Arrays.asList("share", "5201", "1001"), Arrays.asList(log.getString("action"), log.getString("content_id"), log.getString("member_id")));
    }

    @Test
    public void theGridOffersEachPlatformCopyLinkAndInADetailCollect() {
        // The second constructor argument decides whether type 7 is added: true gives types 1 to
        // 7, false gives 1 to 6.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), types(new ShareGridAdapter(detail, true)));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), types(new ShareGridAdapter(detail, false)));
    }

    @Test
    public void copyLinkPutsTheShareUrlOnTheClipboard() {
        // Type 6 is the copy-link entry.
        share(6);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied URL holds both app id 1 and content id 5201.
        assertEquals("http://www.newsapp.example/1/5201.html", clipboard.getText().toString());
        assertEquals(detail.getString(R.string.copyto), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFontSizeIsKeptAndApplied() throws Exception {
        // The title bar's right button opens the "more" dialog, which holds the font size choices.
        detail.findViewById(R.id.title_right).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.huge_font_size).performClick();
        // "Huge" is stored as size 3, and the web view shows it as a text zoom of 140.
        assertEquals(3, SharePreferenceHelper.getNewsDetailFontSize(detail));
        CmsWebView webView = detail.findViewById(R.id.news_detail_webview);
        assertEquals(140, webView.getSettings().getTextZoom());

        // A second detail screen for 5202 is built from scratch, so its 140 zoom can only come
        // from the stored setting.
        DetailWorkDynamicsActivity next = openDetail(seededItem(cms, "5202"));
        assertEquals(140, ((CmsWebView) next.findViewById(R.id.news_detail_webview)).getSettings().getTextZoom());
    }
}
