/*
 * Accepts the list of routes that deep links are matched against.
 */
package com.daltedex.business.func.firebase.dynamiclink;

import java.util.List;

public interface RouteRegistry {
    void setRoutes(List<Route> routes);
}
