/*
 * Pairs a deep link path, matched without its leading slash, with the activity class that a
 * matching link starts.
 */
package com.daltedex.business.func.firebase.dynamiclink;

public class Route {

    private String path;
    private Class targetClass;

    public Route(String path, Class targetClass) {
        this.path = path;
        this.targetClass = targetClass;
    }

    public String getPath() {
        return path;
    }

    public Class getTargetClass() {
        return targetClass;
    }
}
