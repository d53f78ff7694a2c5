/*
 * Robolectric tests that drive the app against a test server's seed data: each test registers a
 * user, reaches a tab by taps, waits for the fragment or dialog to appear, and checks what a tap
 * loads or starts against the matching seed entry. The helpers search the view tree for a widget
 * class, read one seed entry, and read the URL a web page's WebView last loaded. Both host-game
 * tests share hostGames, which opens the State tab and waits for its one listed game.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.WalletTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.service.DownloadService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * In-app ads, campaign pop-ups, host games: what the server's seed offers, shown where
 * the app puts it, and where a tap leads.
 */
public class PromotionsTest extends WalletTestBase {

    /** The first view of that class under root, or null. */
    private static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first and pre-order: root itself is tested first, then each child subtree in index
        // order, so the first match in that walk wins and null means no match anywhere.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private JsonObject seed(String key, int index) {
        // The seed under key must be a JSON array; an index past its end makes Gson's array access
        // throw.
        JsonElement e = server.db.seed(key);
        return e.getAsJsonArray().get(index).getAsJsonObject();
    }

    private static String loadedUrl(FragmentWeb web) {
        WebView v = web.getView().findViewById(R.id.view_web);
        // The shadow reports the last URL passed to the WebView, or null before any load, so a
        // wait comparing against it simply keeps polling.
        return shadowOf(v).getLastLoadedUrl();
    }

    @Test
    public void theMineTabsAdOpensItsPage() {
        registered();
        tap(main, R.id.combtnfr_btn_mine);
        FragmentMine mine = waitShown(main, FragmentMine.class);
        waitFor("the Mine tab's ad is shown", () -> {
            UIStateAppAdsense ad = find(mine.getView(), UIStateAppAdsense.class);
            return ad != null && ad.getVisibility() == View.VISIBLE;
        });
        // The view is looked up again because the wait's lambda keeps no result.
        UIStateAppAdsense ad = find(mine.getView(), UIStateAppAdsense.class);
        tap(ad.findViewById(R.id.state_activiy_image));

        FragmentWeb web = waitShown(main, FragmentWeb.class);
        String page = null;
        // Picks the content of the adsense at position 7. If several match, the last one wins; if
        // none match, page stays null and the comparison at the wait throws.
        for (JsonElement e : server.db.seed("adsenses").getAsJsonArray()) {
            if (e.getAsJsonObject().get("position").getAsInt() == 7) {
                page = e.getAsJsonObject().get("content").getAsString();
            }
        }
        // Copied into an effectively final local so the lambda can capture it, since page is
        // reassigned in the loop.
        String url = page;
        waitFor("the ad's page is loaded", () -> url.equals(loadedUrl(web)));
        // a plain page: no article bar
        assertEquals(View.GONE, web.getView().findViewById(R.id.layout_comment).getVisibility());
    }

    @Test
    public void theCampaignPopsUpOnceAndOpensItsPage() {
        // it pops up once the user's tabs show: after a login with no guide or authorization page over them
        registered(false, true);
        waitFor("the campaign pops up", () -> dialogWith(R.id.dialog_activity_img) != null);
        Dialog popup = dialogWith(R.id.dialog_activity_img);
        tap(popup.findViewById(R.id.dialog_activity_img));
        // Checked right after the tap, so closing must happen within the tap's handling.
        assertTrue("the pop-up closes", !popup.isShowing());

        FragmentWeb web = waitShown(main, FragmentWeb.class);
        JsonObject campaign = seed("activities", 0);
        // The expected address is the campaign's content followed by "?identifer=" and the
        // registered phone number, spelled as the app sends it.
        String url = campaign.get("content").getAsString() + "?identifer=" + tel;
        waitFor("the campaign's page is loaded", () -> url.equals(loadedUrl(web)));
        assertEquals(campaign.get("title").getAsString(), text(web.getView(), R.id.head_title));
        // The state flag must be set once the pop-up has been shown.
        assertTrue(LogicMgr.Get(LogicState.class).getIsShowActivtyDialog());

        // back on the tabs (which look for pop-ups again): it does not pop up a second time
        backFrom(web);
        waitFor("the page is closed", () -> shown(main, FragmentWeb.class) == null);
        // Gives the tabs a second to look for pop-ups again before checking that none appeared.
        AppHost.idle(1000);
        assertNull("no second pop-up", dialogWith(R.id.dialog_activity_img));
    }

    /** The State tab's host games, laid out. */
    private RecyclerView hostGames() {
        tap(main, R.id.combtnfr_btn_state);
        FragmentState state = waitShown(main, FragmentState.class);
        // Exactly one adapter item is required, matching the single seed entry at index 0 that the
        // callers read.
        waitFor("the host games are listed", () -> {
            UIStateHostGame games = find(state.getView(), UIStateHostGame.class);
            return games != null && games.getVisibility() == View.VISIBLE
                    && ((RecyclerView) games.findViewById(R.id.rv)).getAdapter().getItemCount() == 1;
        });
        // Without a layout pass the RecyclerView has no child views and getChildAt(0) would return
        // null.
        layout(main);
        return find(state.getView(), UIStateHostGame.class).findViewById(R.id.rv);
    }

    @Test
    public void aHostGameThatIsNotInstalledIsDownloadedAfterAskingOnMobileData() {
        // Must run before registration: with a connected mobile network as the active one, the app
        // asks before downloading instead of starting at once.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        registered();
        RecyclerView rv = hostGames();
        String apk = seed("hostGames", 0).get("urlAnd").getAsString();

        tap(rv.getChildAt(0));
        waitFor("the download is asked for", () -> dialogWith(R.id.diadownnowifi_con) != null);
        Dialog ask = dialogWith(R.id.diadownnowifi_con);
        tap(ask.findViewById(R.id.dialogbottom_confirm));
        // The download service is queried by the APK URL taken from the seed.
        waitFor("the game is downloading", () -> DownloadService.isExistTask(apk));
    }

    @Test
    public void anInstalledHostGameOpens() throws Exception {
        registered();
        String pkg = seed("hostGames", 0).get("packageNameAnd").getAsString();
        // Installs a fake package whose launcher activity carries a MAIN/LAUNCHER filter, so the
        // package manager can resolve a launch intent for it.
        PackageInfo game = new PackageInfo();
        game.packageName = pkg;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = pkg;
        ComponentName launcher = new ComponentName(pkg, pkg + ".GameActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);

        RecyclerView rv = hostGames();
        tap(rv.getChildAt(0));
        // Returns the next activity intent started from main, or null if the tap started none.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("the game is started", started);
        assertEquals(pkg, started.getComponent().getPackageName());
    }
}
