/*
 * Holds one promotional banner's id, title, image, link and start and end times. The class has no
 * setters, so values come in only through the nested Builder. PromoInfoHelper fills a Builder from
 * each fetched banner item and calls build, and callers read back only the image and link.
 */
package com.daltedex.veeu.main.message.elements;

public class PromoBanner {

    private int id;
    private String title;
    private String image;
    private String link;
    private long startTime;
    private long endTime;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    /**
     * Each setter stores its value and returns the same Builder, so calls can be chained; any
     * field never set stays 0 or null.
     */
    public static class Builder {
        private int id;
        private String title;
        private String image;
        private String link;
        private long startTime;
        private long endTime;

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        /**
         * Copies the Builder's current values into a new PromoBanner on each call, so one Builder
         * can produce several banners that don't share state.
         */
        public PromoBanner build() {
            PromoBanner promoBanner = new PromoBanner();
            promoBanner.id = this.id;
            promoBanner.title = this.title;
            promoBanner.image = this.image;
            promoBanner.link = this.link;
            promoBanner.startTime = this.startTime;
            promoBanner.endTime = this.endTime;
            return promoBanner;
        }
    }
}
