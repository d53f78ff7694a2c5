package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.ixtetec.ixtetec.MineTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.LogicSport;

import org.junit.Test;

/** J75 the Mine tab: the user's header and the entries that lead to the other pages; J82 my collections. */
public class MineTabTest extends MineTestBase {

    /** J75: the tab shows the user and opens the friends, collections, FAQ and messages pages. */
    @Test
    public void mineTabShowsTheUserAndOpensItsPages() throws Exception {
        registered();
        FragmentMine mine = openMine();
        waitFor("the user's name is shown", () -> myName().equals(text(mine.getView(), R.id.mine_username)));
        assertEquals(myName(), text(mine.getView(), R.id.mine_head_username));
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
        waitFor("back on the tab", () -> shown(main, FragmentMineMessage.class) == null);
    }

    /** J82: the articles and videos the user saved are listed; an article opens its page. */
    @Test
    public void collectionsListTheSavedArticleAndVideo() throws Exception {
        registered();
        // saved on the article and video pages (J50)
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
        waitFor("the article is listed", () -> rowWith(list, "Breathing while running") != null);
        waitFor("the video is listed", () -> rowWith(list, "Loosen a stiff neck") != null);
        waitFor("nothing more to load", () -> count(list) == 2);

        tap(((ViewGroup) rowWith(list, "Breathing while running")).getChildAt(0));
        waitShown(main, FragmentWeb.class);
    }
}
