/*
 * Holds three lists of BannerItem, one each for the discover, message and task places; each item
 * carries an index, title, image, link and a start and end time. The getters are camelCase while
 * the setters keep the snake_case field names, so getDiscoverBanner and setDiscover_banner work on
 * the same field. Every list is null until set.
 */
package com.daltedex.veeu.network.bean;

import java.util.List;

/**
 * Promotion banners config.
 */
public class PromoResponse {
    private List<BannerItem> discover_banner;
    private List<BannerItem> message_banner;
    private List<BannerItem> task_banner;

    public List<BannerItem> getDiscoverBanner() {
        return discover_banner;
    }

    public void setDiscover_banner(List<BannerItem> discover_banner) {
        this.discover_banner = discover_banner;
    }

    public List<BannerItem> getMessageBanner() {
        return message_banner;
    }

    public void setMessage_banner(List<BannerItem> message_banner) {
        this.message_banner = message_banner;
    }

    public List<BannerItem> getTaskBanner() {
        return task_banner;
    }

    public void setTask_banner(List<BannerItem> task_banner) {
        this.task_banner = task_banner;
    }

    public static class BannerItem {
        /**
         * Stored as given; the lists are not sorted or filtered by index here.
         */
        private int index;
        private String title;
        private String image;
        private String link;
        /**
         * This class does not compare startTime and endTime with the clock or with each other;
         * both longs read 0 until set, and no unit is fixed here.
         */
        private long startTime;
        private long endTime;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

    }
}
