/*
 * Wraps a list of CategoryBean.Category, reusing that type for each channel instead of declaring a
 * separate one; the list is null until set.
 */
package com.daltedex.veeu.network.bean;

import java.util.List;

/**
 * Answer of GET me/channels and users/{id}/channels.
 */
public class VeeuUserChannelListBean {
    private List<CategoryBean.Category> channels;

    public List<CategoryBean.Category> getChannels() {
        return channels;
    }

    public void setChannels(List<CategoryBean.Category> channels) {
        this.channels = channels;
    }
}
