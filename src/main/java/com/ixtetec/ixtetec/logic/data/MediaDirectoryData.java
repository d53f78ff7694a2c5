/*
 * Holds what a media picker shows for one folder: its name, the cover file and the file count.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.List;

/**
 * 媒体选择中的一个目录: 目录名, 第一个文件 (封面) 和文件数.
 */
public class MediaDirectoryData {
    private String directoryName;
    private MediaFileData firstOne;
    private int mediasCount;

    /**
     * Stores the name, cover and count as passed, without null checks.
     */
    public MediaDirectoryData(String directoryName, MediaFileData firstOne, int mediasCount, List<MediaFileData> medias) {
        this.directoryName = directoryName;
        this.firstOne = firstOne;
        this.mediasCount = mediasCount;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public MediaFileData getFirstOne() {
        return firstOne;
    }

    public int getMediasCount() {
        return mediasCount;
    }
}
