/*
 * Checks the wish detail screen as different members see it. open logs in, starts the detail with
 * an item that holds only the wish id, and waits for the title. That way every assertion runs
 * against data loaded from the server. shown packs the visibility of four parts into a string of
 * 1s and 0s, in the order claim button, comment bar, line and comments. For example, "0111" means
 * no claim button but the other three visible.
 */
package com.drabetro.cloud.microwish;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.microwish.activity.MicroWishDetailActivity;
import com.drabetro.cloud.microwish.entity.MicroWishItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MicroWishDetailTest {
    @Rule
    public CmsRule cms = new CmsRule();

    private MicroWishDetailActivity open(String memberId, String wishId) throws Exception {
        cms.loginAs(memberId);
        MicroWishItem item = new MicroWishItem();
        // Only the id is given; status, poster and adopter must come from the loaded detail.
        item.setWishid(wishId);
        final MicroWishDetailActivity detail = Robolectric.buildActivity(MicroWishDetailActivity.class,
                new Intent().putExtra("entity", item)).setup().get();
        // A non-empty title is the sign that the detail has been bound.
        CmsRule.await(() -> text(detail, R.id.broke_detail_title).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visibility of the claim button, the comment bar, the line and the comments. */
    private static String shown(Activity detail) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.claim_view, R.id.five_detail_news_bottom_view, R.id.line, R.id.comment_view}) {
            // Only VISIBLE counts as 1, so GONE and INVISIBLE both give 0.
            shown.append(detail.findViewById(id).getVisibility() == VISIBLE ? "1" : "0");
        }
        return shown.toString();
    }

    private static int statusColor(Activity detail) {
        return ((TextView) detail.findViewById(R.id.broke_detail_status)).getCurrentTextColor();
    }

    @Test
    public void eachStatusShowsItsLabelAndParts() throws Exception {
        // 5001 awaits a claim: anyone but its poster may claim it.
        MicroWishDetailActivity detail = open("1001", "5001");
        assertEquals("Awaiting claim", text(detail, R.id.broke_detail_status));
        // Colours are full-alpha ARGB values compared with the status label's current text colour.
        assertEquals(0xffd83a3a, statusColor(detail));
        assertEquals("Claim", text(detail, R.id.claim_text));
        assertEquals("1000", shown(detail));
        // As the comment above implies, 1002 posted 5001, so it sees no claim button and no
        // comment parts.
        assertEquals("0000", shown(open("1002", "5001")));
        // 5003 is claimed by 1001: the adopter and the poster (1003) comment, others only read.
        detail = open("1001", "5003");
        assertEquals("Claimed", text(detail, R.id.broke_detail_status));
        assertEquals(0xff34d95e, statusColor(detail));
        assertEquals("0111", shown(detail));
        assertEquals("0111", shown(open("1003", "5003")));
        // A member who neither posted nor claimed the wish sees the line and the comments but no
        // comment bar.
        assertEquals("0011", shown(open("1002", "5003")));
        detail = open("1001", "5004");
        assertEquals("Finished", text(detail, R.id.broke_detail_status));
        assertEquals("0011", shown(detail));
        detail = open("1001", "5005");
        assertEquals("Not approved", text(detail, R.id.broke_detail_status));
        assertEquals(0xffd54544, statusColor(detail));
        // A wish that was not approved hides all four parts.
        assertEquals("0000", shown(detail));
    }

    @Test
    public void claimingSetsTheAdopterAndPostsTheAutomaticComment() throws Exception {
        final MicroWishDetailActivity detail = open("1002", "5002");
        detail.findViewById(R.id.claim_view).performClick();
        CmsRule.await(() -> "Claimed".equals(text(detail, R.id.broke_detail_status)));
        assertEquals("Wish claimed", ShadowToast.getTextOfLatestToast());
        // The claim is checked on the server record itself: the adopter becomes 1002 and the
        // status 3, which the screen shows as "Claimed".
        assertEquals("1002", cms.server.find("wishes", "wishid", "5002").getString("adopter"));
        assertEquals(3, cms.server.find("wishes", "wishid", "5002").getIntValue("status"));
        assertEquals("0111", shown(detail));
        final ListView comments = detail.findViewById(R.id.comment_list);
        CmsRule.await(() -> comments.getCount() > 0);
        // getView builds row 0 straight from the adapter, so the check does not depend on the
        // ListView having laid out its children.
        assertEquals("I have claimed your wish.", ((TextView) comments.getAdapter().getView(0, null, comments)
                .findViewById(R.id.comment_content)).getText().toString());
    }

    @Test
    public void aWishClaimedMeanwhileIsRefused() throws Exception {
        MicroWishDetailActivity detail = open("1002", "5002");
        // The status changes on the server after the screen loaded, so the screen still offers the
        // claim, but the server refuses it.
        cms.server.find("wishes", "wishid", "5002").put("status", 3);
        detail.findViewById(R.id.claim_view).performClick();
        CmsRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This wish is not awaiting a claim", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen keeps its earlier state: still awaiting a claim, claim
        // button shown, comments hidden.
        assertEquals("Awaiting claim", text(detail, R.id.broke_detail_status));
        assertEquals(VISIBLE, detail.findViewById(R.id.claim_view).getVisibility());
        assertEquals(GONE, detail.findViewById(R.id.comment_view).getVisibility());
    }
}
