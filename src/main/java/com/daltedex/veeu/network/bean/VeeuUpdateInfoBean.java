/*
 * Describes an available update: an int version, a version name, a url, a description and a force
 * flag.
 */
package com.daltedex.veeu.network.bean;

/**
 * Answer of GET config/update.
 */
public class VeeuUpdateInfoBean {
    /**
     * Kept apart from version_name; this class never compares it with the running app's version.
     */
    private int version;
    private String version_name;
    private String url;
    private String description;
    /**
     * A primitive boolean, so it reads false when never set.
     */
    private boolean force;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
