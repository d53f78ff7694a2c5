/*
 * Checks the Mine tab against the running app and the test server. The header must show the
 * registered user's name, and each entry must open its page, with back returning each time.
 * savedArticleAndVideoListed is the shared setup of the two collection tests: it saves an article
 * and a video through the logic layer, waits for both server rows, and opens the collections list.
 * The tests then keep using that list while other pages open and close above it.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixtetec.ixtetec.MineTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.LogicSport;

import org.junit.Test;

/** The Mine tab: the user's header and the entries that lead to the other pages; my collections. */
public class MineTabTest extends MineTestBase {

    /** The tab shows the user and opens the friends, collections, FAQ and messages pages. */
    @Test
    public void mineTabShowsTheUserAndOpensItsPages() throws Exception {
        registered();
        FragmentMine mine = openMine();
        waitFor("the user's name is shown", () -> myName().equals(text(mine.getView(), R.id.mine_username)));
        assertEquals(myName(), text(mine.getView(), R.id.mine_head_username));
        // A newly registered account has no bound device, so the add-device area must be visible.
        assertTrue("no device yet: the add-device prompt", mine.getView().findViewById(R.id.mine_devices_add_root).isShown());

        tap(main, R.id.mine_more_item_friend_root);
        waitShown(main, FragmentMoreFriend.class);
        back();
        tap(main, R.id.mine_more_item_collection_root);
        waitShown(main, FragmentMineCollection.class);
        back();
        tap(main, R.id.mine_more_item_faq_root);
        waitShown(main, FragmentMoreFAQ.class);
        back();
        tap(main, R.id.mine_head_message);
        waitShown(main, FragmentMineMessage.class);
        back();
        // The last back pops the messages page; waiting until it is no longer shown ends the test
        // on the tab itself.
        waitFor("back on the tab", () -> shown(main, FragmentMineMessage.class) == null);
    }

    /** The articles and videos the user saved are listed; an article opens its page. */
    @Test
    public void collectionsListTheSavedArticleAndVideo() throws Exception {
        ListView list = savedArticleAndVideoListed();
        // Waiting for exactly two rows checks that no later load adds rows beyond the article and
        // the video.
        waitFor("nothing more to load", () -> count(list) == 2);

        // The tap goes to the row's first child rather than to the row.
        tap(((ViewGroup) rowWith(list, "Breathing while running")).getChildAt(0));
        waitShown(main, FragmentWeb.class);
    }

    /** An article unsaved on its page, opened from my collections, is gone from them on the way back. */
    @Test
    public void anArticleUnsavedOnItsPageLeavesMyCollections() throws Exception {
        ListView list = savedArticleAndVideoListed();

        tap(((ViewGroup) rowWith(list, "Breathing while running")).getChildAt(0));
        FragmentWeb web = waitShown(main, FragmentWeb.class);
        ImageView save = web.getView().findViewById(R.id.collection);
        waitFor("the page shows the article saved", () -> save.getDrawable() != null
                && shadowOf(save.getDrawable()).getCreatedFromResId() == R.drawable.icon_collection2);
        // Tapping the icon of a saved article unsaves it, so the user's articleCollections rows on
        // the server must become empty.
        tap(save);
        waitFor("the server forgets the save", () -> {
            // server.db is shared with the server side, so the test reads it only while holding
            // its lock.
            synchronized (server.db) {
                return server.db.all("articleCollections", "userId", myUserId()).isEmpty();
            }
        });
        back();
        waitFor("my collections are shown again", () -> shown(main, FragmentMineCollection.class) != null);
        // The list taken before the article opened is checked again, so the row must vanish from
        // that same view when the collections page is shown again.
        waitFor("the article is gone from my collections", () -> rowWith(list, "Breathing while running") == null);
        assertNotNull("the video stays", rowWith(list, "Loosen a stiff neck"));
    }

    /** An article and a video saved (on their pages), then my collections opened: both are listed. */
    private ListView savedArticleAndVideoListed() throws Exception {
        registered();
        // The saves go straight through the logic managers, not through the article and video
        // pages; the wait below makes sure both server rows exist before the list is opened.
        LogicMgr.Get(LogicSport.class).SendCollectionArticle(2, 1);
        LogicMgr.Get(LogicRecure.class).sendCollectionVideo(301, 1);
        waitFor("the server keeps both", () -> {
            synchronized (server.db) {
                return server.db.all("articleCollections", "userId", myUserId()).size() == 1
                        && server.db.all("videoCollections", "userId", myUserId()).size() == 1;
            }
        });

        openMine();
        tap(main, R.id.mine_more_item_collection_root);
        FragmentMineCollection saved = waitShown(main, FragmentMineCollection.class);
        ListView list = saved.getView().findViewById(R.id.view_listview);
        // The two rows may arrive separately, so each one is awaited on its own.
        waitFor("the article is listed", () -> rowWith(list, "Breathing while running") != null);
        waitFor("the video is listed", () -> rowWith(list, "Loosen a stiff neck") != null);
        return list;
    }
}
