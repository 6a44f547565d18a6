/*
 * Holds a thumbnail's path, width and height; the no-argument constructor leaves the path null and
 * both sizes 0, the form VideoItem.getThumb returns when it has no thumbnail.
 */
package com.daltedex.veeu.bussiness.upload;

/**
 * Thumbnail of a local video, as the media store gives it.
 */
public class VideoThumbnail {
    private String thumbPath;
    private int width;
    private int height;

    public VideoThumbnail() {
    }

    public VideoThumbnail(String thumbPath, int width, int height) {
        this.thumbPath = thumbPath;
        this.width = width;
        this.height = height;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
