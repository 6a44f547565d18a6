/*
 * Lists mobile country codes, the three-digit prefix of a network operator code, for China, the
 * United States and 32 European countries. They are kept as strings so they compare directly with
 * the three-character prefix returned by RegionDetector.getMobileNetworkCode; for example,
 * operator 26201 gives 262, the Germany entry.
 */
package com.daltedex.tark.privacy.support;

public class MccCodes {

    /**
     * A country with more than one code lists each one, so a match must be checked against every
     * element, not only the first.
     */
    public static final String[] mccChina = new String[]{"460", "461"};
    public static final String[] mccUnitedStates = new String[]{"310", "311", "312", "313", "314", "315", "316"};
    public static final String[] mccGermany = new String[]{"262"};
    public static final String[] mccNetherlands = new String[]{"204"};
    public static final String[] mccBelgium = new String[]{"206"};
    public static final String[] mccLuxembourg = new String[]{"270"};
    public static final String[] mccFrance = new String[]{"208"};
    public static final String[] mccItaly = new String[]{"222"};
    public static final String[] mccDenmark = new String[]{"238"};
    /**
     * The United Kingdom has two codes; the European arrays run in the same order as
     * CountryGroups.europeanRegions.
     */
    public static final String[] mccUnitedKingdom = new String[]{"234", "235"};
    public static final String[] mccIreland = new String[]{"272"};
    public static final String[] mccGreece = new String[]{"202"};
    public static final String[] mccSpain = new String[]{"214"};
    public static final String[] mccPortugal = new String[]{"268"};
    public static final String[] mccSweden = new String[]{"240"};
    public static final String[] mccFinland = new String[]{"244"};
    public static final String[] mccAustria = new String[]{"232"};
    public static final String[] mccCyprus = new String[]{"280"};
    public static final String[] mccEstonia = new String[]{"248"};
    public static final String[] mccLatvia = new String[]{"247"};
    public static final String[] mccLithuania = new String[]{"246"};
    public static final String[] mccPoland = new String[]{"260"};
    public static final String[] mccCzechRepublic = new String[]{"230"};
    public static final String[] mccSlovakia = new String[]{"231"};
    public static final String[] mccSlovenia = new String[]{"293"};
    public static final String[] mccHungary = new String[]{"216"};
    public static final String[] mccMalta = new String[]{"278"};
    public static final String[] mccRomania = new String[]{"226"};
    public static final String[] mccBulgaria = new String[]{"284"};
    public static final String[] mccCroatia = new String[]{"219"};
    public static final String[] mccIceland = new String[]{"274"};
    public static final String[] mccLiechtenstein = new String[]{"295"};
    public static final String[] mccNorway = new String[]{"242"};
    public static final String[] mccSwitzerland = new String[]{"228"};
}
