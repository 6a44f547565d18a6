package com.daltedex.lamech.push;

/**
 * The channel a push token belongs to.
 */
public enum Channel {
    FCM
}
