/*
 * Looks up resources by name at run time and joins string resources. Name lookups use
 * getIdentifier in the app's own package and return 0 when no resource matches; getRawResourceUri
 * builds an android.resource URI for a raw file.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.util;

import android.content.Context;
import android.net.Uri;

public class ResourceUtil {
    public static String getStrings(Context context, int... ids) {
        StringBuilder sb = new StringBuilder();
        // The strings are joined with no separator; null or empty ids give an empty string.
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                sb.append(context.getResources().getString(ids[i]));
            }
        }
        return sb.toString();
    }


    @Deprecated
    public static int findIdResource(Context context, String name) {
        return getIdResource(context, name);
    }

    public static int getIdResource(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public static int getDrawableResource(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }

    public static int getStringResource(Context context, String name) {
        return getResourceId(context, "string", name);
    }

    private static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static Uri getRawResourceUri(Context context, String name) {
        String appPkgPrefix = context.getPackageName() + "/";
        String formatName = "android.resource://" + appPkgPrefix + "raw/" + name;
        return Uri.parse(formatName);
    }

}
