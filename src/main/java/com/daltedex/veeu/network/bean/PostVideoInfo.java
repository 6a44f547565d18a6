/*
 * Describes a video to publish: a title, video and cover URLs, a channel id, a duration and a
 * ratio list, each with a plain getter and setter and no checks.
 */
package com.daltedex.veeu.network.bean;

/**
 * Body of POST docs: an uploaded video.
 */
public class PostVideoInfo {
    private String title;
    private String video_url;
    private String cover_img_url;
    private String channel_id;
    /**
     * A primitive int, so it reads 0 when never set; this class does not fix its unit.
     */
    private int duration;
    /**
     * The setter stores the list reference it is given, so later changes to that list show through
     * here.
     */
    private java.util.List<Integer> video_ratio;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public java.util.List<Integer> getVideo_ratio() {
        return video_ratio;
    }

    public void setVideo_ratio(java.util.List<Integer> video_ratio) {
        this.video_ratio = video_ratio;
    }
}
