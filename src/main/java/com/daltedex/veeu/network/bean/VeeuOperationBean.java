/*
 * Holds a list of Banners. Each entry has an id, a material type and URL, a display mode and a
 * url, all strings with plain accessors.
 */
package com.daltedex.veeu.network.bean;

import java.util.List;

/**
 * Answer of GET operation/banner/{position}.
 */
public class VeeuOperationBean {
    private List<Banners> banners;

    public List<Banners> getBanners() {
        return banners;
    }

    public void setBanners(List<Banners> banners) {
        this.banners = banners;
    }

    public static class Banners {
        private String banner_id;
        /**
         * material_type and display_mode are free strings, not enums, so any value can be stored
         * and none is checked here.
         */
        private String material_type;
        /**
         * material_url and url are separate fields, one for the banner's material and one named
         * url; neither is checked here.
         */
        private String material_url;
        private String display_mode;
        private String url;

        public String getBanner_id() {
            return banner_id;
        }

        public void setBanner_id(String banner_id) {
            this.banner_id = banner_id;
        }

        public String getMaterial_type() {
            return material_type;
        }

        public void setMaterial_type(String material_type) {
            this.material_type = material_type;
        }

        public String getMaterial_url() {
            return material_url;
        }

        public void setMaterial_url(String material_url) {
            this.material_url = material_url;
        }

        public String getDisplay_mode() {
            return display_mode;
        }

        public void setDisplay_mode(String display_mode) {
            this.display_mode = display_mode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
