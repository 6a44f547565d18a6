/*
 * Receives the route path and query parameters of each handled deep link.
 */
package com.daltedex.business.func.firebase.dynamiclink;

import java.util.Map;

public interface NavigationCallback {
    void onNavigate(String routePath, Map<String, String> extras);
}
