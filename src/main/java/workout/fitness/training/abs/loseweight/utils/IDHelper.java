/*
 * Looks up resource ids by name for layouts, views, drawables, attributes, strings and raw files,
 * each method forwarding to the matching getter of the ResourceHelper instance obtained for the
 * given context. Any handling of unknown names is decided by ResourceHelper.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.content.Context;

public class IDHelper {
    public static int getLayout(Context context, String name) {
        return ResourceHelper.getInstance(context).getLayoutId(name);
    }
    public static int getViewID(Context context, String name) {
        return ResourceHelper.getInstance(context).getId(name);
    }
    public static int getDrawable(Context context, String name) {
        return ResourceHelper.getInstance(context).getDrawableId(name);
    }
    public static int getAttr(Context context, String name) {
        return ResourceHelper.getInstance(context).getAttrId(name);
    }

    public static int getString(Context context, String name) {
        return ResourceHelper.getInstance(context).getStringId(name);
    }

    public static int getRaw(Context context, String name) {
        return ResourceHelper.getInstance(context).getRawId(name);
    }
}
