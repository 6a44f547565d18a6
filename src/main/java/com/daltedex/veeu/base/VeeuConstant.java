/*
 * Shared SDK constants and mutable global flags. They include a map from content-type name to
 * numeric id, login and feed type enums whose toString gives the wire string, and the JSON media
 * type.
 */
package com.daltedex.veeu.base;

import java.util.HashMap;

import okhttp3.MediaType;

public class VeeuConstant {

    public static HashMap<String, Integer> contentTypeIds = new HashMap<>();

    static {
        contentTypeIds.put("single_image_news", 7);
        contentTypeIds.put("three_image_news", 8);
        contentTypeIds.put("short_video", 9);
        contentTypeIds.put("single_image_quiz", 20);
        // HashMap accepts a null key, so a lookup with a null type name yields 9, the same id as
        // short_video.
        contentTypeIds.put(null, 9);
    }


    public enum LoginType {
        FACEBOOK("com.daltedex.oauth2.facebook"),
        GOOGLE("com.daltedex.oauth2.google");
        private String name;

        LoginType(String typeName) {
            name = typeName;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Several constants share a string, so toString alone cannot tell them apart. COMMUNITY and
     * CHANNEL both give "channel", RELATED_CHANNEL and RELATED_BANNER give "related&channel", and
     * CHANNEL_PUSH and COMMUNITY_PUSH give "channel&push".
     */
    public enum FeedsType {

        FOLLOWING("following"),
        USER("user"),
        COMMUNITY("channel"),
        CHANNEL("channel"),
        FOR_YOU("foryou"),
        RELATED_FOR_YOU("related&foryou"),
        RELATED_CHANNEL("related&channel"),
        RELATED_BANNER("related&channel"),
        RELATED_COMMENTS("related&comments"),
        RELATED_PUSH("related&push"),
        RELATED_REWARD("related&reward"),
        CHANNEL_PUSH("channel&push"),
        COMMUNITY_PUSH("channel&push"),
        HOT("top"),
        BANNER("banner"),
        COMMENT("comment");

        private String name;

        FeedsType(String typeName) {
            name = typeName;
        }

        public String toString() {
            return name;
        }
    }

    public static boolean enabled = false;

    public static boolean loggingEnabled = false;

    public static String baseUrl = "https://staging.example";

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

}
