/*
 * Singleton ad service. Loading initialises the AW SDK with the local config and event reporter,
 * and showing starts the SDK against the application.
 */
package com.daltedex.business.func.ads;

import com.daltedex.business.bbase;
import com.gbmx.aw.AwSdk;

public class AdManager implements AdService {
    private static AdService instance;
    private static final Object lock = new Object();

    private AdService.Renderer renderer;

    private AdManager() {
    }

    /**
     * Creates the single instance under a double-checked lock and registers it with the base
     * registry on every call, so repeated calls register the same instance again; nothing is
     * returned.
     */
    public static void getInstance() {
        // 单例模式, 初始化instance，并将instance注册到base
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        bbase.Registry.register(instance);
    }

    @Override
    public void load() {
        AwSdk.getInstance().init(new AdSdkConfig(), new AdEventReporter());
        // SDK debug mode follows the base debug flag and is applied right after init.
        AwSdk.getInstance().setDebug(bbase.isDebug());
    }

    @Override
    public void show() {
        AwSdk.getInstance().start(bbase.app());
    }

    @Override
    public Renderer getRenderer() {
        return renderer;
    }
}
