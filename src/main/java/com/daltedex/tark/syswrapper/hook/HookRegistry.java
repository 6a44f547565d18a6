package com.daltedex.tark.syswrapper.hook;

import android.content.Context;

import com.daltedex.tark.syswrapper.installer.PackageManagerInstaller;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class HookRegistry {

    /**
     * Process-wide singleton that runs every installer listed in getHooks.
     */
    private static final HookRegistry INSTANCE = new HookRegistry();

    public static HookRegistry getInstance() {
        return INSTANCE;
    }

    private HookRegistry() {

    }

    public void installHooks(Context context) {

        HookInstaller[] installers = getHooks();

        for (HookInstaller i : installers) {
            try {
                i.install(context);
            } catch (Throwable e) {
                // A failing installer is only logged, so the remaining ones still install.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 注册要hook的接口
     */
    public HookInstaller[] getHooks() {
        // Builds fresh installer instances on each call; new installers are added to this array.
        return new HookInstaller[]{
                new PackageManagerInstaller(),
        };
    }
}
