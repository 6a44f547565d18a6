/*
 * Routes an incoming deep link to a registered activity. The link path, minus its first character,
 * is matched against the routes in RouteRegistryImpl. Query parameters become intent extras and
 * are also passed to any navigation callback. Usage events record success or failure. With no
 * path, no routes, or no match that starts, the app's launch activity opens instead.
 */
package com.daltedex.business.func.firebase.dynamiclink;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DynamicLinkHandler {
    public static final String TAG = DynamicLinkHandler.class.getSimpleName();

    public void handleLink(Context context, Uri deepLink) {
        String path = deepLink.getPath();
        if (path == null || path.isEmpty()) {
            launchDefault(context);
            return;
        }
        // Drops the first character, normally "/", so "/settings" matches a route whose path is
        // "settings".
        String routePath = path.substring(1, path.length());
        Intent intent = new Intent();
        // NEW_TASK is required to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Set<String> queryKeys = deepLink.getQueryParameterNames();
        Map<String, String> params = new HashMap<>();
        // A repeated query key keeps only one value, since getQueryParameter returns the first
        // occurrence.
        for (String key : queryKeys) {
            String value = deepLink.getQueryParameter(key);
            params.put(key, value);
            intent.putExtra(key, value);
        }

        // The callback is notified before any route is tried, whether or not a route later
        // matches.
        if (RouteRegistryImpl.instance.getCallback() != null) {
            RouteRegistryImpl.instance.getCallback().onNavigate(routePath, params);
        }

        List<Route> routes = RouteRegistryImpl.instance.getRoutes();
        if (routes != null) {
            // Routes are checked in list order. If starting a match throws, the failure is
            // recorded and the loop continues with later routes before the default launch.
            for (Route route : routes) {
                if (routePath.equals(route.getPath())) {
                    intent.setClass(context, route.getTargetClass());
                    if (bbase.isDebug()) {
                        bbase.log(TAG, "start to " + route.getTargetClass());
                    }
                    try {
                        context.startActivity(intent);
                        bbase.getUsage().record("/B/dl_open_success", createParam("page", routePath));
                        return;
                    } catch (Exception e) {
                        bbase.getUsage().record("/B/dl_open_failed", createParam("reason", "no_page"));
                        e.printStackTrace();
                    }
                }
            }
        }
        launchDefault(context);
    }

    /**
     * The success event with page "launch" is recorded before the start attempt, so it is sent
     * even if starting throws; such exceptions are caught and printed.
     */
    private void launchDefault(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            bbase.getUsage().record("/B/dl_open_success", createParam("page", "launch"));
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Map<String, Object> createParam(String key, Object value) {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put(key, value);
        return attributes;
    }
}
