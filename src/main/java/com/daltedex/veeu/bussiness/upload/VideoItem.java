/*
 * Holds one local video's id, path, thumbnail, duration, width, height and size, set once through
 * the constructor and read through getters, with no setters.
 */
package com.daltedex.veeu.bussiness.upload;

/**
 * A local video the user may upload (from the media store).
 */
public class VideoItem {
    private int id;
    private String path;
    private VideoThumbnail thumb;
    private int duration;
    private int width;
    private int height;
    private long size;

    public VideoItem(int id, String path, VideoThumbnail thumb, int duration, int width, int height, long size) {
        this.id = id;
        this.path = path;
        this.thumb = thumb;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public VideoThumbnail getThumb() {
        // A null thumbnail is replaced by a new empty VideoThumbnail on each call, so callers
        // never get null, but its path is null and its sizes are 0.
        return thumb != null ? thumb : new VideoThumbnail();
    }

    /** in milliseconds */
    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }
}
