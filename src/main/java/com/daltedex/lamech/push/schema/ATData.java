/*
 * Gson models for the push data schemas, read from a push's "data" JSON. Every getter returns a
 * value even when its field is absent: strings come back as "", objects as new empty instances,
 * and enums as a default. The has methods tell a caller whether a field was actually given. An
 * empty default object is created fresh on each call and never stored, so changing it does not
 * change the push.
 */
package com.daltedex.lamech.push.schema;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The schemas of push data the app understands. Like protocol messages, a getter never answers null:
 * an absent part is an empty one, and has...() tells whether it was given.
 */
public final class ATData {

    /**
     * Never instantiated; ATData only groups the nested schema classes.
     */
    private ATData() {
    }

    /**
     * A recommendation push for Android: a notification, the custom data of the app (action, display rules,
     * content) and its config, with variants for other languages.
     */
    public static class RecommendAndroidPushSchemaV1 {
        /**
         * Matches the "schema" string of a push whose "data" is read as this class.
         */
        public static final String NAME = "RecommendAndroidPushSchemaV1";

        @SerializedName("notification")
        private AndroidNotification notification;
        @SerializedName("data")
        private AndroidCustomData data;
        @SerializedName("config")
        private AndroidConfig config;
        /**
         * Holds per-language variants; each variant carries its own language code beside the same
         * three parts.
         */
        @SerializedName("locale_diff")
        private List<LegacySchema> localeDiff;

        /**
         * Only a null check, so a present but empty notification object still counts as given.
         */
        public boolean hasNotification() {
            return notification != null;
        }

        public AndroidNotification getNotification() {
            return notification != null ? notification : new AndroidNotification();
        }

        public AndroidCustomData getData() {
            return data != null ? data : new AndroidCustomData();
        }

        public AndroidConfig getConfig() {
            return config != null ? config : new AndroidConfig();
        }

        /**
         * A missing list comes back as a new empty ArrayList, so callers can iterate without a
         * null check.
         */
        public List<LegacySchema> getLocaleDiffList() {
            return localeDiff != null ? localeDiff : new ArrayList<LegacySchema>();
        }

        /**
         * Uses getNotification, so a push without a notification prints an empty title instead of
         * failing.
         */
        @Override
        public String toString() {
            return NAME + "{" + getNotification().getTitle() + "}";
        }

        /**
         * The push for one language ("en", "pt-br").
         */
        public static class LegacySchema {
            @SerializedName("language")
            private String language;
            @SerializedName("notification")
            private AndroidNotification notification;
            @SerializedName("data")
            private AndroidCustomData data;
            @SerializedName("config")
            private AndroidConfig config;

            public String getLanguage() {
                // Absent language gives "", which is not a real language code and so cannot be
                // confused with one.
                return language != null ? language : "";
            }

            public AndroidNotification getNotification() {
                return notification != null ? notification : new AndroidNotification();
            }

            public AndroidCustomData getData() {
                return data != null ? data : new AndroidCustomData();
            }

            public AndroidConfig getConfig() {
                return config != null ? config : new AndroidConfig();
            }
        }
    }

    public static class AndroidNotification {
        @SerializedName("title")
        private String title;
        @SerializedName("body")
        private String body;
        @SerializedName("sound")
        private String sound;
        @SerializedName("icon")
        private String icon;
        @SerializedName("color")
        private String color;

        public String getTitle() {
            return title != null ? title : "";
        }

        public String getBody() {
            return body != null ? body : "";
        }

        public String getSound() {
            return sound != null ? sound : "";
        }

        /**
         * TextUtils.isEmpty treats both null and "" as absent, unlike hasNotification, which only
         * checks for null.
         */
        public boolean hasIcon() {
            return !TextUtils.isEmpty(icon);
        }

        public String getIcon() {
            return icon != null ? icon : "";
        }

        public String getColor() {
            return color != null ? color : "";
        }
    }

    public static class AndroidConfig {
        /**
         * Gson matches enum constants by name, so "HIGH" parses; an unknown name leaves this null,
         * and getPriority then reports DEFAULT.
         */
        @SerializedName("priority")
        private Priority priority;

        public boolean hasPriority() {
            return priority != null;
        }

        public Priority getPriority() {
            return priority != null ? priority : Priority.DEFAULT;
        }

        /**
         * The notification priority.
         */
        public enum Priority {
            /**
             * Each constant carries a number from -2 to 2, read through getNumber.
             */
            MIN(-2), LOW(-1), DEFAULT(0), HIGH(1), MAX(2);

            private final int number;

            Priority(int number) {
                this.number = number;
            }

            public int getNumber() {
                return number;
            }
        }
    }

    public static class AndroidCustomData {
        @SerializedName("action")
        private Action action;
        /**
         * A raw string passed through unparsed; hasExtension treats an empty string as not given.
         */
        @SerializedName("extension")
        private String extension;
        @SerializedName("show")
        private Show show;
        @SerializedName("content")
        private Content content;

        public boolean hasAction() {
            return action != null;
        }

        public Action getAction() {
            return action != null ? action : new Action();
        }

        public boolean hasExtension() {
            return !TextUtils.isEmpty(extension);
        }

        public String getExtension() {
            return extension != null ? extension : "";
        }

        public Show getShow() {
            return show != null ? show : new Show();
        }

        public Content getContent() {
            return content != null ? content : new Content();
        }

        /**
         * What a click on the push opens.
         */
        public static class Action {
            @SerializedName("action_type")
            private ActionType actionType;
            @SerializedName("action_url")
            private String actionUrl;

            /**
             * False both for an absent type and for an explicit UNSPECIFIED.
             */
            public boolean hasActionType() {
                return actionType != null && actionType != ActionType.UNSPECIFIED;
            }

            public ActionType getActionType() {
                return actionType != null ? actionType : ActionType.UNSPECIFIED;
            }

            public String getActionUrl() {
                return actionUrl != null ? actionUrl : "";
            }

            public enum ActionType {
                UNSPECIFIED(0), CUSTOM_TAB(1), WEBVIEW(2), DEEPLINK(3), STORE_LINK(4), PKG_NAME(5), BROWSER(6);

                private final int number;

                ActionType(int number) {
                    this.number = number;
                }

                public int getNumber() {
                    return number;
                }

                /**
                 * @return the action type of the number, or null when there is none
                 */
                public static ActionType forNumber(int number) {
                    for (ActionType type : values()) {
                        if (type.number == number) {
                            return type;
                        }
                    }
                    return null;
                }
            }
        }

        /**
         * When the push is shown and how.
         */
        public static class Show {
            /**
             * Primitive booleans, so an absent key reads as false.
             */
            @SerializedName("not_show_alive")
            private boolean notShowAlive;
            @SerializedName("only_show_icon")
            private boolean onlyShowIcon;

            /**
             * @return true when the push is not shown while the app is not alive
             */
            public boolean getNotShowAlive() {
                return notShowAlive;
            }

            public boolean getOnlyShowIcon() {
                return onlyShowIcon;
            }
        }

        public static class Content {
            @SerializedName("large_image")
            private String largeImage;

            /**
             * As with the icon, an empty URL counts as no large image.
             */
            public boolean hasLargeImage() {
                return !TextUtils.isEmpty(largeImage);
            }

            public String getLargeImage() {
                return largeImage != null ? largeImage : "";
            }
        }
    }
}
