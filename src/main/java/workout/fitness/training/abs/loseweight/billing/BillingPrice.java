/*
 * Wraps a display price string and splits it at its first digit into a currency prefix and a
 * numeric value.
 */
package workout.fitness.training.abs.loseweight.billing;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;

public class BillingPrice implements Serializable {
    public static final String PREFIX_US_DOLLAR = "US$";

    String mPriceStr;

    public BillingPrice(String priceStr) {
        mPriceStr = priceStr;
    }

    public float getPrice() {
        // For example, "US$4.99" has its first digit at index 3 and yields 4.99f. A string with no
        // digit, or one that fails parsing such as "1,99 €", yields 0.
        int firstDigit = indexOfFirstDigit();
        if (firstDigit >= 0 && !TextUtils.isEmpty(mPriceStr)) {
            try {
                return Float.parseFloat(mPriceStr.substring(firstDigit, mPriceStr.length()));
            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return 0f;
    }

    public String getPrefix() {
        int firstDigit = indexOfFirstDigit();
        // For "US$4.99" this returns "US$". With no digit, or with a null or empty string, it
        // returns an empty string.
        return firstDigit >= 0 ? mPriceStr.substring(0, firstDigit) : "";
    }

    private int indexOfFirstDigit() {
        // A null or empty string skips the scan and reports -1.
        if (!TextUtils.isEmpty(mPriceStr)) {
            for (int i = 0; i < mPriceStr.length(); i ++) {
                if (Character.isDigit(mPriceStr.charAt(i))) {
                    return i;
                }
            }
        }
        return -1;
    }
}
