/*
 * Streams one sport type's chosen music station through a single reused MediaPlayer. Public calls
 * set mWantPlay, then either resume the paused player or ask LogicSport for the current track's
 * stream. Replies arrive on mSportListener in steps: first the station list, then the station's
 * items, then the stream URL, which PlayUrl prepares asynchronously. mLoadingItemId ties a stream
 * reply to the request that is still current. The listener added in the constructor stays
 * registered until release().
 */
package com.ixtetec.ixtetec.other.sound;

import android.app.Application;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.AmeMusic;
import com.ixtetec.ixtetec.logic.data.AmeStation;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.logic.data.VoiceSetting;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.io.IOException;

/**
 * 运动背景音乐. Plays the music station chosen for one sport type (SportSetting.musics[0], music on)
 * track after track: the stations and their tracks come from LogicSport (AME), the stream address
 * of a track from SendGetAmeMusic. The play position is AmeStation.curPlayItemIdx, wrapped (and
 * more tracks fetched) by LogicSport.setCurStationPlay.
 */
public class SportWithMusicManager {
    private static final String TAG = "SportWithMusicManager";

    public interface Callback {
        void onPlay(String musicName);
        void onStop(String musicName);
        void onMusicChanged(String musicName);
    }

    private final int mStaType;
    private MediaPlayer mPlayer = null;
    private AmeStation mStation = null;
    private String mStationId = null;
    /**
     * ItemID whose stream was last requested. It is null when no request is pending, so
     * OnGetAmeMusic drops replies for other or cancelled tracks.
     */
    private String mLoadingItemId = null;
    private boolean mIsPlaying = false;
    private boolean mIsPaused = false;   // a track is prepared and paused
    private boolean mWantPlay = false;   // play as soon as the track is there
    private float mVolume = 1f;
    private Callback mCallback = null;

    public SportWithMusicManager(Application application, int staType) {
        mStaType = staType;
        // The starting volume comes from voice setting entry 1 when it exists; otherwise the
        // player runs at 1f.
        VoiceSetting voice = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(1);
        if (voice != null) {
            mVolume = voice.volume;
        }
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, toString());
        LoadStation();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public String getCurrentPlayingMusicName() {
        AmeStation.AmeItem item = CurItem();
        return item == null ? "" : item.Name;
    }

    public void setVolume(float volume) {
        // Kept so that the next player set up in PlayUrl starts at this volume.
        mVolume = volume;
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    /** Resumes the paused track, or starts the current one. Nothing when music is off. */
    public void continuePlay() {
        if (!IsMusicOn()) {
            return;
        }
        mWantPlay = true;
        if (mIsPaused && mPlayer != null) {
            mIsPaused = false;
            mPlayer.start();
            mIsPlaying = true;
            if (mCallback != null) mCallback.onPlay(getCurrentPlayingMusicName());
            return;
        }
        // Nothing is prepared yet, so this only requests the stream; onPlay fires later from the
        // prepared listener.
        PlayCurrent();
    }

    public void pausePlay() {
        // Clearing the flag also stops a track that is still loading, because OnGetAmeMusic and
        // the prepared listener both check it before starting.
        mWantPlay = false;
        if (mPlayer != null && mIsPlaying) {
            mPlayer.pause();
            mIsPaused = true;
        }
        mIsPlaying = false;
        if (mCallback != null) mCallback.onStop(getCurrentPlayingMusicName());
    }

    public void nextMusic() {
        Move(1);
    }

    public void preMusic() {
        Move(-1);
    }

    /** The sport setting changed: follows a new station, or stops when music was switched off. */
    public void changeStation() {
        SportSetting setting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);
        String id = setting != null && setting.music && !setting.musics.isEmpty() ? setting.musics.get(0).id : null;
        if (id != null && id.equals(mStationId)) {
            return;
        }
        // A track that is still loading counts as playing, so the new station resumes in that case
        // too.
        boolean wasPlaying = mIsPlaying || mWantPlay;
        Stop();
        LoadStation();
        if (mCallback != null) mCallback.onMusicChanged(getCurrentPlayingMusicName());
        // With music switched off, mStationId is null after LoadStation and nothing restarts.
        if (wasPlaying && mStationId != null) {
            mWantPlay = true;
            PlayCurrent();
        }
    }

