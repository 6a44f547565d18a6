package com.daltedex.veeu.bussiness.upload;

/**
 * A video post being sent: its title, tag, the local video and when it was made.
 */
public class PostDraft {
    private String title;
    private String tag;
    private VideoItem videoItem;
    private long createTime;

    public PostDraft(String title, String tag, VideoItem videoItem, long createTime) {
        this.title = title;
        this.tag = tag;
        this.videoItem = videoItem;
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public long getCreateTime() {
        return createTime;
    }
}
