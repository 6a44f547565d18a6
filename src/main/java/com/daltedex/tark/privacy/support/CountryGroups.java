/*
 * Holds fixed groups of CountryRegion values for region-based privacy rules: one for China, one
 * for the United States, and a European group of 32 entries.
 */
package com.daltedex.tark.privacy.support;

import com.daltedex.tark.privacy.region.CountryRegion;
import com.daltedex.tark.privacy.region.PrivacyCountry;

public class CountryGroups {
    public static final CountryRegion[] chinaRegions = {PrivacyCountry.China};
    public static final CountryRegion[] usRegions = {PrivacyCountry.United_States};
    /**
     * Entries follow the same order as the European lists in MccCodes; the array reference is
     * final, but its elements are shared by every caller.
     */
    public static final CountryRegion[] europeanRegions = {PrivacyCountry.German, PrivacyCountry.Netherlands, PrivacyCountry.Belgium,
            PrivacyCountry.Luxembourg, PrivacyCountry.France, PrivacyCountry.Italy, PrivacyCountry.Denmark,
            PrivacyCountry.United_Kingdom, PrivacyCountry.Ireland, PrivacyCountry.Greece, PrivacyCountry.Spain,
            PrivacyCountry.Portugal, PrivacyCountry.Sweden, PrivacyCountry.Finland, PrivacyCountry.Austria,
            PrivacyCountry.Cyprus, PrivacyCountry.Estonia, PrivacyCountry.Latvia, PrivacyCountry.Lithuania,
            PrivacyCountry.Poland, PrivacyCountry.Czech_Republic, PrivacyCountry.Slovakia, PrivacyCountry.Slovenia,
            PrivacyCountry.Hungary, PrivacyCountry.Malta, PrivacyCountry.Romania, PrivacyCountry.Bulgaria,
            PrivacyCountry.Croatia, PrivacyCountry.Iceland, PrivacyCountry.Liechtenstein, PrivacyCountry.Norway,
            PrivacyCountry.Switzerland};
}
