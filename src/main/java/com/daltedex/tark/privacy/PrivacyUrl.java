package com.daltedex.tark.privacy;

/**
 * The address of a policy page for each privacy region (see PrivacyCountryRegions).
 */
public interface PrivacyUrl {
    String getCN();

    String getUS();

    String getEEA();

    String getOther();
}
