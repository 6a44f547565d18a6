/*
 * Caches Typefaces loaded from app assets in a static map keyed by asset path, so each font file
 * is read once per process.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class FontLoader {

    private static SimpleArrayMap<String, Typeface> typefaceMap = new SimpleArrayMap<>();

    public static Typeface getTypeface(Context context, String fontPath) {
        if (!typefaceMap.containsKey(fontPath)) {
            try {
                // A failed load stores nothing, so this call returns null and the next call for
                // the same path tries again.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
                typefaceMap.put(fontPath, typeface);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return typefaceMap.get(fontPath);
    }
}
