/*
 * Holds one name-value pair of strings, both null until set, read and written through plain
 * getters and setters.
 */
package com.daltedex.eden;

/**
 * An extra parameter of the activation request.
 */
public class Param {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
