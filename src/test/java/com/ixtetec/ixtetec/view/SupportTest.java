/*
 * Tests the Mine tab's FAQ and feedback screens against the FAQ and feedback data held by the test
 * server. Each test opens the FAQ through openFaq, finds rows by their visible text, and then
 * checks both what the screens show and what the server stored, such as the read counts in
 * faqReads and the records in feedbacks. Every read of server.db in this class holds the lock on
 * server.db. Further tests check that the answer screen drops its listener when left, that
 * customer service opens the dialer, and that unsent feedback asks for confirmation before
 * leaving.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.MineTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import server.Db;

/** FAQ and feedback: from the Mine tab, with the FAQ the server holds. */
public class SupportTest extends MineTestBase {

    /** Shown categories, a category's questions, a question read and liked. */
    @Test
    public void faqIsBrowsedReadAndLiked() throws Exception {
        registered();
        FragmentMoreFAQ faq = openFaq();
        RecyclerView categories = faq.getView().findViewById(R.id.rv);
        // Categories arrive from the server asynchronously, so the adapter and the "Friends" row
        // are both waited for before anything is counted.
        waitFor("the shown categories are listed", () -> categories.getAdapter() != null && rowWith(categories, "Friends") != null);
        // A category the server marks hidden must not appear, which leaves exactly 4 listed rows.
        assertNull("a hidden category is not listed", rowWith(categories, "Retired questions"));
        assertEquals(4, rows(categories).size());

        tap(rowWith(categories, "Friends"));
        FragmentMoreFAQList questions = waitShown(main, FragmentMoreFAQList.class);
        RecyclerView list = questions.getView().findViewById(R.id.rv);
        waitFor("the category's questions are listed", () -> rowWith(list, "How do I add a friend?") != null);
        assertNotNull(rowWith(list, "What can my friends see?"));
        assertEquals("Friends", text(questions.getView(), R.id.head_title));

        tap(rowWith(list, "How do I add a friend?"));
        FragmentFAQShow answer = waitShown(main, FragmentFAQShow.class);
        RecyclerView content = answer.getView().findViewById(R.id.rv);
        // The row is found by its formatted like count, so waiting for "3" also proves that the
        // answer has finished loading.
        waitFor("the answer and its likes are shown", () -> rowWith(content, String.format(text(R.string.ixtetec_faq_thumb_count), "3")) != null);
        assertNotNull(rowWith(content, "Your own ID and QR code are under Friends > menu > My QR code."));
        // Opening the question must send exactly one read of FAQ 401 to the server.
        waitFor("the server counts the read", () -> readNum(401) == 1);

        // The row is looked up again before each tap because its text changes with the count. The
        // like toggles from 3 to 4, and a second tap brings it back to 3.
        tap(rowWith(content, String.format(text(R.string.ixtetec_faq_thumb_count), "3")).findViewById(R.id.iv_thumb));
        waitFor("the like is counted", () -> rowWith(content, String.format(text(R.string.ixtetec_faq_thumb_count), "4")) != null);
        tap(rowWith(content, String.format(text(R.string.ixtetec_faq_thumb_count), "4")).findViewById(R.id.iv_thumb));
        waitFor("a second tap takes the like back", () -> rowWith(content, String.format(text(R.string.ixtetec_faq_thumb_count), "3")) != null);
    }

    /** A question read and left: the answer's screen no longer listens for the FAQ's replies. */
    @Test
    public void leftAnswerNoLongerListens() throws Exception {
        registered();
        RecyclerView categories = openFaq().getView().findViewById(R.id.rv);
        waitFor("the shown categories are listed", () -> categories.getAdapter() != null && rowWith(categories, "Friends") != null);
        tap(rowWith(categories, "Friends"));
        RecyclerView list = waitShown(main, FragmentMoreFAQList.class).getView().findViewById(R.id.rv);
        waitFor("the category's questions are listed", () -> rowWith(list, "How do I add a friend?") != null);
        tap(rowWith(list, "How do I add a friend?"));
        waitShown(main, FragmentFAQShow.class);
        waitFor("the server counts the read", () -> readNum(401) == 1);
        back();
        waitFor("the answer is left", () -> shown(main, FragmentFAQShow.class) == null);
        // The listeners are keyed by class name, so after leaving, no entry for FragmentFAQShow
        // may remain.
        Map<String, ?> listeners = ReflectionHelpers.getField(LogicMgr.Get(LogicMine.class), "mListeners");
        assertFalse(listeners.containsKey(FragmentFAQShow.class.getName()));
    }

    /** The FAQ's footer calls customer service after a confirmation. */
    @Test
    public void customerServiceIsCalledFromTheFaq() throws Exception {
        registered();
        FragmentMoreFAQ faq = openFaq();
        tap(faq, R.id.view_customer_service);
        tapInDialog(R.id.dialogbottom_confirm);
        // getNextStartedActivity takes the most recently started intent, which here must be the
        // dial intent carrying the tel: URI built from the string resource.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the dialer is opened", call);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + text(R.string.ixtetec_customer_service_tel), call.getData().toString());
    }

