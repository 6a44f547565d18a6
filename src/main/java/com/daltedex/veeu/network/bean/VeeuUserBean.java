/*
 * Holds a user profile record: like, follow and fan counts and a follow flag, with the identity
 * fields kept in the nested User class. It has only getters, setters and toString, carries no
 * logic and is not Parcelable.
 */
package com.daltedex.veeu.network.bean;

public class VeeuUserBean {

    /**
     * This is VeeuUserBean.User, not VeeuPostBean.User. The two share a name, but this one has
     * eight fields and no Parcelable support.
     */
    private User user;
    private int like_count;
    private int follow_channel_count;
    private int follow_user_count;
    private int fan_count;
    /**
     * Read through isIf_follow. It is false until set.
     */
    private boolean if_follow;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getFollow_channel_count() {
        return follow_channel_count;
    }

    public void setFollow_channel_count(int follow_channel_count) {
        this.follow_channel_count = follow_channel_count;
    }

    public int getFollow_user_count() {
        return follow_user_count;
    }

    public void setFollow_user_count(int follow_user_count) {
        this.follow_user_count = follow_user_count;
    }

    public int getFan_count() {
        return fan_count;
    }

    public void setFan_count(int fan_count) {
        this.fan_count = fan_count;
    }

    public boolean isIf_follow() {
        return if_follow;
    }

    public void setIf_follow(boolean if_follow) {
        this.if_follow = if_follow;
    }

    @Override
    public String toString() {
        return "VeeuUserBean{" +
                "user=" + user +
                ", like_count=" + like_count +
                ", follow_channel_count=" + follow_channel_count +
                ", follow_user_count=" + follow_user_count +
                ", fan_count=" + fan_count +
                ", if_follow=" + if_follow +
                '}';
    }

    /**
     * A static nested class, so it can be created without a VeeuUserBean instance and is linked to
     * one only through setUser.
     */
    public static class User {
        private String user_id;
        private String nickname;
        private String gender;
        private String profile_picture_url;
        /**
         * Read through isIs_invited. It defaults to false when never set.
         */
        private boolean is_invited;
        private String invite_code;
        private String email;
        private boolean is_new_vip;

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

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getProfile_picture_url() {
            return profile_picture_url;
        }

        public void setProfile_picture_url(String profile_picture_url) {
            this.profile_picture_url = profile_picture_url;
        }

        public boolean isIs_invited() {
            return is_invited;
        }

        public void setIs_invited(boolean is_invited) {
            this.is_invited = is_invited;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public boolean is_new_vip() {
            return is_new_vip;
        }

        public void setIs_new_vip(boolean is_new_vip) {
            this.is_new_vip = is_new_vip;
        }

        @Override
        public String toString() {
            return "User{" +
                    "user_id='" + user_id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", gender='" + gender + '\'' +
                    ", profile_picture_url='" + profile_picture_url + '\'' +
                    ", is_invited=" + is_invited +
                    ", invite_code='" + invite_code + '\'' +
                    ", email='" + email + '\'' +
                    ", is_new_vip=" + is_new_vip +
                    '}';
        }
    }
}
