/*
 * Holds a feature name and its value, both as strings, so a number or flag must be turned into
 * text before it is set.
 */
package com.daltedex.veeu.network.bean;

/**
 * Body of POST users/feature.
 */
public class UserFeatureInfo {
    private String feature;
    private String value;

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
