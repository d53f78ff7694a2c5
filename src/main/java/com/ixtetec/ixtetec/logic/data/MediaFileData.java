/*
 * Describes one image or video file by path, name, size, duration, date and type, and gives
 * display and ordering helpers. Size and date are kept as strings and parsed as long numbers
 * whenever they are used, so both must hold plain integers. Equality and hashing use only the
 * path, while natural order sorts by descending numeric date.
 */
package com.ixtetec.ixtetec.logic.data;

import java.text.NumberFormat;

public class MediaFileData implements Comparable<MediaFileData> {

    public enum Type {Image, Video}

    private String path;
    private String name;
    /**
     * Byte count stored as text. getFileSize and getLongFileSize parse it on every call and throw
     * NumberFormatException if it is not numeric.
     */
    private String size;
    private long duration;
    private String date;
    private Type type;

    public MediaFileData(String path, String name, String size, long duration, String date, Type type) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.duration = duration;
        this.date = date;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String mFilePath) {
        this.path = mFilePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String mFileName) {
        this.name = mFileName;
    }

    /**
     * Picks a unit by thresholds and shows at most two fraction digits with locale grouping. For
     * example 3145728 gives "3M", 1536 gives "1K", and exactly 1048576 is not above the M
     * threshold, so it shows as "1,024K" in an English locale.
     */
    public String getFileSize() {

        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        String showSize;
        long lFileSize = Long.parseLong(size);
        if (lFileSize > 1024 * 1024) {
            double fSize = ((double) lFileSize / (1024 * 1024));
            showSize = numberFormat.format(fSize) + "M";
        } else if (lFileSize > 1024) {
            // whole kilobytes only
            double fSize = lFileSize / 1024;
            showSize = numberFormat.format(fSize) + "K";
        } else {
            showSize = numberFormat.format(lFileSize) + "B";
        }
        return showSize;
    }

    public long getLongFileSize() {
        return Long.valueOf(size);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public int compareTo(MediaFileData another) {
        // Arguments are swapped so larger date numbers sort first. Two files with the same date
        // compare as 0 even when their paths, and so equals, differ.
        return Long.compare(Long.parseLong(another.getDate()), Long.parseLong(this.date));
    }

    @Override
    public String toString() {
        // Every type other than Image, null included, prints as video.
        if (type == Type.Image)
            return "{mediaType: image, mediaPath: " + path + "}";
        else
            return "{mediaType: video, mediaPath: " + path + "}";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaFileData))
            return false;
        MediaFileData mfd = (MediaFileData) obj;
        // path must be non-null here and in hashCode, which hashes the same field to stay
        // consistent with this method.
        return mfd.path.equals(this.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
