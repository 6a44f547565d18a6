/*
 * Reads a text file from the app's assets into one string. Any exception while opening or reading
 * is printed, and the method then returns null.
 */
package com.daltedex.veeu.util;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class AssetUtils {

    /**
     * Lines are joined with no separator, so an asset holding "a", a line break and "b" comes back
     * as "ab". Both readers are closed in the finally block, and an error while closing is only
     * printed.
     */
    public static String readAssetText(Context context, String fileName) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
            return result;
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                inputReader.close();
                bufReader.close();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }
}
