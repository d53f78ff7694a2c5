package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SportTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.service.RunOutdoorService;

import org.junit.Test;

import server.Db;

/**
 * J27 sport music: the run's station is chosen from the stations the server offers, and plays
 * during the run, the voice off too (J25).
 */
public class SportMusicTest extends SportTestBase {

    @Test
    public void chosenStationPlaysDuringTheRun() {
        athlete();
        FragmentSport sport = sportTab();
        openPage(sport, 1, R.id.sport_run_runout_start);
        tap(find(main, R.id.btn_music));
        StationListFragment stations = waitShown(main, StationListFragment.class);
        RecyclerView list = stations.getView().findViewById(R.id.rv);
        waitFor("the server's stations are listed", () -> {
            layout(main);
            return rowWithTitle(list, "Running beats") != null;
        });
        View row = rowWithTitle(list, "Running beats");
        assertEquals(String.format(text(R.string.ixtetec_music_item_count), 3), ((TextView) row.findViewById(R.id.tv_count)).getText().toString());

        // its tracks, then use it for running
        tap(row.findViewById(R.id.ly_root));
        MusicListFragment tracks = waitShown(main, MusicListFragment.class);
        assertEquals("Running beats", ((TextView) tracks.getView().findViewById(R.id.tx_name)).getText().toString());
        tap(tracks, R.id.btn_use);
        assertFalse("the station is in use", tracks.getView().findViewById(R.id.btn_use).isEnabled());
        SportSetting setting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(1);
        assertTrue(setting.music);
        assertEquals("1001", setting.musics.get(0).id);
        waitFor("the server keeps the station", () -> {
            JsonObject s = serverSetting(1);
            return s != null && Db.str(s, "musics").contains("1001");
        });

        // back on the sport tab, the voice off, a run: the music starts after the countdown
        back();
        back();
        waitShown(main, FragmentSport.class);
        tap(find(main, R.id.sport_run_runout_setting));
        tap(waitShown(main, FragmentSportSetting.class), R.id.sport_setting_voice_btn);
        assertFalse(LogicMgr.Get(LogicSport.class).GetSportSetting().get(1).voice);
        back();
        waitShown(main, FragmentSport.class);
        tap(find(main, R.id.sport_run_runout_start));
        confirmDialog();
        FragmentRunOutdoor run = waitShown(main, FragmentRunOutdoor.class);
        waitRunning("the run starts", () -> GaodeMap.GetInstance().GetIsStart());
        waitRunning("the station plays", () -> service(RunOutdoorService.class).isPlayingBackgroundMusic());
        assertEquals("Warm-up", service(RunOutdoorService.class).getCurrentPlayingMusicName());

        tap(run, R.id.runoutdoor_music);
        MusicControlFragment control = waitShown(main, MusicControlFragment.class);
        waitFor("the playing track is shown", () -> "Running beats-Warm-up".equals(
                ((TextView) control.getView().findViewById(R.id.tv_playing_music)).getText().toString()));
        tap(control, R.id.btn_next);
        waitRunning("the next track plays", () -> "Steady stride".equals(service(RunOutdoorService.class).getCurrentPlayingMusicName())
                && service(RunOutdoorService.class).isPlayingBackgroundMusic());
        tap(control, R.id.btn_play);
        waitRunning("the music pauses", () -> !service(RunOutdoorService.class).isPlayingBackgroundMusic());
    }

    private static View rowWithTitle(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
