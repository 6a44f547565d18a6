package com.daltedex.matrix.tracer.data;

/**
 * How the app came to the foreground: launched from its icon, or resumed from the background.
 */
public enum Origin {
    ICON_LAUNCH, RESUME
}
