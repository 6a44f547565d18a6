/*
 * Holds the logged in user: an access token and a nested UserData with id, nickname, picture url,
 * gender and fan and follow counts. It has only getters and setters, plus a toString on UserData.
 */
package com.daltedex.veeu.network.bean;

/**
 * The logged in user (answer of POST me, kept as HOST_USER_INFO).
 */
public class HostUserInfo {
    /**
     * Lives in the outer class, so UserData.toString cannot print it.
     */
    private String access_token;
    private UserData user;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public UserData getUser() {
        return user;
    }

    public void setUser(UserData user) {
        this.user = user;
    }

    public static class UserData {
        private String user_id;
        private String nickname;
        private String profile_picture_url;
        /**
         * A String, so any value is stored as given.
         */
        private String gender;
        /**
         * The counts stay 0 if never set.
         */
        private int fan_count;
        private int follow_count;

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

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public int getFan_count() {
            return fan_count;
        }

        public void setFan_count(int fan_count) {
            this.fan_count = fan_count;
        }

        public int getFollow_count() {
            return follow_count;
        }

        public void setFollow_count(int follow_count) {
            this.follow_count = follow_count;
        }

        @Override
        public String toString() {
            // Prints only the id, nickname and picture url; gender and the counts are left out,
            // and null fields print as null.
            return "UserData{user_id='" + user_id + "', nickname='" + nickname + "', profile_picture_url='" + profile_picture_url + "'}";
        }
    }
}
