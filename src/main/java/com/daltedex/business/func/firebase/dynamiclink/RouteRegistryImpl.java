/*
 * Holds the route list and navigation callback that the deep link classes read, as a lazily
 * created singleton registered with bbase.managers. The instance stays null until register runs,
 * and IntentUriHandler treats that as uninitialised.
 */
package com.daltedex.business.func.firebase.dynamiclink;

import com.daltedex.business.bbase;

import java.util.List;

public class RouteRegistryImpl implements RouteRegistry {
    static RouteRegistryImpl instance;
    public static final Object LOCK = new Object();

    private List<Route> routes;
    private NavigationCallback callback;

    private RouteRegistryImpl() {
    }

    public static void register() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RouteRegistryImpl();
                }
            }
        }
        bbase.managers.register(instance);
    }

    @Override
    public void setRoutes(List<Route> routes) {
        // The list is kept by reference, so later changes made through the caller's list affect
        // matching.
        this.routes = routes;
    }

    List<Route> getRoutes() {
        return this.routes;
    }

    NavigationCallback getCallback() {
        return callback;

    }
}