    public void release() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        mWantPlay = false;
        mIsPlaying = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private boolean IsMusicOn() {
        SportSetting setting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);
        return setting != null && setting.music && !setting.musics.isEmpty();
    }

    /** Finds the chosen station; asks for the station list or its first tracks when missing. */
    private void LoadStation() {
        SportSetting setting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);
        if (setting == null || !setting.music || setting.musics.isEmpty()) {
            mStationId = null;
            mStation = null;
            return;
        }
        SportSetting.MusicData md = setting.musics.get(0);
        mStationId = md.id;
        // Stations come from LogicSport's cache, keyed by id; a null result means the list is not
        // loaded yet.
        mStation = LogicMgr.Get(LogicSport.class).getAmeStations().get(md.id);
        if (mStation == null) {
            // OnGetAmeStations calls LoadStation again once the list arrives.
            LogicMgr.Get(LogicSport.class).SendGetAmeStations(0, 50);
        } else if (mStation.Items.isEmpty() && mStation.Total > 0) {
            // Only the first 20 items are asked for, and OnGetAmeStation may start playback when
            // they land. With Total 0 nothing is requested and CurItem stays null.
            LogicMgr.Get(LogicSport.class).SendGetAmeStation(mStation.CategoryID, mStation.CategoryCode, 0, 20);
        }
    }

    private AmeStation.AmeItem CurItem() {
        if (mStation == null || mStation.Items.isEmpty()) return null;
        int idx = mStation.curPlayItemIdx;
        // An index outside Items, e.g. 5 with 5 items, gives null, and PlayCurrent then does
        // nothing.
        return idx >= 0 && idx < mStation.Items.size() ? mStation.Items.get(idx) : null;
    }

    /** Asks for the stream of the current track; it plays when OnGetAmeMusic brings it. */
    private void PlayCurrent() {
        if (mStation == null) {
            // Playback then begins from the station listeners if mWantPlay is still set.
            LoadStation();
            return;
        }
        AmeStation.AmeItem item = CurItem();
        if (item == null) return;
        mLoadingItemId = item.ItemID;
        LogicMgr.Get(LogicSport.class).SendGetAmeMusic(item.ItemID);
    }

    private void Move(int step) {
        if (mStation == null || mStation.Items.isEmpty()) return;
        // Stop first clears mLoadingItemId, so a stream reply for the old track is ignored.
        Stop();
        // The raw sum can fall outside Items, e.g. 0 - 1 = -1, before setCurStationPlay sees the
        // station.
        mStation.curPlayItemIdx += step;
        LogicMgr.Get(LogicSport.class).setCurStationPlay(mStation);
        if (mCallback != null) mCallback.onMusicChanged(getCurrentPlayingMusicName());
        // Changing track always plays, even from a paused state; the completion listener reaches
        // this through nextMusic.
        mWantPlay = true;
        PlayCurrent();
    }

    private void Stop() {
        mLoadingItemId = null;
        mIsPaused = false;
        mIsPlaying = false;
        if (mPlayer != null) {
            // reset returns the player to idle but keeps the object for reuse in PlayUrl.
            mPlayer.reset();
        }
    }

    private void PlayUrl(String url) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            // reset lets the same player take a new data source; the listeners are set again on
            // each call.
            mPlayer.reset();
        }
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(url);
            mPlayer.setVolume(mVolume, mVolume);
            mPlayer.setOnPreparedListener(mp -> {
                // A pause during the asynchronous prepare leaves the track prepared but not
                // started.
                if (!mWantPlay) return;
                mp.start();
                mIsPlaying = true;
                if (mCallback != null) mCallback.onPlay(getCurrentPlayingMusicName());
            });
            // A finished track advances through Move(1), which also requests the next stream.
            mPlayer.setOnCompletionListener(mp -> nextMusic());
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                LogUtils.w(TAG, "music error " + what + "/" + extra + ": " + url);
                mIsPlaying = false;
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and no auto-advance follows.
                return true;
            });
            mPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            LogUtils.e(TAG, "cannot play " + url, e);
            mIsPlaying = false;
        }
    }

    private final LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetAmeStations(int code, String msg, int count) {
            // Acts only on a successful reply, and only when a station is chosen but was missing
            // from the cache.
            if (code != 0 || mStation != null || mStationId == null) return;
            LoadStation();
            if (mWantPlay && mStation != null && !mStation.Items.isEmpty()) PlayCurrent();
        }

        @Override
        public void OnGetAmeStation(int code, String msg, String categoryId, int count) {
            if (code != 0 || mStation == null || !mStation.CategoryID.equals(categoryId)) return;
            // Skips when a stream is already requested or a track is playing, so the item-list
            // reply does not start a second request.
            if (mWantPlay && mLoadingItemId == null && !mIsPlaying) PlayCurrent();
        }

        @Override
        public void OnGetAmeMusic(int code, String msg, String musicId, AmeMusic ameMusic) {
            if (musicId == null || !musicId.equals(mLoadingItemId)) return;
            // Cleared even on failure, so a later item-list reply or continuePlay can request
            // again.
            mLoadingItemId = null;
            // A pause between the request and this reply ends here through mWantPlay.
            if (code != 0 || ameMusic == null || !mWantPlay) return;
            PlayUrl(ameMusic.FullUrl);
        }
    };
}
