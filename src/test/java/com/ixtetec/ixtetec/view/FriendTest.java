/*
 * Tests the friend features end to end against the test server. A second user acts only through
 * direct server calls on another phone, while this user works through the app's screens. Each test
 * registers the user, in some cases making a friend during registration through friendOfMine. It
 * then reaches the friend screens through the shared navigation steps at the bottom of the class.
 * Each test checks both what the screens show (rows, button labels, tips) and what the server
 * holds, read through the other phone or directly under a lock on server.db.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.MineTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.Db;
import server.SportApi;

/**
 * Friends list and a friend's page, adding a friend (ID search, QR scan, my QR code),
 * friend requests: the user on the app, the other user on another phone.
 */
public class FriendTest extends MineTestBase {

    /** A request from a second user is accepted on the requests screen; both lists then show the friend. */
    @Test
    public void requestFromAnotherUserIsAcceptedAndBothListsShowTheFriend() throws Exception {
        registered();
        Phone bob = otherPhone("Bob");
        // Bob sends the request straight to the server with the user's ID as qrCode, so the app
        // learns of it only when the requests screen loads.
        bob.ok("friend", "/ixtetec/tdk/friend/sendFriendApply", json("qrCode", myId()));

        FragmentMoreFriend friends = openFriends();
        FragmentFriendMessage requests = openRequests(friends);
        ListView list = requests.getView().findViewById(R.id.view_listview);
        // The list fills only after the server answers, so the row is looked up again after the
        // wait rather than kept from the wait's lambda.
        waitFor("Bob's request is listed", () -> rowWith(list, "Bob") != null);
        View row = rowWith(list, "Bob");
        assertEquals(text(R.string.ixtetec_add_apply), text(row, R.id.msg_desc));

        tap(row.findViewById(R.id.msg_btn1));
        // Accepting keeps the row: its first button takes the agreed label, and the next assertion
        // checks that the second button is hidden.
        waitFor("the request is accepted", () -> text(R.string.ixtetec_agreed).equals(text(row, R.id.msg_btn1)));
        assertEquals(View.GONE, row.findViewById(R.id.msg_btn2).getVisibility());

        back();
        ListView friendList = friends.getView().findViewById(R.id.view_listview);
        // The wait covers the friends list refreshing after the return from the requests screen.
        waitFor("the user's list shows Bob", () -> rowWith(friendList, "Bob") != null);
        // Bob's own list, fetched from the server, must hold exactly one friend whose qrCode is
        // the user's ID, which shows the friendship exists on both sides.
        JsonArray bobs = bob.ok("friend", "/ixtetec/tdk/friend/getFriend", new JsonObject()).getAsJsonArray();
        assertEquals(1, bobs.size());
        assertEquals(myId(), Db.str(bobs.get(0).getAsJsonObject(), "qrCode"));
    }

    /** A declined request makes no friends, and the sender sees it declined. */
    @Test
    public void declinedRequestMakesNoFriends() throws Exception {
        registered();
        Phone bob = otherPhone("Bob");
        bob.ok("friend", "/ixtetec/tdk/friend/sendFriendApply", json("qrCode", myId()));

        FragmentFriendMessage requests = openRequests(openFriends());
        ListView list = requests.getView().findViewById(R.id.view_listview);
        waitFor("Bob's request is listed", () -> rowWith(list, "Bob") != null);
        View row = rowWith(list, "Bob");
        tap(row.findViewById(R.id.msg_btn2));
        // A decline is shown, like an accept, by the first button's label, here the not-agreed
        // text.
        waitFor("the request is declined", () -> text(R.string.ixtetec_not_agreed).equals(text(row, R.id.msg_btn1)));

        assertEquals(0, bob.ok("friend", "/ixtetec/tdk/friend/getFriend", new JsonObject()).getAsJsonArray().size());
        // Direct reads of server.db hold its lock, as the other direct reads in this class do, so
        // they do not interleave with the server's own updates.
        synchronized (server.db) {
            assertTrue(server.db.all("friends", "userId", myUserId()).isEmpty());
        }
        // Bob's first message is the request he sent; the assertions pin the type, agreeFlag and
        // friendMessageTips values the server gives the sender after a decline.
        JsonObject sent = bob.ok("friend", "/ixtetec/tdk/friend/getFriendMessage", new JsonObject())
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("1", Db.str(sent, "type"));
        assertEquals("2", Db.str(sent, "agreeFlag"));
        assertEquals("1", Db.str(bob.ok("user", "/ixtetec/tdk/getUserMain", new JsonObject()).getAsJsonObject(), "friendMessageTips"));
    }

