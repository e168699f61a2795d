/*
 * Robolectric tests for the knowledge test flow, driven against the server data in CmsRule. The
 * test home is opened from the menu asset the app ships, through ActivityUtils and MenuActivity.
 * Starting a test opens KnowledgeTestActivity, whose question pages are fragments found by their
 * position argument. Helpers lay a page out before tapping option rows, read the selected options
 * back as letters, and confirm the latest dialog. The tests cover choosing options, enabling
 * submit, scoring and reviewing wrong answers, and opening today's attempt. They also cover a
 * refused commit and giving up.
 */
package com.drabetro.cloud.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.activities.MenuActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.study.activity.KnowledgeTestActivity;
import com.drabetro.cloud.study.activity.TestScoreActivity;
import com.drabetro.cloud.study.entity.KnowledgeAnswerItem;
import com.drabetro.cloud.study.entity.KnowledgeQuestionItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeTestTest {
    @Rule
    public CmsRule cms = new CmsRule();

    @Before
    public void logIn() {
        cms.loginAs("1001");
    }

    /** The knowledge test menu's screen, as the study home's fourth shortcut opens it. */
    private Activity openTestHome() throws Exception {
        // The path is relative to the module directory, so the tests read the same menu asset as
        // the app.
        List<MenuEntity> menus = JSON.parseArray(new String(Files.readAllBytes(Paths.get("src/main/assets/study_menus.json")), "UTF-8"), MenuEntity.class);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // The menu is started the same way the app starts it, from a plain host activity; the
        // started intent is then used to build MenuActivity.
        ActivityUtils.startActivity(app, menus.get(4), true, true, false, 3);
        final Activity menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The book name is empty until the home's data arrives, so any text means loading has
        // finished.
        CmsRule.await(() -> text(menu, R.id.book_name).length() > 0);
        return menu;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent, final int loadedId) throws Exception {
        // Fails early if the intent targets a different screen than the one the caller expects.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        final T activity = Robolectric.buildActivity(cls, intent).setup().get();
        CmsRule.await(() -> text(activity, loadedId).length() > 0);
        return activity;
    }

    private KnowledgeTestActivity startTest() throws Exception {
        Activity home = openTestHome();
        home.findViewById(R.id.start_test).performClick();
        // progress_num only gets text once the questions have loaded.
        return open(KnowledgeTestActivity.class, shadowOf(home).getNextStartedActivity(), R.id.progress_num);
    }

    private static Intent awaitStarted(final Activity activity) throws Exception {
        // The one-cell array lets the lambda keep the intent it found; getNextStartedActivity
        // takes the intent off the queue, so the check and the result must come from the same
        // call.
        final Intent[] next = new Intent[1];
        CmsRule.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment page(KnowledgeTestActivity test, int position) {
        for (Fragment fragment : test.getSupportFragmentManager().getFragments()) {
            // Only pages the pager has already created are found; any other page fails with the
            // AssertionError below.
            if (fragment.getArguments().getInt("position") == position) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** Taps the option, laying the page out first so that its rows exist. */
    private static void tap(KnowledgeTestActivity test, int position, int option) {
        View view = page(test, position).getView();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        ((RecyclerView) view.findViewById(R.id.recycler_view)).getChildAt(option).performClick();
    }

    private static String selected(KnowledgeTestActivity test, int position) {
        StringBuilder letters = new StringBuilder();
        List<KnowledgeAnswerItem> options = ((KnowledgeQuestionItem) page(test, position).getArguments().getSerializable("question")).getAnswerlist();
        for (int i = 0; i < options.size(); i++) {
            // Option i turns into the letter 'A' + i, so options 0 and 1 selected give "AB".
            letters.append(options.get(i).isSelect() ? (char) ('A' + i) : "");
        }
        return letters.toString();
    }

    /** Answers t1: q11 wrong (A), q12 and q13 right (ABD, B), ending on the last page. */
    private static void answer(KnowledgeTestActivity test) {
        tap(test, 0, 0);
        test.findViewById(R.id.next_question).performClick();
        tap(test, 1, 0);
        // Multiple choice keeps every tap, so taps 0, 1 and 3 give ABD.
        tap(test, 1, 1);
        tap(test, 1, 3);
        test.findViewById(R.id.next_question).performClick();
        // Only two "next" clicks are made, so the test stays on page 2 and the caller's next click
        // commits.
        tap(test, 2, 1);
    }

    private static void confirm(int messageId, Activity activity) {
        // Checks which question was asked before pressing OK, then idles so the work that OK
        // starts gets to run.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(messageId), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theHomeOffersTheTaskAndAChallengeWithNoAttemptsToday() throws Exception {
        Activity home = openTestHome();
        assertEquals("《Party Constitution》", text(home, R.id.book_name));
        // With no attempt today, the score line offers the challenge and the history list stays
        // hidden.
        assertEquals(home.getString(R.string.to_challenge), text(home, R.id.test_score));
        assertEquals(View.GONE, home.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void singleChoiceKeepsOneOptionAndMultipleChoiceEach() throws Exception {
        KnowledgeTestActivity test = startTest();
        assertEquals("1.(single choice)When was the Communist Party of China founded?",
                ((TextView) page(test, 0).getView().findViewById(R.id.question_text)).getText().toString());
        // Single choice: tapping B and then A leaves A; tapping A again does not clear it.
        tap(test, 0, 1);
        tap(test, 0, 0);
        tap(test, 0, 0);
        assertEquals("A", selected(test, 0));
        // Multiple choice: taps on A, D, B and D again toggle D off, which leaves AB.
        tap(test, 1, 0);
        tap(test, 1, 3);
        tap(test, 1, 1);
        tap(test, 1, 3);
        assertEquals("AB", selected(test, 1));
    }

    @Test
    public void submitIsEnabledOnlyWhenEveryQuestionIsAnswered() throws Exception {
        KnowledgeTestActivity test = startTest();
        TextView next = test.findViewById(R.id.next_question);
        // On the first page, "previous" is disabled and drawn in grey.
        assertFalse(test.findViewById(R.id.pre_question).isEnabled());
        assertEquals(0xFF999999, ((TextView) test.findViewById(R.id.pre_question)).getCurrentTextColor());
        assertEquals("1/3", text(test, R.id.progress_num));
        next.performClick();
        next.performClick();
        // On the last page, "next" becomes "commit", which stays disabled until all three
        // questions are answered; answering only q13 is not enough.
        assertEquals(test.getString(R.string.commit), next.getText().toString());
        assertFalse(next.isEnabled());
        tap(test, 2, 1);
        assertFalse(next.isEnabled());
        test.findViewById(R.id.pre_question).performClick();
        tap(test, 1, 0);
        test.findViewById(R.id.pre_question).performClick();
        tap(test, 0, 0);
        // After going back to answer q11 and q12, two "next" clicks return to the last page, where
        // commit is now enabled.
        next.performClick();
        next.performClick();
        assertTrue(next.isEnabled());
    }

    @Test
    public void aCommitIsScoredAndTheReviewShowsTheWrongAnswersAsLetters() throws Exception {
        KnowledgeTestActivity test = startTest();
        answer(test);
        // On the last page this click commits and asks for confirmation first.
        test.findViewById(R.id.next_question).performClick();
        confirm(R.string.whether_to_commit, test);
        TestScoreActivity score = open(TestScoreActivity.class, awaitStarted(test), R.id.score);
        // The test screen finishes once the score screen has been started.
        assertTrue(test.isFinishing());
        // Two right answers score 20 here.
        assertEquals("2", text(score, R.id.correct_questions_num));
        assertEquals("20", text(score, R.id.score));
        assertEquals("Passed. Keep studying!", text(score, R.id.result_notice));
        assertEquals("See the 1 wrong answers", text(score, R.id.see_wrong_questions));
        // The stored answers for q12 are three numbers for the chosen A, B and D, not letters.
        assertEquals("[5,6,8]", cms.server.list("knowledge_history").getJSONObject(0).getJSONObject("answers").getString("q12"));

        score.findViewById(R.id.see_wrong_questions).performClick();
        // The review reuses KnowledgeTestActivity with the intent from the score screen.
        KnowledgeTestActivity review = open(KnowledgeTestActivity.class, shadowOf(score).getNextStartedActivity(), R.id.progress_num);
        assertEquals(review.getString(R.string.see_wrong_question), text(review, R.id.title_middle));
        View page = page(review, 0).getView();
        // The review shows the member's answer and the correct answer as letters.
        assertEquals("A", ((TextView) page.findViewById(R.id.my_answer)).getText().toString());
        assertEquals("B", ((TextView) page.findViewById(R.id.correct_answer)).getText().toString());
        // With only one wrong answer the review has a single page, so "next" stays disabled.
        assertFalse(review.findViewById(R.id.next_question).isEnabled());
    }

    @Test
    public void todaysAttemptOpensItsScoreWithTheTimeSpent() throws Exception {
        // The created field starts with today's date, so the seeded record counts as today's
        // attempt.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        cms.server.list("knowledge_history").add(JSON.parseObject("{taskhistoryid: 'h1', memberid: '1001', taskid: 't1', created: '"
                + today + " 09:30', createdStr: '09:30', costtime: 3725, rightNum: 1, wrongNum: 2, score: 10, comment: 'Try again.'}"));
        Activity home = openTestHome();
        assertEquals("《Party history》", text(home, R.id.book_name));
        assertEquals("Attempts today: 1, top score 10 (1 right)", text(home, R.id.test_score));
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Measuring with unspecified specs and then laying out 720 by 400 gives the list child
        // rows.
        list.measure(0, 0);
        list.layout(0, 0, 720, 400);
        assertEquals("Score 10", ((TextView) list.getChildAt(0).findViewById(R.id.test_score)).getText().toString());
        list.getChildAt(0).performClick();
        TestScoreActivity score = open(TestScoreActivity.class, shadowOf(home).getNextStartedActivity(), R.id.use_time);
        // costtime 3725 seconds is 3600 + 120 + 5, shown as 01:02:05.
        assertEquals("01:02:05", text(score, R.id.use_time));
        assertEquals("10", text(score, R.id.score));
        // The count of wrong answers comes from the record's wrongNum of 2.
        assertEquals("See the 2 wrong answers", text(score, R.id.see_wrong_questions));
    }

    @Test
    public void aFailedCommitShowsTheServersMessageAndStays() throws Exception {
        KnowledgeTestActivity test = startTest();
        answer(test);
        // Clearing the members makes the server refuse the commit; the toast then shows the
        // server's own message.
        cms.server.list("members").clear();
        test.findViewById(R.id.next_question).performClick();
        confirm(R.string.whether_to_commit, test);
        CmsRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        assertFalse(test.isFinishing());
        // No history is saved for the refused commit, and the test screen stays open.
        assertTrue(cms.server.list("knowledge_history").isEmpty());
    }

    @Test
    public void givingUpAsksFirst() throws Exception {
        KnowledgeTestActivity test = startTest();
        // The title's left button does not leave at once; it asks first, and only the confirmation
        // finishes the screen.
        test.findViewById(R.id.title_left).performClick();
        assertFalse(test.isFinishing());
        confirm(R.string.whether_to_give_up, test);
        assertTrue(test.isFinishing());
    }
}
