/*
 * Carries one task commit: a locale, a timezone, a task name, an extra string and a latitude and
 * longitude. All six are set together by the single constructor and can be changed later through
 * the setters.
 */
package com.daltedex.veeu.network.bean;

/**
 * Body of POST incentive/tasks: the task to commit, with the user's locale, timezone and last known location.
 */
public class TaskCommitInfo {
    /**
     * No no-argument constructor exists, so every instance needs all six arguments; any of them
     * may be null.
     */
    public TaskCommitInfo(String locale, String timezone, String task_name, String extra, Float latitude, Float longitude) {
        this.locale = locale;
        this.timezone = timezone;
        this.task_name = task_name;
        this.extra = extra;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private String locale;
    private String timezone;
    private String task_name;
    /**
     * extra is a plain string here, unlike the Extra objects that the task beans declare.
     */
    private String extra;
    /**
     * Boxed Float rather than float, so both coordinates can be null; a primitive field would hold
     * 0 instead, which is a valid coordinate.
     */
    private Float latitude;
    private Float longitude;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }
}
