package com.daltedex.matrix.tracer.data;

/**
 * The kind of a trace event.
 */
public enum Type {
    EVENT, PAGE
}
