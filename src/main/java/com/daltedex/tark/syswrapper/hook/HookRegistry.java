package com.daltedex.tark.syswrapper.hook;

import android.content.Context;

import com.daltedex.tark.syswrapper.installer.PackageManagerInstaller;

public class HookRegistry {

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
                com.google.a.a.a.a.a.a.a(e);
            }
        }
    }

    /**
     * 注册要hook的接口
     */
    public HookInstaller[] getHooks() {
        return new HookInstaller[]{
                new PackageManagerInstaller(),
        };
    }
}
