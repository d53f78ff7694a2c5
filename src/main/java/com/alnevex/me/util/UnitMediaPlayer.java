/*
 * Plays audio from a raw resource, an asset path or a list of asset paths through one MediaPlayer
 * that is rebuilt as sources change. play takes the asset route when a path is set, which releases
 * any current player and prepares a new one, or else the raw route, which creates the player once
 * and restarts it. A playlist stores its paths and index, and the completion listener advances the
 * index and plays the next entry until the last. Binding to a lifecycle owner releases the player
 * on destroy.
 */
package com.alnevex.me.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.IOException;
import java.util.List;

/**
 * 音乐播放器
 */
public class UnitMediaPlayer implements LifecycleObserver {
    private String assetsPath;
    private String path;
    private int rawId;
    /**
     * Used only by the raw-resource route; the asset route always passes false.
     */
    private boolean isLoop;
    /**
     * Set when playback starts and cleared on completion or in stopMp3; the raw route skips start
     * while it is true.
     */
    private boolean isPlay;
    private MediaPlayer mediaPlayer;
    private List<String> pathList;
    private int playIndex;
    private Context context;
    private OnCompleteListener onCompleteListener;

    public UnitMediaPlayer(Context context) {
        this.context = context;
    }

    public void setRawId(int rawId) {
        this.rawId = rawId;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public void bindLifeCycle(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
    }


    public void setPath(String path) {
        this.path = path;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(surfaceHolder);
    }

    public void play() {
        // Both path branches take the asset route, where path wins over assetsPath; with neither
        // set the raw resource plays.
        if (assetsPath != null)
            playMp3(false);
        else if (path != null)
            playMp3(false);
        else
            playMp3();
    }

    public void play(String path) {
        setPath(path);
        // The path is opened as an asset, with looping off.
        playMp3(false);
    }

    /**
     * Starts with the first entry; the asset completion listener plays the later entries in turn.
     */
    public void play(List<String> pathList) {
        if (pathList == null || pathList.size() == 0) return;
        this.pathList = pathList;
        playIndex = 0;
        play(pathList.get(0));
    }

    private void playMp3() {
        // The raw player is created once and reused, and while isPlay is true a second call does
        // nothing.
        if (mediaPlayer == null)
            mediaPlayer = get(context, rawId, isLoop);
        else {
            if (isPlay)
                return;
        }
        mediaPlayer.start();
        isPlay = true;
    }

    /**
     * The parameter hides the isLoop field, so the field has no effect on this route.
     */
    private void playMp3(boolean isLoop) {
        try {
            String path = this.path != null ? this.path : assetsPath;
            // A fresh player is built on each call for the current data source.
            release();
            mediaPlayer = getFormAsset(context, path, isLoop);
            // getFormAsset returns null when the asset cannot be opened, and then nothing plays.
            if (mediaPlayer == null)
                return;
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPlay = true;
        } catch (IOException e) {
            // A prepare failure is only logged, and the unprepared player stays assigned.
            e.printStackTrace();
        }
    }

    public void pause() {
        // Pausing leaves isPlay set.
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    public void resume() {
        // start is called on the current player as is, without checking isPlay.
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    /**
     * An IllegalStateException from stop() is swallowed; the player is then released and isPlay cleared.
     */
    public void stopMp3() {
        if (mediaPlayer != null && isPlay) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            release();
            isPlay = false;
        }
    }

    public void release() {
        if (mediaPlayer != null)
            mediaPlayer.release();
        // Clearing the field means later calls act only once a new player exists.
        mediaPlayer = null;
    }

    private MediaPlayer get(Context context, int rawId, final boolean isLoop) {
        // MediaPlayer.create returns an already prepared player, so playMp3 can start it directly.
        mediaPlayer = MediaPlayer.create(context, rawId);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (pathList == null) {
                    // isPlay is cleared before the looping call so playMp3 does not skip start.
                    isPlay = false;
                    mediaPlayer.seekTo(0);
                    if (isLoop)
                        playMp3();
                    if(onCompleteListener!=null)
                        onCompleteListener.onComplete();
                } else {
                    // With three paths, index 1 moves on to index 2; at index 2 the check (3 < 3)
                    // fails and only the listener runs.
                    if (playIndex + 1 < pathList.size())
                        play(pathList.get(++playIndex));
                    else{
                        if(onCompleteListener!=null)
                            onCompleteListener.onComplete();
                    }
                }
            }
        });
        return mediaPlayer;
    }

    /**
     * The descriptor is closed once setDataSource has taken it; on an IOException the partly built
     * player is released and null returned.
     */
    private MediaPlayer getFormAsset(Context context, String assetsPath, final boolean isLoop) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setLooping(isLoop);
            AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(assetsPath);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // In a playlist the next entry plays; the listener fires only after the last.
                    if (pathList != null && playIndex + 1 < pathList.size()) {
                        play(pathList.get(++playIndex));
                        return;
                    }
                    isPlay = false;
                    mediaPlayer.seekTo(0);
                    if(onCompleteListener!=null)
                        onCompleteListener.onComplete();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    /**
     * Builds an unprepared player for a direct data source, so prepare is needed before start; its
     * completion only rewinds and clears isPlay.
     */
    private MediaPlayer get(String path, final boolean isLoop) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setLooping(isLoop);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    isPlay = false;
                    mediaPlayer.seekTo(0);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }


    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Releases the native player when bindLifeCycle attached this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        release();
    }

}
