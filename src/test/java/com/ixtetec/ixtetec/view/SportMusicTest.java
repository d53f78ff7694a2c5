/*
 * Tests the sport music for outdoor runs: choosing a station from the server's list, its playback
 * and controls during a run, its wait for the start voice, and the paging footer of the station
 * list. chooseStation sets the station up through the music pages and waits until the server
 * stores it; the two run tests then step back to the sport tab and start a run. voice and field
 * read private state of AudioPlayerManager and RunOutdoorService through reflection, and
 * rowWithTitle finds a station row among the list's laid-out children.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.recycler.RecyclerPullFootView;
import com.alnevex.me.recycler.UnitRecyclerPull;
import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SportTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.other.sound.AudioPlayerManager;
import com.ixtetec.ixtetec.service.RunOutdoorService;
import com.ixtetec.ixtetec.utils.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.Db;

/**
 * Sport music: the run's station is chosen from the stations the server offers, and plays
 * during the run, the voice off too.
 */
public class SportMusicTest extends SportTestBase {

    @Test
    public void chosenStationPlaysDuringTheRun() {
        chooseStation();

        // back on the sport tab, the voice off and the metronome on, a run: the music and the
        // metronome start after the countdown
        back();
        // chooseStation leaves the track list above the station list, so it takes two backs to
        // reach the sport tab.
        back();
        waitShown(main, FragmentSport.class);
        tap(find(main, R.id.sport_run_runout_setting));
        FragmentSportSetting settings = waitShown(main, FragmentSportSetting.class);
        // Each tap toggles its setting; the station was chosen with the voice on, so this tap
        // turns it off, as the next assertion confirms.
        tap(settings, R.id.sport_setting_voice_btn);
        tap(settings, R.id.sport_setting_metronome_btn);
        assertFalse(LogicMgr.Get(LogicSport.class).GetSportSetting().get(1).voice);
        back();
        waitShown(main, FragmentSport.class);
        tap(find(main, R.id.sport_run_runout_start));
        confirmDialog();
        FragmentRunOutdoor run = waitShown(main, FragmentRunOutdoor.class);
        waitRunning("the run starts", () -> GaodeMap.GetInstance().GetIsStart());
        waitRunning("the station plays", () -> service(RunOutdoorService.class).isPlayingBackgroundMusic());
        // The metronome counts as ticking once the service's private mTimerMetronome field is set.
        waitRunning("the metronome ticks", () -> field(RunOutdoorService.class, service(RunOutdoorService.class), "mTimerMetronome") != null);
        assertEquals("Warm-up", service(RunOutdoorService.class).getCurrentPlayingMusicName());

        tap(run, R.id.runoutdoor_music);
        MusicControlFragment control = waitShown(main, MusicControlFragment.class);
        // The control page shows the station title and the playing track joined by a hyphen.
        waitFor("the playing track is shown", () -> "Running beats-Warm-up".equals(
                ((TextView) control.getView().findViewById(R.id.tv_playing_music)).getText().toString()));
        tap(control, R.id.btn_next);
        waitRunning("the next track plays", () -> "Steady stride".equals(service(RunOutdoorService.class).getCurrentPlayingMusicName())
                && service(RunOutdoorService.class).isPlayingBackgroundMusic());
        // While a track plays, the play button pauses it.
        tap(control, R.id.btn_play);
        waitRunning("the music pauses", () -> !service(RunOutdoorService.class).isPlayingBackgroundMusic());
    }

    /** With the voice on, the station and the metronome start once the start voice is spoken, not under it. */
    @Test
    public void stationWaitsForTheStartVoice() throws InterruptedException {
        chooseStation();
        // a voice lasts 0.7 s, the station's track 3 minutes
        DataSource music = DataSource.toDataSource(server.url("/files/seed/music_silent.mp3"));
        // The music file reports 180000 ms and every other source 700 ms, so each voice clip ends
        // almost at once while the track keeps playing; the second argument is the preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(music.equals(ds) ? 180000 : 700, 0));
        back();
        back();
        waitShown(main, FragmentSport.class);
        tap(find(main, R.id.sport_run_runout_setting));
        // Only the metronome is toggled, so the voice stays on from chooseStation.
        tap(waitShown(main, FragmentSportSetting.class), R.id.sport_setting_metronome_btn);
        back();
        waitShown(main, FragmentSport.class);
        tap(find(main, R.id.sport_run_runout_start));
        confirmDialog();
        // the countdown says "1"; the go voice and the map's start come on a third second of the
        // clock, when the map plays its keep-awake clip
        waitRunning("the countdown's last number", () -> "voice/number/N001.mp3".equals(voice()));
        while (DateUtils.GetCurServerDate() % 3000 > 100) Thread.sleep(5);
        // Each poll fails the test if the music or the metronome runs while a voice clip is still
        // playing; it succeeds only once both run.
        waitRunning("the station plays and the metronome ticks", () -> {
            boolean plays = service(RunOutdoorService.class).isPlayingBackgroundMusic();
            // voice() is checked only when the music plays, so a null here means no voice clip
            // overlapped it.
            assertNull("the station waits for the start voice", plays ? voice() : null);
            boolean ticks = field(RunOutdoorService.class, service(RunOutdoorService.class), "mTimerMetronome") != null;
            assertNull("the metronome waits for the start voice", ticks ? voice() : null);
            return plays && ticks;
        });
    }

