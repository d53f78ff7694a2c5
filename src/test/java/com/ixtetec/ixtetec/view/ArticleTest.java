/*
 * Exercises an article page end to end against the test server. openArticle taps a title on the
 * first Train page (index 0), then fetches whatever URL the WebView last loaded and checks that
 * the page contains both the title and the expected text. The first test likes the article, saves
 * it and undoes the save, and comments on it, checking the matching server rows after each step;
 * it then leaves and opens a second article. The second test recreates the activity while the
 * comment box is open and checks that the comment still lands on article 1.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.TrainTestBase;
import com.ixtetec.ixtetec.activity.MainActivity;

import org.junit.Test;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import server.Db;

/** Reading an article: its page (the article's text), a like and a save that can be undone, a comment. */
public class ArticleTest extends TrainTestBase {

    /**
     * Scans the main activity's fragments for a showing DialogFragment whose window contains
     * comment_edit. It returns that window's decor view, or null if there is none. Callers look it
     * up again after every wait, because a recreated activity holds new dialogs.
     */
    private android.view.View commentDialog() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                android.view.View v = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                if (v.findViewById(R.id.comment_edit) != null) return v;
            }
        }
        return null;
    }

    /** Opens the article titled title from the Train tab; its page shows the title and text. */
    private FragmentWeb openArticle(String title, String text) throws IOException {
        tapText(trainPage(trainTab(), 0), title);
        FragmentWeb web = waitShown(main, FragmentWeb.class);
        // Robolectric's shadow reports the last URL loaded into the WebView. The page is fetched
        // over the network and read in one piece, since the \\A delimiter matches only at the
        // start of input.
        String page = shadowOf((WebView) web.getView().findViewById(R.id.view_web)).getLastLoadedUrl();
        try (Scanner in = new Scanner(new URL(page).openStream(), "UTF-8")) {
            String html = in.useDelimiter("\\A").next();
            assertTrue("the page shows the article \"" + title + "\": " + html, html.contains(title) && html.contains(text));
        }
        return web;
    }

    @Test
    public void articleIsReadLikedSavedAndCommented() throws IOException {
        loggedIn();
        FragmentWeb web = openArticle("Why warm up before training", "Warm up for five minutes");
        waitFor("the server counts the read", () -> serverRows("articleReads").size() == 1);
        assertEquals(1, Db.num(serverRows("articleReads").get(0), "articleId", -1));

        tap(web, R.id.good);
        waitFor("the server keeps the like", () -> serverRows("articleGoods").size() == 1);
        tap(web, R.id.collection);
        waitFor("the server keeps the save", () -> serverRows("articleCollections").size() == 1);
        run(500);
        tap(web, R.id.collection);                               // undo the save
        waitFor("the server forgets the save", () -> serverRows("articleCollections").isEmpty());

        tap(web, R.id.view_comment);
        waitFor("the comment box opens", () -> commentDialog() != null);
        ((EditText) commentDialog().findViewById(R.id.comment_edit)).setText("Good advice");
        tap(commentDialog().findViewById(R.id.comment_send));
        waitFor("the server keeps the comment", () -> serverRows("articleComments").size() == 1);
        assertEquals("Good advice", Db.str(serverRows("articleComments").get(0), "content"));

        run(1500);                                               // the page reloads after the comment and scrolls back 1 s later
        back();                                                  // out of the article
        openArticle("Breathing while running", "in for three steps");
    }

    /** The phone rebuilds the screen while the comment box is open; the comment still goes to the article. */
    @Test
    public void commentAfterTheScreenIsRebuiltGoesToTheArticle() throws IOException {
        loggedIn();
        FragmentWeb web = openArticle("Why warm up before training", "Warm up for five minutes");
        tap(web, R.id.view_comment);
        waitFor("the comment box opens", () -> commentDialog() != null);
        // recreate builds a new activity instance, so after idling main is reassigned to the
        // host's top activity; the old reference would find none of the new fragments.
        main.recreate();
        AppHost.idle(2000);
        main = (MainActivity) host.top();
        waitFor("the comment box is open again", () -> commentDialog() != null);
        ((EditText) commentDialog().findViewById(R.id.comment_edit)).setText("Good advice");
        tap(commentDialog().findViewById(R.id.comment_send));
        waitFor("the server keeps the comment", () -> serverRows("articleComments").size() == 1);
        // articleId 1 is the same article that the read count names in the first test.
        assertEquals(1, Db.num(serverRows("articleComments").get(0), "articleId", -1));
    }
}
