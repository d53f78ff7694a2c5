/*
 * Mutable record whose streamId and isPlay start at their defaults, 0 and false.
 */
package com.alnevex.me.media;

/**
 * UnitSoundPool 中一个音效的播放记录：加载得到的 sourceId、循环次数（-1 无限）、当前 streamId、是否等待播放
 */
class SoundPoolTask {
    int sourceId;
    int loopCount;
    int streamId;
    boolean isPlay;

    SoundPoolTask(int sourceId, int loopCount) {
        this.sourceId = sourceId;
        this.loopCount = loopCount;
    }
}
