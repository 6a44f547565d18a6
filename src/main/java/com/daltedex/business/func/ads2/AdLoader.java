/*
 * Contract for an ad source that is prepared with load() and presented with show().
 */
package com.daltedex.business.func.ads2;

public interface AdLoader {
    void load();
    void show();
}
