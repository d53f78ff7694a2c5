package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.MineTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicFind;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;

import org.junit.Test;

import server.Db;
import server.FriendApi;

/** Messages and notices: from the Mine tab's bell, the system notices and the user's own messages. */
public class MessageTest extends MineTestBase {

    /** Notices and a message are listed and counted as new; opening each shows it and marks it read. */
    @Test
    public void noticesAndMessagesAreListedOpenedAndMarkedRead() throws Exception {
        registered();
        long msgId;
        synchronized (server.db) {
            msgId = Db.num(FriendApi.addUserMessage(server.db, myUserId(), "Your week in sport",
                    "You were active on four days this week.", 2, "week"), "id", 0);
        }
        int notices = ((JsonArray) server.db.seed("sysNotify")).size();

        ListView list = openMessages();
        waitFor("the notices and the message are listed", () -> count(list) == notices + 1);
        waitFor("all of them are new", () -> LogicMgr.Get(LogicFind.class).getNewNotifyNum() == notices + 1);
        assertNotNull(rowWith(list, "Welcome"));

        // a system notice
        tapRow(list, "Add your friends");
        FragmentSysNoticeMain notice = waitShown(main, FragmentSysNoticeMain.class);
        assertEquals(text(R.string.ixtetec_sys_notify_main), text(notice.getView(), R.id.head_title));
        assertEquals("Add your friends", text(notice.getView(), R.id.view_title));
        waitFor("the server keeps the notice read", () -> readNotices().contains(2));
        back();

        // the user's message
        tapRow(list, "Your week in sport");
        FragmentSysNoticeMain message = waitShown(main, FragmentSysNoticeMain.class);
        assertEquals(text(R.string.ixtetec_user_message_main), text(message.getView(), R.id.head_title));
        assertEquals("You were active on four days this week.", text(message.getView(), R.id.view_desc));
        waitFor("the message is read", () -> LogicMgr.Get(LogicFind.class).getNewNotifyNum() == notices);
        synchronized (server.db) {
            assertEquals("1", Db.str(server.db.find("userMessages", "id", msgId), "read"));
        }
    }

    /** Notices the user read before count as read when the list is loaded again. */
    @Test
    public void noticesReadBeforeAreNotNew() throws Exception {
        registered();
        synchronized (server.db) {
            JsonArray read = new JsonArray();
            read.add(1);
            read.add(3);
            serverUser(tel).add("readnotifys", read);
        }
        int notices = ((JsonArray) server.db.seed("sysNotify")).size();
        ListView list = openMessages();
        waitFor("the notices are listed", () -> count(list) == notices);
        // the read state comes with the user's main data, which the page loads too; notices loaded
        // after it count with it (as a pull on the list does)
        waitFor("the read notices are known", () -> LogicMgr.Get(LogicMine.class).GetUserMessageData().readnotifys.size() == 2);
        LogicMgr.Get(LogicFind.class).SendGetSysNotify();
        waitFor("only the unread notice is new", () -> LogicMgr.Get(LogicFind.class).getNewNotifyNum() == notices - 2);
    }

    // ---------------------------------------------------------------- steps of this test

    /** Mine tab, the bell: the notices page of the messages screen, with its list. */
    private ListView openMessages() {
        openMine();
        tap(main, R.id.mine_head_message);
        FragmentMineMessage messages = waitShown(main, FragmentMineMessage.class);
        waitFor("the notices page is made", () -> page(messages) != null && page(messages).getView() != null);
        return page(messages).getView().findViewById(R.id.view_listview);
    }

    private static FragmentMineMessageNotify page(FragmentMineMessage messages) {
        for (Fragment f : messages.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentMineMessageNotify) {
                return (FragmentMineMessageNotify) f;
            }
        }
        return null;
    }

    /** Taps the list row showing title (its item's own view takes the tap). */
    private void tapRow(ListView list, String title) {
        View row = rowWith(list, title);
        assertNotNull("a row shows " + title, row);
        tap(((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0));
    }

    private java.util.List<Integer> readNotices() {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        synchronized (server.db) {
            JsonObject u = serverUser(tel);
            if (u.has("readnotifys")) {
                for (JsonElement e : u.getAsJsonArray("readnotifys")) {
                    ids.add(e.getAsInt());
                }
            }
        }
        return ids;
    }
}
