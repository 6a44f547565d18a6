package com.daltedex.veeu;

/**
 * The sdk's settings read from assets/feeds_config.json.
 */
public class BiuConfig {
    private String app_theme;
    private String channels_name;
    private String news_detail_style;
    private boolean auto_play;
    private boolean mute;
    private BiuConfigMaterial[] material;

    /** name of the style that themes the sdk's pages; empty for the default theme */
    public String getApp_theme() {
        return app_theme;
    }

    /** app name under which the server keeps the channels (app/{name}/main_channels) */
    public String getChannels_name() {
        return channels_name;
    }

    /** style parameter appended to news detail urls */
    public String getNews_detail_style() {
        return news_detail_style;
    }

    public boolean isAuto_play() {
        return auto_play;
    }

    public boolean isMute() {
        return mute;
    }

    /** the ad placements: preference key and ad id */
    public BiuConfigMaterial[] getMaterial() {
        return material;
    }
}
