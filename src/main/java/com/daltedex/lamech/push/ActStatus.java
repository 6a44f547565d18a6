package com.daltedex.lamech.push;

/**
 * What the user did with a displayed push, and what it opened.
 */
public enum ActStatus {
    CLICK, CLEAN;

    public enum Info {
        CLICK_OPEN_URL, CLICK_OPEN_APP
    }
}
