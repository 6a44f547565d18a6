package com.daltedex.tark.privacy.region;

/**
 * A country as the privacy region detection sees it: its mobile country codes and ISO country code.
 */
public interface CountryRegion {
    String[] getMccs();

    String getCountryCode();
}