    /** A page answered at once, inside the footer's load request, ends that load: the next page is asked for. */
    @Test
    public void pageAnsweredAtOnceEndsTheLoad() {
        athlete();
        openPage(sportTab(), 1, R.id.sport_run_runout_start);
        tap(find(main, R.id.btn_music));
        RecyclerView list = waitShown(main, StationListFragment.class).getView().findViewById(R.id.rv);
        // The footer is built on its own and attached to the station list, apart from the page's
        // own loader.
        RecyclerPullFootView foot = new RecyclerPullFootView();
        foot.getView(list);
        List<Integer> asked = new ArrayList<>();
        // The listener answers inside the request itself: it records the page and ends the load
        // before onSettling returns.
        UnitRecyclerPull.OnPullUpListener fromCache = page -> {
            asked.add(page);
            foot.loadComplete(true);
        };
        foot.onSettling(list, 0, 15, 1, 15, fromCache);
        foot.onSettling(list, 0, 30, 2, 15, fromCache);
        // If the synchronous answer did not end the first load, the second onSettling would not
        // reach the listener and only page 1 would be recorded.
        assertEquals(Arrays.asList(1, 2), asked);
    }

    /** The user's station for running, chosen from the server's stations (music on, voice on). */
    private void chooseStation() {
        athlete();
        FragmentSport sport = sportTab();
        openPage(sport, 1, R.id.sport_run_runout_start);
        tap(find(main, R.id.btn_music));
        StationListFragment stations = waitShown(main, StationListFragment.class);
        RecyclerView list = stations.getView().findViewById(R.id.rv);
        waitFor("the server's stations are listed", () -> {
            // The list is laid out on each poll so rows bound after the server's answer become
            // children that can be searched.
            layout(main);
            return rowWithTitle(list, "Running beats") != null;
        });
        View row = rowWithTitle(list, "Running beats");
        // The row's count label is the app's format string filled with the station's three tracks.
        assertEquals(String.format(text(R.string.ixtetec_music_item_count), 3), ((TextView) row.findViewById(R.id.tv_count)).getText().toString());

        // its tracks, then use it for running
        tap(row.findViewById(R.id.ly_root));
        MusicListFragment tracks = waitShown(main, MusicListFragment.class);
        assertEquals("Running beats", ((TextView) tracks.getView().findViewById(R.id.tx_name)).getText().toString());
        tap(tracks, R.id.btn_use);
        // Once the station is in use, its use button is disabled.
        assertFalse("the station is in use", tracks.getView().findViewById(R.id.btn_use).isEnabled());
        SportSetting setting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(1);
        assertTrue(setting.music);
        assertEquals("1001", setting.musics.get(0).id);
        // The server stores the settings' musics as a string, so the station is looked for by its
        // id inside it.
        waitFor("the server keeps the station", () -> {
            JsonObject s = serverSetting(1);
            return s != null && Db.str(s, "musics").contains("1001");
        });
    }

    /** The file a voice player of the app's sound (AudioPlayerManager) speaks, or null. */
    private static String voice() {
        // sPlayers is static, so it is read with a null receiver.
        for (Object p : ((Map<?, ?>) field(AudioPlayerManager.class, null, "sPlayers")).values()) {
            MediaPlayer mp = (MediaPlayer) field(p.getClass(), p, "mediaPlayer");
            if ((Boolean) field(p.getClass(), p, "isVoice") && mp != null && mp.isPlaying()) {
                // The spoken file is the entry of the player's path list at its current index.
                return (String) ((List<?>) field(p.getClass(), p, "paths")).get((Integer) field(p.getClass(), p, "index"));
            }
        }
        // Null when no voice player is playing, including when only music players play.
        return null;
    }

    /**
     * Reads a field declared on the given class itself, not an inherited one; any reflection
     * failure becomes an unchecked IllegalStateException, so the callers inside lambdas need not
     * handle checked exceptions.
     */
    private static Object field(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only the children laid out at the moment are searched; a row scrolled out of view is not
     * found and null is returned.
     */
    private static View rowWithTitle(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