    /** A user found by ID is sent a request; the other phone sees it. */
    @Test
    public void userFoundByIdIsSentARequest() throws Exception {
        registered();
        Phone bob = otherPhone("Bob");
        FragmentFriendAdd add = openAddById(openFriends());
        // bob.id is the same ID that other calls pass as qrCode, so typing it searches for Bob.
        type(add, R.id.edituserid_edit, bob.id);
        tap(add, R.id.add_friend_search_btn);
        ViewGroup found = add.getView().findViewById(R.id.add_friend_view);
        // A hit adds exactly one child to add_friend_view; the following checks read its name,
        // formatted ID and the add button's label.
        waitFor("Bob is found", () -> found.getChildCount() == 1);
        assertEquals("Bob", text(found, R.id.friend_user_name));
        assertEquals(String.format(text(R.string.ixtetec_mine_userid), bob.id), text(found, R.id.friend_user_id));
        assertEquals(text(R.string.ixtetec_add), text(found, R.id.friend_add_btn));

        tap(found.findViewById(R.id.friend_add_btn));
        // Success is visible only as a tip, so the wait compares tip() with the success text.
        waitFor("the request is sent", () -> text(R.string.ixtetec_add_apply_success).equals(tip()));
        // On Bob's side there is one pending request whose userBriefData carries the user's ID as
        // qrCode.
        JsonArray got = bob.ok("friend", "/ixtetec/tdk/friend/getFriendMessage", new JsonObject()).getAsJsonArray();
        assertEquals(1, got.size());
        JsonObject req = got.get(0).getAsJsonObject();
        assertEquals("2", Db.str(req, "type"));
        assertEquals("0", Db.str(req, "agreeFlag"));
        assertEquals(myId(), Db.str(req.getAsJsonObject("userBriefData"), "qrCode"));
        assertEquals("1", Db.str(bob.ok("user", "/ixtetec/tdk/getUserMain", new JsonObject()).getAsJsonObject(), "friendMessageTips"));
    }

    /** Rules of the ID search: an ID no user has, the user's own ID, a friend's ID. */
    @Test
    public void idSearchAnswersUnknownOwnAndFriendIds() throws Exception {
        // A one-element array lets the registration lambda hand back the Phone it creates, since a
        // lambda cannot assign a local variable.
        Phone[] friend = new Phone[1];
        registered(me -> friend[0] = friendOfMine(me));
        Phone bob = friend[0];
        FragmentFriendAdd add = openAddById(openFriends());
        ViewGroup found = add.getView().findViewById(R.id.add_friend_view);

        // No user in this test has this ID, so the search answers with the not-user tip and adds
        // no row.
        type(add, R.id.edituserid_edit, "99999999");
        tap(add, R.id.add_friend_search_btn);
        waitFor("no user has the ID", () -> text(R.string.ixtetec_not_user).equals(tip()));
        assertEquals(0, found.getChildCount());

        // The user's own ID is refused; the tip is asserted right after the tap with no wait, and
        // again no row is added.
        type(add, R.id.edituserid_edit, myId());
        tap(add, R.id.add_friend_search_btn);
        assertEquals(text(R.string.ixtetec_not_add_own), tip());
        assertEquals(0, found.getChildCount());

        type(add, R.id.edituserid_edit, bob.id);
        tap(add, R.id.add_friend_search_btn);
        waitFor("the friend is found", () -> found.getChildCount() == 1);
        // For an existing friend the button reads as already added, and tapping it only shows the
        // already-friends tip. Bob still holds a single message, so no second request was sent.
        assertEquals(text(R.string.ixtetec_added), text(found, R.id.friend_add_btn));
        tap(found.findViewById(R.id.friend_add_btn));
        assertEquals(text(R.string.ixtetec_isFriended), tip());
        assertEquals("only the request that made them friends", 1,
                bob.ok("friend", "/ixtetec/tdk/friend/getFriendMessage", new JsonObject()).getAsJsonArray().size());
    }

