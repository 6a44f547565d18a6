/*
 * Extends BaseTaskBean with an Extra object holding two strings, activity and banner_url. The
 * accessors only store and return values, so extra and both of its strings stay null until they
 * are set.
 */
package com.daltedex.veeu.network.bean;

/**
 * Invite-friends task of a campaign (extra.activity names it).
 */
public class HotInviteFriendTaskBean extends BaseTaskBean {
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public static class Extra {
        private String activity;
        private String banner_url;

        public String getActivity() {
            return activity;
        }

        public void setActivity(String activity) {
            this.activity = activity;
        }

        public String getBanner_url() {
            return banner_url;
        }

        public void setBanner_url(String banner_url) {
            this.banner_url = banner_url;
        }

    }
}
