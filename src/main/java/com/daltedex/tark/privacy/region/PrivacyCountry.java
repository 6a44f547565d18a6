/*
 * Lists the countries that privacy region detection can recognize. Each constant pairs mobile
 * country codes taken from MccCodes with a two-letter ISO 3166 country code. The constructor
 * stores both values, and the CountryRegion getters return them unchanged.
 */
package com.daltedex.tark.privacy.region;

import com.daltedex.tark.privacy.support.MccCodes;

public enum PrivacyCountry implements CountryRegion {
    China(MccCodes.mccChina, "CN"),
    United_States(MccCodes.mccUnitedStates, "US"),
    German(MccCodes.mccGermany, "DE"),
    Netherlands(MccCodes.mccNetherlands, "NL"),
    Belgium(MccCodes.mccBelgium, "BE"),
    Luxembourg(MccCodes.mccLuxembourg, "LU"),
    France(MccCodes.mccFrance, "FR"),
    Italy(MccCodes.mccItaly, "IT"),
    Denmark(MccCodes.mccDenmark, "DK"),
    United_Kingdom(MccCodes.mccUnitedKingdom, "GB"),
    Ireland(MccCodes.mccIreland, "IE"),
    Greece(MccCodes.mccGreece, "GR"),
    Spain(MccCodes.mccSpain, "ES"),
    Portugal(MccCodes.mccPortugal, "PT"),
    Sweden(MccCodes.mccSweden, "SE"),
    Finland(MccCodes.mccFinland, "FI"),
    Austria(MccCodes.mccAustria, "AT"),
    Cyprus(MccCodes.mccCyprus, "CY"),
    Estonia(MccCodes.mccEstonia, "EE"),
    Latvia(MccCodes.mccLatvia, "LV"),
    Lithuania(MccCodes.mccLithuania, "LT"),
    Poland(MccCodes.mccPoland, "PL"),
    Czech_Republic(MccCodes.mccCzechRepublic, "CZ"),
    Slovakia(MccCodes.mccSlovakia, "SK"),
    Slovenia(MccCodes.mccSlovenia, "SI"),
    Hungary(MccCodes.mccHungary, "HU"),
    Malta(MccCodes.mccMalta, "MT"),
    Romania(MccCodes.mccRomania, "RO"),
    Bulgaria(MccCodes.mccBulgaria, "BG"),
    Croatia(MccCodes.mccCroatia, "HR"),
    Iceland(MccCodes.mccIceland, "IS"),
    Liechtenstein(MccCodes.mccLiechtenstein, "LI"),
    Norway(MccCodes.mccNorway, "NO"),
    Switzerland(MccCodes.mccSwitzerland, "CH");

    private final String[] mccs;
    private final String countryCode;

    PrivacyCountry(String[] mccs, String countryCode) {
        this.mccs = mccs;
        this.countryCode = countryCode;
    }

    @Override
    public String[] getMccs() {
        return mccs;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }
}
