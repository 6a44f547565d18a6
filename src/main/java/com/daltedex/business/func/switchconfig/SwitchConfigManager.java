/*
 * Contract for a store of on/off switches by type that loads a cached config, fetches fresh ones
 * and notifies listeners.
 */
package com.daltedex.business.func.switchconfig;

/**
 * 功能开关后，配置功能。页面某些区域的显示，拉取聚合接口
 */

public interface SwitchConfigManager {

    boolean isSwitchOn(String type, boolean defaultState);

    Boolean getSwitchState(String type);

    void init();

    void addListener(SwitchConfigManagerImpl.OnConfigUpdateListener listener);

    public void requestConfig();
}