    /** Feedback is sent from the FAQ; its message opens the feedback with its state. */
    @Test
    public void feedbackIsSentAndItsMessageShowsIt() throws Exception {
        registered();
        tap(openFaq(), R.id.view_feed_back);
        FragmentSettingFeedBack form = waitShown(main, FragmentSettingFeedBack.class);
        // The submit button is the form's view with id 1. It stays disabled until content is
        // typed.
        View submit = form.getView().findViewById(1);
        assertFalse("nothing written, nothing to submit", submit.isEnabled());
        assertEquals(String.format(text(R.string.ixtetec_setting_feedback_desc3), myId()), text(form.getView(), R.id.setting_feedback_userId));

        type(form, R.id.setting_feedback_content, "The map stays empty on my runs.");
        type(form, R.id.setting_feedback_email, "runner@example.org");
        // After tapping setting_feedback_img2, the stored record's type must be "2".
        tap(form, R.id.setting_feedback_img2);
        assertTrue(submit.isEnabled());
        tap(submit);
        waitFor("the form is left once sent", () -> shown(main, FragmentSettingFeedBack.class) == null);
        JsonObject fb;
        synchronized (server.db) {
            fb = server.db.find("feedbacks", "userId", myUserId());
        }
        assertNotNull(fb);
        assertEquals("The map stays empty on my runs.", Db.str(fb, "content"));
        assertEquals("runner@example.org", Db.str(fb, "contact"));
        assertEquals("2", Db.str(fb, "type"));

        // the server's message about it opens the feedback (FeedbackDetailFragment)
        back();
        openMine();
        tap(main, R.id.mine_head_message);
        FragmentMineMessage messages = waitShown(main, FragmentMineMessage.class);
        waitFor("the notices page is made", () -> notices(messages) != null);
        ListView list = notices(messages).getView().findViewById(R.id.view_listview);
        waitFor("the message is listed", () -> rowWith(list, "Feedback received") != null);
        // The row's first child's first child is the view that opens the detail.
        tap(((ViewGroup) ((ViewGroup) rowWith(list, "Feedback received")).getChildAt(0)).getChildAt(0));
        FeedbackDetailFragment detail = waitShown(main, FeedbackDetailFragment.class);
        waitFor("the feedback is shown", () -> "The map stays empty on my runs.".equals(
                text(detail.getView().findViewById(R.id.include_feedback_content), R.id.tv2)));
        assertEquals("runner@example.org", text(detail.getView().findViewById(R.id.include_contact), R.id.tv2));
        // No reply exists yet, so the state reads as waiting and the reply area is invisible.
        assertEquals(text(R.string.mine_feedback_state_waiting), text(detail.getView().findViewById(R.id.include_state), R.id.tv2));
        assertEquals(View.INVISIBLE, detail.getView().findViewById(R.id.include_reply_content).getVisibility());
    }

    /** Leaving with unsent text asks first; confirming leaves and sends nothing. */
    @Test
    public void leavingWithUnsentFeedbackAsksFirst() throws Exception {
        registered();
        tap(openFaq(), R.id.view_feed_back);
        FragmentSettingFeedBack form = waitShown(main, FragmentSettingFeedBack.class);
        type(form, R.id.setting_feedback_content, "Half a thought");
        back();
        // Back does not leave while text is unsent; the form stays until the dialog is confirmed.
        assertNotNull("the form asks before leaving", shown(main, FragmentSettingFeedBack.class));
        tapInDialog(R.id.dialogbottom_confirm);
        waitFor("the form is left", () -> shown(main, FragmentSettingFeedBack.class) == null);
        synchronized (server.db) {
            // Confirming the leave must not send any feedback record for this user.
            assertNull(server.db.find("feedbacks", "userId", myUserId()));
        }
    }

    // ---------------------------------------------------------------- steps of these tests

    /** Mine tab, then FAQ. */
    private FragmentMoreFAQ openFaq() {
        openMine();
        tap(main, R.id.mine_more_item_faq_root);
        return waitShown(main, FragmentMoreFAQ.class);
    }

    /**
     * Returns null until the notices child fragment has its view, so callers poll it with waitFor.
     */
    private static FragmentMineMessageNotify notices(FragmentMineMessage messages) {
        for (Fragment f : messages.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentMineMessageNotify && f.getView() != null) {
                return (FragmentMineMessageNotify) f;
            }
        }
        return null;
    }

    private int readNum(long faqId) {
        synchronized (server.db) {
            // The 0 passed to Db.num is its default, used when the record has no readNum.
            return (int) Db.num(server.db.find("faqReads", "faqId", faqId), "readNum", 0);
        }
    }
}
