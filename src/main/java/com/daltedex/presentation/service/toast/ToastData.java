package com.daltedex.presentation.service.toast;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A toast as the presentation server sends it, with what became of it on the device.
 * JSON: {"id", "type": "statusbar"|"dummy", "title", "content", "icon_url", "show_logo", "clearable",
 * "expire_time" (ms, 0: never), "conditions": [{"key", "type": "bool"|"int"|"long"|"string"|"package", "value"}],
 * "action": {...}}.
 */
public class ToastData {
    public static final String TYPE_STATUSBAR = "statusbar";
    public static final String TYPE_DUMMY = "dummy";

    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public String type;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("show_logo")
    public boolean showLogo;
    @SerializedName("clearable")
    public boolean clearable = true;
    @SerializedName("expire_time")
    public long expireTime;
    @SerializedName("conditions")
    public List<Condition> conditions;
    @SerializedName("action")
    public ToastAction action;

    /* on the device */
    @SerializedName("icon_path")
    public String iconPath;
    @SerializedName("shown")
    public boolean shown;
    @SerializedName("closed")
    public boolean closed;

    public boolean isExpired(long now) {
        return expireTime > 0 && now > expireTime;
    }

    public boolean isAlive(long now) {
        return !closed && !isExpired(now);
    }

    /**
     * A setting of the app the toast needs: "bool", "int", "long" or "string" settings must equal the value;
     * "package": the package named by the key must be installed (in the version the value names, if any).
     */
    public static class Condition {
        @SerializedName("key")
        public String key;
        @SerializedName("type")
        public String type;
        @SerializedName("value")
        public String value;
    }

    /**
     * What a click on the toast does. type: "url" (open in the app), "package" (launch, else download),
     * "download" (confirm, then open download_url), "setting" (change the app setting), "handler" (the app
     * handles the key), "none". With confirm_text the user confirms first.
     */
    public static class ToastAction {
        @SerializedName("type")
        public String type;
        @SerializedName("url")
        public String url;
        @SerializedName("title")
        public String title;
        @SerializedName("package_name")
        public String packageName;
        @SerializedName("class_name")
        public String className;
        @SerializedName("download_url")
        public String downloadUrl;
        @SerializedName("confirm_text")
        public String confirmText;
        @SerializedName("key")
        public String key;
        @SerializedName("value_type")
        public String valueType;
        @SerializedName("value")
        public String value;
    }
}