    /** A scanned friend code (request 7 back in MainActivity) sends a request. */
    @Test
    public void scannedCodeSendsARequest() throws Exception {
        registered();
        Phone bob = otherPhone("Bob");
        FragmentMoreFriend friends = openFriends();
        // scan feeds bob.id through the scanner's result into MainActivity, whose handling of that
        // result sends the request.
        scan(friends, bob.id);
        waitFor("the request is sent", () -> text(R.string.ixtetec_add_apply_success).equals(tip()));
        assertEquals(1, bob.ok("friend", "/ixtetec/tdk/friend/getFriendMessage", new JsonObject()).getAsJsonArray().size());
    }

    /** Rules of a scan: a code that is no ID, the user's own code, a cancelled scan. */
    @Test
    public void scanAnswersForeignOwnAndCancelledCodes() throws Exception {
        registered();
        FragmentMoreFriend friends = openFriends();

        // A URL is not a user ID, so the app answers with the QR-code error tip.
        scan(friends, "https://example.org/not-a-friend");
        assertEquals(text(R.string.ixtetec_error_qrcode), tip());

        scan(friends, myId());
        assertEquals(text(R.string.ixtetec_not_add_own), tip());

        // Clearing the toasts first makes a null tip() mean the cancelled scan showed nothing,
        // instead of the earlier own-code tip still counting.
        ShadowToast.reset();
        scan(friends, null);
        assertNull("a cancelled scan says nothing", tip());
        // No friendApplies row from the user shows that none of the three scans reached the
        // server.
        synchronized (server.db) {
            assertTrue("no request was sent", server.db.all("friendApplies", "fromId", myUserId()).isEmpty());
        }
    }

    /** My QR code shows my ID and encodes it; share opens the share card. */
    @Test
    public void myQrCodeShowsAndEncodesMyId() throws Exception {
        registered();
        FragmentMoreFriend friends = openFriends();
        openMenu(friends);
        tapInDialog(R.id.dialog_friend_my_QRCode);
        FragmentQrCode qr = waitShown(main, FragmentQrCode.class);
        assertEquals(String.format(text(R.string.ixtetec_mine_userid), myId()), text(qr.getView(), R.id.view_qrcode_tv));

        // The image's pixels are read out of its bitmap and decoded with ZXing through a luminance
        // source and hybrid binarizer. The test therefore checks what the code encodes, not only
        // that an image is shown.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.getView().findViewById(R.id.view_qrcode_img)).getDrawable()).getBitmap();
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String decoded = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
        assertEquals(myId(), decoded);

        tap(qr, R.id.view_share_qrCode);
        // The share button leads to the state share screen.
        waitShown(main, FragmentStateShare.class);
    }

    /** The phone rebuilds the screen (the app was in the background) as the QR code's share card opens; the app goes on. */
    @Test
    public void screenRebuiltAsTheShareCardOpensGoesOn() throws Exception {
        registered();
        openMenu(openFriends());
        tapInDialog(R.id.dialog_friend_my_QRCode);
        View share = waitShown(main, FragmentQrCode.class).getView().findViewById(R.id.view_share_qrCode);
        Thread.sleep(600);                                       // a tap, 0.6 s after the last one
        share.performClick();
        // recreate() rebuilds the activity right after the click, while the click's work may still
        // be pending; idling 2 s lets that work run against the rebuilt screen.
        main.recreate();
        AppHost.idle(2000);
        assertTrue("the rebuilt screen is the main screen", host.top() instanceof MainActivity);
    }

