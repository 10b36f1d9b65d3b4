/*
 * Mutable record of one listed video: id, file path, name, size, duration and date text. It also
 * holds the isLock selection flag, which the chooser adapter reads to draw the red outline and
 * rewrites on every tap.
 */
package com.ellazo.clip.videosy.ui.entity;

public class VideoShelf {
    private int videoId;
    private String path;
    private String name;
    private long size;
    /**
     * Milliseconds; the adapter divides by 1000 before formatting.
     */
    private long duration;
    private String date;
    /**
     * After any tap, the adapter leaves this true only on the tapped item.
     */
    private boolean isLock;

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getIsLock() {
        return isLock;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }
}
