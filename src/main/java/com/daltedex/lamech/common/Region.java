package com.daltedex.lamech.common;

/**
 * The server region the app talks to.
 */
public enum Region {
    US, CN, EU, AP
}
