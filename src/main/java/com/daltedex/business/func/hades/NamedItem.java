/*
 * Contract for types that report a name as a string.
 */
package com.daltedex.business.func.hades;

public interface NamedItem {
    String name();
}
