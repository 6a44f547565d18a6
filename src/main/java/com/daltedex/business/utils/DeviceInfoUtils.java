package com.daltedex.business.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device's model, locale and mobile operator.
 */
public class DeviceInfoUtils {

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * @return the country of the SIM, else of the locale, in upper case
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephony = getTelephony(context);
        String country = telephony != null ? telephony.getSimCountryIso() : null;
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    /**
     * @return the MCC and MNC of the SIM's operator (the start of its IMSI), or "" when there is no SIM
     */
    public static String getImsi(Context context) {
        return getMccMnc(context);
    }

    public static String getMccMnc(Context context) {
        TelephonyManager telephony = getTelephony(context);
        String operator = telephony != null ? telephony.getSimOperator() : null;
        return operator == null ? "" : operator;
    }

    public static String getMcc(Context context) {
        String mccMnc = getMccMnc(context);
        return mccMnc.length() >= 3 ? mccMnc.substring(0, 3) : "";
    }

    public static String getMobileNetworkCode(Context context) {
        String mccMnc = getMccMnc(context);
        return mccMnc.length() > 3 ? mccMnc.substring(3) : "";
    }

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
