/*
 * Process-wide singleton that looks up this app's resource ids by name through
 * Resources.getIdentifier, each public getter fixing the resource type string.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.content.Context;

/**
 * 按名字查找本应用的资源 id
 */
public class ResourceHelper {
    private static ResourceHelper instance;

    private final Context context;

    private ResourceHelper(Context context) {
        // Holds the application context, so the singleton does not keep an Activity passed by the
        // first caller alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create one instance; the context of later calls is
     * ignored.
     */
    public static synchronized ResourceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceHelper(context);
        }
        return instance;
    }

    private int getIdentifier(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    public int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public int getAttrId(String name) {
        return getIdentifier(name, "attr");
    }

    public int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public int getRawId(String name) {
        return getIdentifier(name, "raw");
    }
}
