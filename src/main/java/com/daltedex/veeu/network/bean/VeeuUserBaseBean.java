/*
 * Holds a user's id, nickname and profile picture url as strings; VeeuNoteLikesListBean.Note
 * reuses it for its user field. Every field stays null until set.
 */
package com.daltedex.veeu.network.bean;

/**
 * A user as lists of followers and followings show it.
 */
public class VeeuUserBaseBean {
    private String user_id;
    private String nickname;
    private String profile_picture_url;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfile_picture_url() {
        return profile_picture_url;
    }

    public void setProfile_picture_url(String profile_picture_url) {
        this.profile_picture_url = profile_picture_url;
    }
}
