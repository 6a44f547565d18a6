package com.daltedex.tark.serverlocating;

/**
 * Implemented by every ServerRegion constant. Addresses carry no scheme;
 * ServerLocator.getUrlPrefix supplies it.
 */
public interface ServerAddressProvider {
    String getServerAddress();

    String getCDNServerAddress();
}
