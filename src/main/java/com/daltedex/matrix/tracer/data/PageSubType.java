/*
 * Sub-types a page record can carry; just full-screen pages.
 */
package com.daltedex.matrix.tracer.data;

public enum PageSubType {
    FULL_SCREEN_PAGE
}
