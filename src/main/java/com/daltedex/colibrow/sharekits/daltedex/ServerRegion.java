package com.daltedex.colibrow.sharekits.daltedex;

import android.content.Context;

import com.daltedex.colibrow.sharekits.R;

/**
 * Server endpoints for each region, read from string resources.
 */
public enum ServerRegion implements RegionAddressProvider {
    /**
     * Code 0 is the "not yet detected" value in ServerRegionUtil.detectRegion, and getServerRegion
     * returns it for any code that matches no constant. Every lookup here reads the same USA
     * resources as GLOBAL, so an unmatched code still yields the GLOBAL addresses.
     */
    UNKNOWN(0) {
        // The display name comes from the same resource as the IME server address, here and in
        // every other constant.
        public String getDisplayName(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_usa_http) : "";
        }

        public String getImeServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_usa_http) : "";
        }

        // The Daltedex and IME server addresses share one resource, so both calls return the same
        // string.
        public String getDaltedexServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_usa_http) : "";
        }

        // Cloud input has its own resource, separate from the IME server URL.
        public String getCloudInputServerAddress(Context context) {
            return context != null ? context.getString(R.string.cloud_input_server_url_usa) : "";
        }

        public String getServerStaticAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_static_url_usa_http) : "";
        }

        @Override
        public String getImeDefaultCdnServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_default_cdn_url_usa) : "";
        }

        // Read through ServerRegionUtil.getCampaignUrl, which adds the prefix in the same way.
        @Override
        public String getCampaignAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_campaign_usa_http) : "";
        }
    },
    /**
     * Code 1 is where detectRegion ends when neither operator nor locale gives an answer. Both
     * detectors also return it for well-formed input that no regional list contains.
     */
    GLOBAL(1) {
        public String getDisplayName(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_usa_http) : "";
        }

        public String getImeServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_usa_http) : "";
        }

        public String getDaltedexServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_usa_http) : "";
        }

        public String getCloudInputServerAddress(Context context) {
            return context != null ? context.getString(R.string.cloud_input_server_url_usa) : "";
        }

        public String getServerStaticAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_static_url_usa_http) : "";
        }

        @Override
        public String getImeDefaultCdnServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_default_cdn_url_usa) : "";
        }

        @Override
        public String getCampaignAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_campaign_usa_http) : "";
        }
    },
    /**
     * Code 2, chosen for MCC 460 or a zh-CN locale. Its cloud input resource has no region suffix,
     * while the other constants use suffixed names.
     */
    CHINA(2) {
        public String getDisplayName(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_china_http) : "";
        }

        public String getImeServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_china_http) : "";
        }

        public String getDaltedexServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_china_http) : "";
        }

        public String getCloudInputServerAddress(Context context) {
            return context != null ? context.getString(R.string.cloud_input_server_url) : "";
        }

        public String getServerStaticAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_static_url_china_http) : "";
        }

        @Override
        public String getImeDefaultCdnServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_default_cdn_url_china) : "";
        }

        @Override
        public String getCampaignAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_campaign_china_http) : "";
        }
    },
    /**
     * Code 3, chosen when the MCC is in EUROPE_MCCS or the locale tag is in EUROPE_LANGUAGE_TAGS.
     */
    EU(3) {
        public String getDisplayName(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_eu_http) : "";
        }

        public String getImeServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_eu_http) : "";
        }

        public String getDaltedexServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_eu_http) : "";
        }

        public String getCloudInputServerAddress(Context context) {
            return context != null ? context.getString(R.string.cloud_input_server_url_eu) : "";
        }

        public String getServerStaticAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_static_url_eu_http) : "";
        }

        @Override
        public String getImeDefaultCdnServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_default_cdn_url_eu) : "";
        }

        @Override
        public String getCampaignAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_campaign_eu_http) : "";
        }
    },
    /**
     * Code 4, chosen from AP_MCCS or AP_LANGUAGE_TAGS.
     */
    AP(4) {
        public String getDisplayName(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_ap_http) : "";
        }

        public String getImeServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_ap_http) : "";
        }

        public String getDaltedexServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_ap_http) : "";
        }

        public String getCloudInputServerAddress(Context context) {
            return context != null ? context.getString(R.string.cloud_input_server_url_ap) : "";
        }

        public String getServerStaticAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_static_url_ap_http) : "";
        }

        @Override
        public String getImeDefaultCdnServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_default_cdn_url_ap) : "";
        }

        @Override
        public String getCampaignAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_campaign_ap_http) : "";
        }
    };

    /**
     * Codes run 0 to 4 in declaration order, and ServerRegionUtil caches and compares them. They
     * must stay distinct, because getServerRegion returns the first constant whose code matches,
     * and a duplicate would hide the later one.
     */
    private final int mRegion;

    ServerRegion(int region) {
        mRegion = region;
    }

    /**
     * ServerRegionUtil works with this int rather than with the constant, and turns it back into a
     * constant with getServerRegion.
     */
    public int getRegion() {
        return mRegion;
    }

}
