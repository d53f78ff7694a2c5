/*
 * Checks which address each of the app's web screens loads and how each reacts to the network.
 * Loads are read through Robolectric's WebView shadow, and connectivity is steered through the
 * ConnectivityManager shadow. The store tab, a FragmentWeb pushed from the Mine tab, and
 * WebActivity started by an intent each take the url and title they are given. A page first opened
 * offline shows its no-network view and loads nothing until a refresh is tapped while a network is
 * present.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.WalletTestBase;
import com.ixtetec.ixtetec.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The web store tab and web pages: pages load in the app's own WebView classes at the
 * addresses the code gives; without a network a page waits for the user's refresh.
 */
public class WebPagesTest extends WalletTestBase {

    /**
     * This is Robolectric's shadow of the app's ConnectivityManager; setting its active network to
     * null makes the app see no network.
     */
    private static ShadowConnectivityManager network() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
    }

    /**
     * Returns the last URL that the WebView with id view_web was asked to load, or null if it has
     * loaded none.
     */
    private static String loadedUrl(View root) {
        WebView v = root.findViewById(R.id.view_web);
        return shadowOf(v).getLastLoadedUrl();
    }

    @Test
    public void theStoreTabShowsTheShop() {
        registered();
        tap(main, R.id.combtnfr_btn_recure);
        FragmentWebStore store = waitShown(main, FragmentWebStore.class);
        WebView web = store.getView().findViewById(R.id.web_view);
        // The shop address is fixed in the app rather than taken from the test server, and with a
        // network present the net tip stays invisible.
        assertEquals("https://act-web.example/shop/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, store.getView().findViewById(R.id.ll_net_tip).getVisibility());
    }

    @Test
    public void aPageOpenedWithoutNetworkLoadsOnRefreshOnceOnline() {
        registered();
        tap(main, R.id.combtnfr_btn_mine);
        FragmentMine mine = waitShown(main, FragmentMine.class);
        String url = server.url("/files/seed/ad.html");

        // Connectivity is cut before the page is created, so its first load already finds no
        // network.
        network().setActiveNetworkInfo(null);
        FragmentWeb page = new FragmentWeb();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", "News");
        // The page reads its url, title and type from these arguments.
        args.putString("type", "1");
        page.setArguments(args);
        mine.AddFragment(R.id.actmain_fragments, page);
        FragmentWeb web = waitShown(main, FragmentWeb.class);
        View root = web.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_not_network).getVisibility());
        assertNull(loadedUrl(root));

        tap(root.findViewById(R.id.network_refresh_btn));
        // A refresh while still offline loads nothing.
        assertNull("still offline", loadedUrl(root));

        // With a connected Wi-Fi network, the next refresh hides the no-network view (GONE) and
        // loads the url it was given.
        network().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tap(root.findViewById(R.id.network_refresh_btn));
        assertEquals(View.GONE, root.findViewById(R.id.view_not_network).getVisibility());
        assertEquals(url, loadedUrl(root));
        assertEquals("News", text(root, R.id.head_title));
    }

    @Test
    public void webActivityShowsAPlainPage() {
        String url = "https://app.example/web/policy/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", url).putExtra("title", "Policy").putExtra("type", "1");
        // The activity is built straight from an intent, with no registered user; setup() runs it
        // through create, start and resume, so its page has already been asked to load.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(url, loadedUrl(page.getWindow().getDecorView()));
        assertEquals("Policy", text(page.getWindow().getDecorView(), R.id.head_title));
        // This plain page shows no comment bar.
        assertEquals(View.GONE, page.findViewById(R.id.layout_comment).getVisibility());
    }

    /** A comment sent on an article page, which the user leaves at once: the page closes and the app goes on. */
    @Test
    public void webActivityLeftRightAfterAComment() {
        registered();
        WebActivity page = (WebActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://app.example/web/article/?b=1").putExtra("title", "Article"));
        tap(page, R.id.view_comment);
        waitFor("the comment box opens", () -> dialogWith(R.id.comment_edit) != null);
        Dialog box = dialogWith(R.id.comment_edit);
        ((EditText) box.findViewById(R.id.comment_edit)).setText("Good advice");
        tap(box.findViewById(R.id.comment_send));
        // After the send, the comment button's label goes back to the edit-comment string, which
        // marks the send as done.
        waitFor("the comment is sent", () -> text(R.string.ixtetec_edit_comment).equals(text(page.getWindow().getDecorView(), R.id.view_comment)));
        tap(page, R.id.head_back);
        // host.follow lets the app run on for a while before the test checks that the activity was
        // destroyed.
        host.follow(300, 3000);
        assertTrue(page.isDestroyed());
    }
}
