package com.daltedex.matrix.tracer.data;

/**
 * Where the user went from the last page of a trace: the app closed, paused, or another page.
 */
public enum Target {
    CLOSE, PAUSE, PAGE_TRANSFOR
}
