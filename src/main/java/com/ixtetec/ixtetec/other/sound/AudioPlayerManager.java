package com.ixtetec.ixtetec.other.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 语音播放管理. Each player made by CreateAudioPlay has an id and plays one list of sound files
 * after the other: paths under assets ("voice/...") or absolute file paths (downloaded voices). A
 * new PlayVoice replaces what the player was playing. When a player made with isVoice finishes its
 * list, the CallBack set by setAudioCallBack is told, once: it waits for the one list that ends
 * next (a countdown's own numbers, played after it, don't start it again). A player made with
 * keepAwake holds the CPU awake while it plays (the silent clip a sport plays now and then to keep
 * running in the background). A file that can't be played is skipped. A list given to a player
 * that doesn't exist (the voice is off) ends at once, and the waiting CallBack is told unless a
 * voice list plays (its end tells it).
 * All work runs on the main thread, so the calls may come from any thread (the metronome timer).
 */
public class AudioPlayerManager {
    private static final String TAG = "AudioPlayerManager";

    public interface CallBack {
        void onCompletion();
    }

    private static class Player {
        final boolean isVoice;
        final boolean keepAwake;
        MediaPlayer mediaPlayer;
        ArrayList<String> paths = new ArrayList<>();
        int index = 0;
        float volume = 1f;
        boolean paused = false;
        boolean released = false;

        Player(boolean isVoice, boolean keepAwake) {
            this.isVoice = isVoice;
            this.keepAwake = keepAwake;
        }
    }

    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private static final Map<Integer, Player> sPlayers = new HashMap<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static CallBack sCallBack = null;

    /**
     * A new player. isVoice: its finished lists are reported to the CallBack; keepAwake: the CPU
     * stays awake while it plays.
     */
    public static int CreateAudioPlay(boolean isVoice, boolean keepAwake) {
        final int id = sNextId.getAndIncrement();
        final Player player = new Player(isVoice, keepAwake);
        synchronized (sPlayers) {
            sPlayers.put(id, player);
        }
        return id;
    }

    public static void PlayVoice(int id, String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        PlayVoice(id, paths);
    }

    public static void PlayVoice(final int id, ArrayList<String> paths) {
        final ArrayList<String> list = new ArrayList<>(paths);
        sHandler.post(() -> {
            Player player = get(id);
            if (player == null) {
                // After the voice lists given before it have started: one that plays tells at its end.
                sHandler.post(() -> {
                    if (!VoicePlaying()) OnListEnd(null);
                });
                return;
            }
            player.paths = list;
            player.index = 0;
            player.paused = false;
            PlayCurrent(player);
        });
    }

    /** volume 0..1 */
    public static void SetVolume(final int id, final float volume) {
        sHandler.post(() -> {
            Player player = get(id);
            if (player == null) return;
            player.volume = volume;
            if (player.mediaPlayer != null) {
                player.mediaPlayer.setVolume(volume, volume);
            }
        });
    }

    public static void Pause(final int id) {
        sHandler.post(() -> {
            Player player = get(id);
            if (player == null || player.mediaPlayer == null) return;
            player.paused = true;
            if (player.mediaPlayer.isPlaying()) {
                player.mediaPlayer.pause();
            }
        });
    }

    public static void Resume(final int id) {
        sHandler.post(() -> {
            Player player = get(id);
            if (player == null || player.mediaPlayer == null || !player.paused
                    || player.index >= player.paths.size()) return;
            player.paused = false;
            player.mediaPlayer.start();
        });
    }

    public static void Release(final int id) {
        final Player player;
        synchronized (sPlayers) {
            player = sPlayers.remove(id);
        }
        if (player == null) return;
        player.released = true;
        sHandler.post(() -> {
            if (player.mediaPlayer != null) {
                player.mediaPlayer.release();
                player.mediaPlayer = null;
            }
        });
    }

    /** The one listener for the next finished voice list; null removes it. */
    public static void setAudioCallBack(CallBack callBack) {
        sCallBack = callBack;
    }

    /** Whether a voice player is in the middle of a list. */
    public static boolean VoicePlaying() {
        synchronized (sPlayers) {
            for (Player p : sPlayers.values()) {
                if (p.isVoice && p.index < p.paths.size()) return true;
            }
        }
        return false;
    }

    private static Player get(int id) {
        synchronized (sPlayers) {
            return sPlayers.get(id);
        }
    }

    private static void PlayCurrent(final Player player) {
        while (player.index < player.paths.size()) {
            if (StartFile(player, player.paths.get(player.index))) {
                return;
            }
            player.index++;
        }
        OnListEnd(player);
    }

    /** Starts one file on the player; false when it can't be played. */
    private static boolean StartFile(final Player player, String path) {
        if (player.mediaPlayer == null) {
            player.mediaPlayer = new MediaPlayer();
        } else {
            player.mediaPlayer.reset();
        }
        MediaPlayer mp = player.mediaPlayer;
        Context context = CrashApplication.getContext();
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (player.keepAwake) {
                mp.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            }
            if (path.startsWith("/")) {
                mp.setDataSource(path);
            } else {
                try (AssetFileDescriptor afd = context.getAssets().openFd(path)) {
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            }
            mp.setVolume(player.volume, player.volume);
            mp.setOnCompletionListener(m -> {
                if (player.released) return;
                player.index++;
                PlayCurrent(player);
            });
            mp.prepare();
            mp.start();
            return true;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            LogUtils.e(TAG, "cannot play " + path, e);
            mp.reset();
            return false;
        }
    }

    /** player is null for a list given to a player that doesn't exist. */
    private static void OnListEnd(Player player) {
        if (player != null && !player.isVoice) return;
        CallBack callBack = sCallBack;
        sCallBack = null;
        if (callBack != null) {
            callBack.onCompletion();
        }
    }
}