    /** The friend's page shows the friend's day; a note is set and shown in both places. */
    @Test
    public void friendPageShowsTheirDayAndTakesANote() throws Exception {
        Phone[] friend = new Phone[1];
        registered(me -> friend[0] = friendOfMine(me));
        Phone bob = friend[0];
        // A run for Bob dated now is written straight into the sports table so the friend's page
        // has a day to show. Its 5400 s is 1 h 30 min, which matches the hour "1" and minute "30"
        // checked below.
        synchronized (server.db) {
            JsonObject run = new JsonObject();
            run.addProperty("userId", bob.userId());
            run.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            run.addProperty("type", 1);
            run.addProperty("title", "Run");
            run.addProperty("timeLen", 5400);
            run.addProperty("distance", 12000);
            run.addProperty("burning", 700);
            run.addProperty("verify", 1);
            server.db.add(SportApi.SPORTS, run);
        }

        FragmentMoreFriend friends = openFriends();
        ListView list = friends.getView().findViewById(R.id.view_listview);
        waitFor("Bob is listed", () -> rowWith(list, "Bob") != null);
        assertEquals(String.format(text(R.string.ixtetec_mine_userid), bob.id), text(rowWith(list, "Bob"), R.id.firend_user_qrCode));
        // The tap goes to the first child of the row's first child, not to the row itself.
        tap(((ViewGroup) ((ViewGroup) rowWith(list, "Bob")).getChildAt(0)).getChildAt(0));

        FragmentFriendMain page = waitShown(main, FragmentFriendMain.class);
        waitFor("Bob's day is shown", () -> "30".equals(text(page.getView(), R.id.firend_user_sport_min)));
        assertEquals("1", text(page.getView(), R.id.firend_user_sport_hour));
        // Only a run was added for Bob, so his step count stays 0.
        assertEquals("0", text(page.getView(), R.id.firend_user_step));
        assertEquals("Bob", text(page.getView(), R.id.head_title));
        ViewGroup charts = page.getView().findViewById(R.id.main_content);
        // The page holds one chart per FriendDataItem value.
        assertEquals(FragmentFriendMain.FriendDataItem.values().length, charts.getChildCount());

        // View id 1 is the head's right item, as in openMenu; here it opens the friend's menu,
        // whose note item leads to the note screen.
        tap(page.getView().findViewById(1));
        tapInDialog(R.id.dialog_note_name);
        FragmentFriendNote note = waitShown(main, FragmentFriendNote.class);
        type(note, R.id.friend_note_edit, "Neighbour Bob");
        tap(note, R.id.confirm_btn);
        waitFor("the page shows the note", () -> "Neighbour Bob".equals(text(page.getView(), R.id.head_title)));
        // The server keeps the note on the user's friends row for Bob, read back through
        // friendRecordNote.
        waitFor("the server keeps the note", () -> "Neighbour Bob".equals(friendRecordNote(myUserId(), bob.userId())));

        // the friends screen, opened again, lists Bob by the note
        back();
        back();
        // The friends screen is opened afresh, so the row text comes from a new load that should
        // now use the note.
        FragmentMoreFriend again = openFriends();
        ListView list2 = again.getView().findViewById(R.id.view_listview);
        waitFor("the list shows the note", () -> rowWith(list2, "Neighbour Bob") != null);
    }

    /** Deleting a friend ends the friendship on both sides. */
    @Test
    public void deletedFriendLeavesBothLists() throws Exception {
        Phone[] friend = new Phone[1];
        registered(me -> friend[0] = friendOfMine(me));
        Phone bob = friend[0];
        FragmentMoreFriend friends = openFriends();
        ListView list = friends.getView().findViewById(R.id.view_listview);
        waitFor("Bob is listed", () -> rowWith(list, "Bob") != null);
        tap(((ViewGroup) ((ViewGroup) rowWith(list, "Bob")).getChildAt(0)).getChildAt(0));
        FragmentFriendMain page = waitShown(main, FragmentFriendMain.class);

        tap(page.getView().findViewById(1));
        // The friend menu's unfollow item, then the confirmation dialog's confirm button, delete
        // the friend.
        tapInDialog(R.id.dialog_follow_cancel);
        tapInDialog(R.id.dialogbottom_confirm);
        // Deleting leaves the friend's page; after that the app's friend data is empty and Bob's
        // server list holds nobody.
        waitFor("the page is left", () -> shown(main, FragmentFriendMain.class) == null);
        assertTrue(LogicMgr.Get(LogicMine.class).GetFriendDates().isEmpty());
        assertEquals(0, bob.ok("friend", "/ixtetec/tdk/friend/getFriend", new JsonObject()).getAsJsonArray().size());
        // With no friends left, the friends screen shows its no-data tip.
        waitFor("the list is empty", () -> friends.getView().findViewById(R.id.morefriend_nodata_tips).getVisibility() == View.VISIBLE);
    }

