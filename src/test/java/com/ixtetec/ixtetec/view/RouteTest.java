package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.RecordTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.other.map.GaodeMap;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.Db;
import server.SportApi;
import server.SportRecordApi;

/**
 * Browse routes and run one, create a route from a run: the run page's route card, the
 * route map (its events given as the map engine gives them on a phone), the route lists, the route's
 * panel, a run on the route, and a route made from a record.
 */
public class RouteTest extends RecordTestBase {

    /** The record of the user's only run, from the run page's statistics. */
    private FragmentRunoutdoorRecord2 openTheRun() {
        openStatistics(1);
        View[] name = new View[1];
        waitFor("the run is listed", () -> {
            List<View> rows = statisticsRows();
            name[0] = rows.size() == 1 ? rows.get(0) : null;
            return name[0] != null;
        });
        tap(rowOf(name[0], UISportMainSportDataItem.class));
        FragmentRunoutdoorRecord2 record = waitShown(main, FragmentRunoutdoorRecord2.class);
        run(500);
        return record;
    }

    /** The route screen from the run page's route card, with the map set up. */
    private FragmentRoute openRoutes() {
        View title = openPage(sportTab(), 1, R.id.route_title);
        assertEquals(text(R.string.ixtetec_route_run_title), ((TextView) title).getText().toString());
        tap(rowOf(title, UISportMainRoute.class));
        FragmentRoute f = waitShown(main, FragmentRoute.class);
        AMap map = ((MapView) f.getView().findViewById(R.id.route_map)).getMap();
        waitFor("the route screen listens to its map", () -> {
            run(100);
            try {
                listener(map, AMap.OnCameraChangeListener.class);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        return f;
    }

    /** The route screen with the map at the user's place, then the route of that title chosen in the nearby list. */
    private FragmentRoute chooseNearby(String title) {
        FragmentRoute routes = openRoutes();
        AMap map = ((MapView) routes.getView().findViewById(R.id.route_map)).getMap();
        myLocation(map, LAT, LNG);
        cameraSettles(map, LAT, LNG);
        tap(routes, R.id.route_more);
        waitShown(main, FragmentRouteMore.class);
        View[] item = new View[1];
        waitFor("the nearby list shows the route", () -> {
            layout(main);
            for (View t : findAll(main, R.id.route_more_item_title)) {
                if (((TextView) t).getText().toString().equals(title)) item[0] = t;
            }
            return item[0] != null;
        });
        tap(rowOf(item[0], UIRouteMoreItem.class));
        waitFor("the route's panel shows it", () -> {
            run(100);
            return shown(main, FragmentRoute.class) != null && textOf(routes.getView(), R.id.route_info_title).equals(title);
        });
        return routes;
    }

    /**
     * A finger on the route's panel, moved by each of dys in turn and lifted; then the screen is
     * drawn while the panel slides to its rest, as the phone draws each frame.
     */
    private void drag(FragmentRoute routes, int... dys) {
        View panel = routes.getView().findViewById(R.id.route_info), root = main.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        float y = 50;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int dy : dys) panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y += dy, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 25; i++) {
            layout(main);
            root.draw(frame);
        }
    }

    /** A route's panel flicked up to the small map, then down to its peek: a tap on it then leaves the route shown. */
    @Test
    public void tapOnThePanelAfterAFlickKeepsTheRoute() {
        athlete(() -> routeMade(otherUser("Ann"), "Riverside", LAT + 0.001, 1500, 480));
        FragmentRoute routes = chooseNearby("Riverside");
        drag(routes);
        assertEquals(1, (int) ReflectionHelpers.getField(routes, "mScrollState"));
        drag(routes, -40);
        assertEquals("the small map", 2, (int) ReflectionHelpers.getField(routes, "mScrollState"));
        drag(routes, 40);
        assertEquals(1, (int) ReflectionHelpers.getField(routes, "mScrollState"));
        drag(routes);
        assertEquals("the route is still shown", 1, (int) ReflectionHelpers.getField(routes, "mScrollState"));
    }

    /** A run's record makes a route: name, description, published; the server keeps the run's track as the route. */
    @Test
    public void routeIsMadeFromARun() {
        long[] briefId = new long[1];
        athlete(() -> briefId[0] = runRecorded(userId(), 1, 1, 3000, 900, new int[]{300, 300, 300}, 0));
        FragmentRunoutdoorRecord2 record = openTheRun();
        tap(record, R.id.runoutdoor_record_route);
        FragmentRunRouteCreate create = waitShown(main, FragmentRunRouteCreate.class);
        run(500);
        type(create, R.id.run_route_create_name_edt, "River loop");
        type(create, R.id.run_route_create_desc_edt, "Flat and shady");
        tap(create.getView().findViewById(R.id.route_create_head).findViewById(1));

        waitFor("the route is published", () -> text(R.string.ixtetec_route_upload_suc).equals(tip()));
        waitFor("the record is shown again", () -> shown(main, FragmentRunRouteCreate.class) == null);
        JsonObject route = serverRoute("River loop");
        assertNotNull("the server keeps the route", route);
        assertEquals("Flat and shady", Db.str(route, "desc"));
        assertEquals(3000, Db.num(route, "length", 0));
        assertEquals(userId(), Db.num(route, "userId", 0));
        assertEquals(3000 / 100 + 1, route.getAsJsonArray("locations").size());
        assertEquals(LAT, route.get("startLatitude").getAsDouble(), 1e-6);
        assertEquals(900, Db.num(route, "timeLen", 0));
        // the run now carries its route
        long dataId = Db.num(serverSports().get(0), "dataId", 0);
        assertTrue(((SportRunoutData) LogicMgr.Get(LogicSport.class).GetSport(dataId)).createRoute);
    }

    /** A point of the run without a valid altitude adds no climb or descent to the route. */
    @Test
    public void pointWithoutAltitudeAddsNoClimbOrDescent() {
        athlete(() -> runRecorded(userId(), 1, 1, 3000, 900, new int[]{300, 300, 300}, 0));
        FragmentRunoutdoorRecord2 record = openTheRun();
        long dataId = Db.num(serverSports().get(0), "dataId", 0);
        // the 11th point (altitudes 50 to 54 over and over) has none
        ((SportRunoutData) LogicMgr.Get(LogicSport.class).GetSport(dataId)).datas.get(0).locations.get(10).altitude = -10000;
        tap(record, R.id.runoutdoor_record_route);
        FragmentRunRouteCreate create = waitShown(main, FragmentRunRouteCreate.class);
        run(500);
        // 54 to the missing point, then 51: a drop of 3
        assertEquals("23", textOf(create.getView(), R.id.run_route_create_altitude_up_num));
        assertEquals("23", textOf(create.getView(), R.id.run_route_create_altitude_down_num));
    }

    /** A route needs a description; nothing is published without one. */
    @Test
    public void routeWithoutDescriptionIsNotPublished() {
        athlete(() -> runRecorded(userId(), 1, 1, 2000, 600, new int[]{300, 300}, 0));
        FragmentRunoutdoorRecord2 record = openTheRun();
        tap(record, R.id.runoutdoor_record_route);
        FragmentRunRouteCreate create = waitShown(main, FragmentRunRouteCreate.class);
        run(500);
        type(create, R.id.run_route_create_name_edt, "Short one");
        ((EditText) create.getView().findViewById(R.id.run_route_create_desc_edt)).setText("");
        tap(create.getView().findViewById(R.id.route_create_head).findViewById(1));
        assertEquals(text(R.string.ixtetec_route_edit_desc), tip());
        run(500);
        assertNull(serverRoute("Short one"));
        assertNotNull(shown(main, FragmentRunRouteCreate.class));
    }

    /**
     * A route another user made near the user 40 days ago: found when the map settles at the
     * user's place, chosen in the nearby list, its panel (check-ins, no director), then run: the run
     * counts as a check-in of the route.
     */
    @Test
    public void nearbyRouteIsChosenAndRun() {
        long[] route = new long[1];
        athlete(() -> {
            route[0] = routeMade(otherUser("Ann"), "Riverside", LAT + 0.001, 1500, 480);
            synchronized (server.db) {
                server.db.find(SportRecordApi.ROUTES, "id", route[0]).addProperty("createDate", startOf(40));
            }
        });
        FragmentRoute routes = chooseNearby("Riverside");
        LogicSport sport = LogicMgr.Get(LogicSport.class);
        View panel = routes.getView();
        waitFor("its check-ins are shown", () -> textOf(panel, R.id.route_info_signin_times).startsWith("1 "));
        // the maker's run, the only check-in, is older than 30 days: no one directs the route
        assertEquals(text(R.string.ixtetec_route_director_none), textOf(panel, R.id.route_info_director_name));
        assertEquals("Riverside" + text(R.string.ixtetec_route_director_none_desc), textOf(panel, R.id.route_info_director_last_mon_signin));
        assertEquals("1.50 km", textOf(panel, R.id.route_info_len));

        tap(routes, R.id.route_info_run);
        FragmentRunOutdoor run = waitShown(main, FragmentRunOutdoor.class);
        assertEquals("Riverside", textOf(run.getView(), R.id.runoutdoor_title));
        waitRunning("the run starts after the countdown", () -> GaodeMap.GetInstance().GetIsStart());
        runFixes(13, 10f);
        tap(run, R.id.runoutdoor_stop);
        hold(run.getView().findViewById(R.id.runoutdoor_progress), 1500);
        waitRunning("the run is uploaded", () -> serverSports().size() == 1);
        JsonObject data;
        synchronized (server.db) {
            data = server.db.find(SportApi.SPORT_DATAS, "dataId", Db.num(serverSports().get(0), "dataId", 0));
        }
        assertEquals(route[0], Db.num(data.getAsJsonObject("route"), "routeId", 0));

        sport.SendGetRouteSignInInfo(route[0]);
        waitFor("the route's check-ins", () -> {
            RunRouteSigninData d = sport.GetRouteSigninData();
            return d != null && d.signinOrderByTime.size() == 2;
        });
        RunRouteSigninData d = sport.GetRouteSigninData();
        assertEquals("the run is the newest check-in", userId(), d.signinOrderByTime.get(0).userId);
        assertEquals(2, d.signinOrderByTimes.size());
    }

    /**
     * A route's panel and its lists: Ann made it, Bob ran it twice since (so he leads the
     * check-ins of the last 30 days and is its director); the check-ins, the rankings and the
     * directors open from the panel.
     */
    @Test
    public void routePanelOpensItsCheckInsRankingAndDirectors() {
        long[] route = new long[1];
        athlete(() -> {
            route[0] = routeMade(otherUser("Ann"), "Hill loop", LAT + 0.002, 2000, 480);
            long bob = otherUser("Bob");
            routeRun(bob, route[0], 420, startOf(0));
            routeRun(bob, route[0], 400, startOf(0) + 60_000);
        });
        FragmentRoute routes = chooseNearby("Hill loop");
        View panel = routes.getView();
        waitFor("the director is shown", () -> textOf(panel, R.id.route_info_director_name).equals("Bob"));
        assertEquals(String.format(text(R.string.ixtetec_route_director_last_signin), 2), textOf(panel, R.id.route_info_director_last_mon_signin));
        assertTrue(textOf(panel, R.id.route_info_signin_times).startsWith("3 "));
        // the panel's ranking, by check-ins: Bob, then Ann
        android.widget.LinearLayout ranking = panel.findViewById(R.id.route_info_ranking_list);
        assertEquals(2, ranking.getChildCount());
        assertEquals("Bob", textOf(ranking.getChildAt(0), R.id.route_ranking_item_name));
        assertEquals("2", textOf(ranking.getChildAt(0), R.id.route_ranking_item_num));

        tap(routes, R.id.route_info_signin_user);
        FragmentRouteSignin signins = waitShown(main, FragmentRouteSignin.class);
        run(500);
        assertEquals(3, ((android.widget.ListView) signins.getView().findViewById(R.id.route_signin_list)).getAdapter().getCount());
        back();

        tap(routes, R.id.route_info_ranking_use_time_btn);
        assertEquals("00:06:40", textOf(ranking.getChildAt(0), R.id.route_ranking_item_num));
        tap(routes, R.id.route_info_ranking_all);
        FragmentRouteRanking fastest = waitShown(main, FragmentRouteRanking.class);
        run(500);
        assertEquals("Bob", textOf(fastest.getView(), R.id.route_ranking_name_first));
        assertEquals("00:06:40", textOf(fastest.getView(), R.id.route_ranking_num_first));
        assertEquals("Ann", textOf(fastest.getView(), R.id.route_ranking_name_second));
        back();

        tap(routes, R.id.route_info_director_more);
        FragmentRouteDirector directors = waitShown(main, FragmentRouteDirector.class);
        waitFor("the directors are listed", () -> {
            run(100);
            android.widget.ListView list = directors.getView().findViewById(R.id.route_director_list);
            return list.getAdapter() != null && list.getAdapter().getCount() == 2;
        });
        View d = directors.getView();
        assertEquals("Bob", textOf(d, R.id.route_director_name));
        assertEquals("1", textOf(d, R.id.route_director_num));
        tallLayout();
        List<View> names = findAll(main, R.id.route_director_item_name);
        assertEquals(2, names.size());
        // Ann directed it before Bob, and made it
        assertEquals("Ann", ((TextView) names.get(0)).getText().toString());
        assertTrue(textOf(rowOf(names.get(1), UIRouteDirectorItem.class), R.id.route_director_item_date)
                .startsWith(text(R.string.ixtetec_route_director_created).substring(0, 10)));
    }
}
