/*
 * Throws NullPointerException with the message on null, else returns the reference unchanged.
 */
package com.daltedex.business.utils;

public class Preconditions {

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