    // ---------------------------------------------------------------- steps of these tests

    /** Mine tab, then Friends. */
    private FragmentMoreFriend openFriends() {
        openMine();
        tap(main, R.id.mine_more_item_friend_root);
        return waitShown(main, FragmentMoreFriend.class);
    }

    /** The menu in the friends screen's head (its right item, id 1). */
    private void openMenu(FragmentMoreFriend friends) {
        tap(friends.getView().findViewById(1));
        // The menu counts as shown once a dialog holds the ID-search item.
        waitFor("the friends menu is shown", () -> dialogWith(R.id.dialog_friend_ID) != null);
    }

    private FragmentFriendMessage openRequests(FragmentMoreFriend friends) {
        openMenu(friends);
        tapInDialog(R.id.dialog_friend_Message);
        return waitShown(main, FragmentFriendMessage.class);
    }

    private FragmentFriendAdd openAddById(FragmentMoreFriend friends) {
        openMenu(friends);
        tapInDialog(R.id.dialog_friend_ID);
        return waitShown(main, FragmentFriendAdd.class);
    }

    /**
     * Menu, scan: the scanner (the zxing stand-in's CaptureActivity) opens for request 7, "sees"
     * content (null: nothing, the scan is cancelled) and its result goes back to MainActivity.
     */
    private void scan(FragmentMoreFriend friends, String content) {
        // The camera permission is granted first, so the menu tap can start the scanner without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openMenu(friends);
        tapInDialog(R.id.dialog_friend_QRCode);
        // The activity MainActivity started for a result is taken from its shadow; finding none
        // fails the test.
        ShadowActivity.IntentForResult started = shadowOf((Activity) main).getNextStartedActivityForResult();
        assertNotNull("the scanner is opened", started);
        assertEquals(7, started.requestCode);
        // A copy of the started intent carries the scanned content, so started.intent itself stays
        // unchanged for receiveResult.
        Intent camera = new Intent(started.intent);
        if (content != null) {
            camera.putExtra(CaptureActivity.CODED_CONTENT, content);
        }
        // setup() runs the scanner through its start; it must finish at once, and its result code
        // and intent are handed to MainActivity as if the scan had returned.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, camera).setup().get();
        assertTrue(scanner.isFinishing());
        shadowOf((Activity) main).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Idling lets MainActivity's result handling, and any server call it makes, run before the
        // caller checks tips.
        AppHost.idle(300);
    }

    /** The user (earlier, on another phone) and a second user become friends: the second asks, the user accepts. */
    private Phone friendOfMine(Phone me) throws IOException {
        Phone bob = otherPhone("Bob");
        // Bob requests friendship with the user's ID.
        bob.ok("friend", "/ixtetec/tdk/friend/sendFriendApply", json("qrCode", me.id));
        // The user's first friend message is Bob's request.
        JsonObject req = me.ok("friend", "/ixtetec/tdk/friend/getFriendMessage", new JsonObject()).getAsJsonArray().get(0).getAsJsonObject();
        // Sending oper 1 with that message's dataId (-1 if it has none) answers the request, so
        // Bob is a friend before the app opens.
        me.ok("friend", "/ixtetec/tdk/friend/sendOperFriendApply", json("oper", 1, "qrCode", bob.id, "dataId", Db.num(req, "dataId", -1)));
        return bob;
    }

    /** The note userId gave friendId on the server (null: none, or no such friend). */
    private String friendRecordNote(long userId, long friendId) {
        // Under the db lock, the user's friends rows are scanned for the one with this friendId; a
        // JSON null note gives null.
        synchronized (server.db) {
            for (JsonObject f : server.db.all("friends", "userId", userId)) {
                if (Db.num(f, "friendId", 0) == friendId) {
                    return f.get("note").isJsonNull() ? null : f.get("note").getAsString();
                }
            }
        }
        return null;
    }
}
