/*
 * Holds a list of Category entries. Each Category has an id, name, icon url, fan count and a list
 * of Channel children. Channel has no fan count or children, so the tree is only two levels deep.
 */
package com.daltedex.veeu.network.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of GET app/{app}/channels: the channel categories, each with its sub channels.
 */
public class CategoryBean {
    /**
     * Stays null until set; no empty list is made.
     */
    private ArrayList<Category> channels;

    public ArrayList<Category> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<Category> channels) {
        this.channels = channels;
    }

    /**
     * Public fields with no getters, read directly.
     */
    public static class Channel {
        public String channel_id;
        public String channel_name;
        public String channel_icon_url;
    }

    public static class Category {
        public String channel_id;
        public String channel_name;
        public String channel_icon_url;
        public int fan_count;
        /**
         * May be null; no default list is created.
         */
        public List<Channel> children;

        public String getChannel_id() {
            return channel_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public String getChannel_icon_url() {
            return channel_icon_url;
        }

        public int getFan_count() {
            return fan_count;
        }
    }
}
