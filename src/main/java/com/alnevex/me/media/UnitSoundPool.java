/*
 * Wraps a SoundPool so callers refer to sounds by the order they were loaded. Each load appends
 * the sample ID to sourceIdList, and play, stop, pause, resume and unLoad take an index into that
 * list. Playback state for each sample lives in soundTask, keyed by sample ID, and holds the loop
 * count and the latest stream ID. A play issued before loading finishes is started once by the
 * load-complete listener. Registering with a lifecycle releases the pool on ON_DESTROY.
 */
package com.alnevex.me.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.IOException;
import java.util.ArrayList;

/**
 * desc: SoundPool的封装类支持生命周期管理
 */
public class UnitSoundPool implements LifecycleObserver {

    private SoundPool mSoundPool;
    private ArrayList<Integer> sourceIdList = new ArrayList<>();// 方便id与list索引对应
    private SparseArray<SoundPoolTask> soundTask = new SparseArray<>();

    private UnitSoundPool() {
        // 私有化无参构造方法，只能通过create创建
    }


    /**
     * 此方式与原生的 mSoundPool = new SoundPool() 作用相同
     *
     * @param max 同时播放音效的最大数量
     */
    public static UnitSoundPool create(int max) {
        UnitSoundPool unitSoundPool = new UnitSoundPool();

        // API 21 and above use the builder with media usage attributes. Older versions use the
        // deprecated constructor on the music stream with source quality 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attrib = new AudioAttributes.Builder()
                    // 设置媒体类型
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    // 设置用途：多媒体
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();

            unitSoundPool.mSoundPool = new SoundPool.Builder()
                    //设置同时播放的最大音频数
                    .setMaxStreams(max)
                    .setAudioAttributes(attrib)
                    .build();
        } else {
            // 低版本使用旧的构造方法
            unitSoundPool.mSoundPool = new SoundPool(
                    max,
                    AudioManager.STREAM_MUSIC,
                    0
            );
        }

        unitSoundPool.mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sourceId, int status) {
                // Starts a sample whose play was requested before it finished loading. A task that
                // play created still has isPlay true, so it is started here once and the flag is
                // cleared.
                SoundPoolTask soundPoolTask = unitSoundPool.soundTask.get(sourceId);
                if (soundPoolTask != null && soundPoolTask.isPlay) {
                    soundPoolTask.isPlay = false;
                    unitSoundPool.startPlay(soundPoolTask);
                }
            }
        });

        return unitSoundPool;
    }


    /**
     *实现生命周期管理，页面销毁时自动释放
     */
    public UnitSoundPool setLifeCycle(LifecycleOwner lifecycleOwner) {
        //将本类作为观察者添加到可观察对象身上
        lifecycleOwner.getLifecycle().addObserver(this);
        return this;
    }


    /**
     * 在播放声音的之前调用
     *
     * @param path file资源文件
     */
    public int load(String path) {
        // 加载音频资源，获取音频资源id
        int sourceId = mSoundPool.load(path, 1);
        // The returned value is the sample ID, but the other methods take this list's index, so
        // the first successful load is index 0.
        sourceIdList.add(sourceId);
        return sourceId;
    }

    /**
     * @param resId raw资源id
     */
    public int load(Context context, int resId) {
        int sourceId = mSoundPool.load(context, resId, 1);
        sourceIdList.add(sourceId);
        return sourceId;
    }

    /**
     * 读取assets目录下文件
     * @param assetsPath 文件地址
     */
    public int loadAsset(Context context, String assetsPath) {
        // If the asset cannot be opened, this stays -1 and nothing is appended, so list indices
        // count only successful opens.
        int sourceId = -1;
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(assetsPath);
            try {
                sourceId = mSoundPool.load(afd, 1);
                sourceIdList.add(sourceId);
            } finally {
                afd.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sourceId;
    }

    //卸载position对应的音频
    public void unLoad(int position) {
        // The list entry and any task stay in place, so the indices of later loads do not shift.
        mSoundPool.unload(sourceIdList.get(position));//sourceIdList存放了 load方法的返回值
    }

    /**
     * @param position 通过load方法返回值 转成 索引存储，尽量添加了一层映射
     * @param loop     循环次数 1为一次 0无限循环
     */
    public void play(int position, int loop) {
        Integer sourceId = sourceIdList.get(position); // 外面存储的是一个位置position，通过位置找到唯一的资源id
        SoundPoolTask soundPoolTask = soundTask.get(sourceId);
        if (soundPoolTask == null) { // 第一次播放的时候，才加入到SoundPoolTask。而第二次播放过程就不需要重新加入了。
            // The loop count is stored only on a sample's first play, and later calls reuse it
            // whatever loop they pass. A loop of 1 becomes 0 (play once), 0 becomes -1 (loop
            // forever), and 2 becomes 1 (one repeat, so it plays twice).
            soundPoolTask = new SoundPoolTask(sourceId, loop - 1);//原本为0和-1，然后代表一次和无限，更加友好
            soundPoolTask.isPlay = true;
            soundTask.put(sourceId, soundPoolTask);
        }
        startPlay(soundPoolTask);
    }

    private int startPlay(SoundPoolTask soundPoolTask) {
        // Plays at full volume on both channels, with priority 1 and normal rate. Only the newest
        // stream ID is kept, so stop, pause and resume reach the latest playback of a sample.
        int steamId = mSoundPool.play(soundPoolTask.sourceId, 1, 1, 1,
                soundPoolTask.loopCount, 1);
        soundPoolTask.streamId = steamId;
        return steamId;
    }

    public void stop(int position) {
        // A sample never passed to play has no task, so the call does nothing. An out-of-range
        // position throws from ArrayList.get.
        SoundPoolTask soundPoolTask = soundTask.get(sourceIdList.get(position));
        if (soundPoolTask != null) {
            mSoundPool.stop(soundPoolTask.streamId);
        }
    }

    public void pause(int position) {
        SoundPoolTask soundPoolTask = soundTask.get(sourceIdList.get(position));
        if (soundPoolTask != null) {
            mSoundPool.pause(soundPoolTask.streamId);
        }
    }

    /**
     * 重新播放某一个音效
     *
     * @param position
     */
    public void resume(int position) {
        SoundPoolTask soundPoolTask = soundTask.get(sourceIdList.get(position));
        if (soundPoolTask != null) {
            mSoundPool.resume(soundPoolTask.streamId);
        }
    }

    /**
     * autoPause 暂停全部
     * 当会话失去焦点，需要调用
     */
    public void pauseAll() {
        // Acts on the pool's active streams as a group, apart from the per-sample stream IDs.
        mSoundPool.autoPause();
    }

    /**
     * autoResume 恢复所有音效
     * 当会话得到焦点，需要调用
     */
    public void resumeAll() {
        mSoundPool.autoResume();
    }

    public void release() {
        mSoundPool.release();
    }

    /**
     * 和Activity、Fragment生命周期同步工作
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Runs only if setLifeCycle registered this object with a lifecycle.
        release();
    }

}
