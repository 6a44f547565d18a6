package com.daltedex.veeu.util;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Coin amounts as shown to the user, with grouping separators.
 */
public class CoinFormatter {

    public static String format(long coins) {
        return NumberFormat.getIntegerInstance(Locale.getDefault()).format(coins);
    }
}
