/*
 * Sub-types of trace events, written by name into trace records.
 */
package com.daltedex.matrix.tracer.data;

public enum EventSubType {
    CLICK, PAGE_SHOW, PAGE_HIDE, SESSION_START, SESSION_RESTART, SESSION_PAUSE, SESSION_END
}
