/*
 * Contract for reading remote configuration values and feature flags, adding diversions,
 * activation and a readiness callback.
 */
package com.daltedex.business.func.ezalter;

public interface EzalterManager {
    void init();
    void addDiversion(String diversion);
    String getConfig(String name, String def);
    boolean getBoolean(String name, boolean def);
    boolean isActive(String name);
    String getToken();

    interface EzalterReadyListener {
        void onReady();
    }
}
