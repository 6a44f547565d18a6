package com.daltedex.lamech.common;

/**
 * The user's country, as its two-letter abbreviation.
 */
public class Country {
    private final String abbrev;

    public Country(String abbrev) {
        this.abbrev = abbrev != null ? abbrev : "";
    }

    public String getAbbrev() {
        return abbrev;
    }
}
