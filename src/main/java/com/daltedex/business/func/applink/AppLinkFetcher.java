/*
 * Single entry point for starting a deferred app link lookup.
 */
package com.daltedex.business.func.applink;

public interface AppLinkFetcher {
    void fetch();
}
