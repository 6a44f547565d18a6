/*
 * Receives page lifecycle and click notifications; each page is identified by name. The show and
 * hide events have a full form, which takes a referrer, extra data and a tag, and a simple form
 * that takes only the page. Defaults lets a caller drop any of the optional arguments to null with
 * a bitmask.
 */
package com.daltedex.matrix.tracer.core;

public interface PageEventListener {
    void onClick(String page, String elementId, String elementName);

    void onPageFinish(String page);

    void onPageHide(String page, String referrer, String extra, String tag);

    void onPageHideSimple(String page);

    void onPageShow(String page, String referrer, String extra, String tag);

    void onPageShowSimple(String page);

    void onPageStart(String page);

    /**
     * Callers of the default-argument forms; each set bit in the mask replaces that argument with null.
     */
    final class Defaults {
        /**
         * The page is always passed as given, and bit 1 is never checked. For example, a mask of 6
         * nulls the referrer (bit 2) and the extra (bit 4) but keeps the tag. A non-null
         * superMarker throws before the listener is called.
         */
        public static void onPageShowDefault(PageEventListener listener, String page, String referrer, String extra, String tag, int mask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onPageShow");
            }
            listener.onPageShow(page, (mask & 2) != 0 ? null : referrer, (mask & 4) != 0 ? null : extra,
                    (mask & 8) != 0 ? null : tag);
        }

        /**
         * Uses the same mask layout as onPageShowDefault: 2 for referrer, 4 for extra and 8 for
         * tag. A mask of 8 passes the referrer and extra unchanged and sends a null tag.
         */
        public static void onPageHideDefault(PageEventListener listener, String page, String referrer, String extra, String tag, int mask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onPageHide");
            }
            listener.onPageHide(page, (mask & 2) != 0 ? null : referrer, (mask & 4) != 0 ? null : extra,
                    (mask & 8) != 0 ? null : tag);
        }
    }
}
