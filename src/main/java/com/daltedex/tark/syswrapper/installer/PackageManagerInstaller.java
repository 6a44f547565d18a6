/*
 * Replaces the process's package manager object with a dynamic proxy that implements
 * IPackageManager and routes calls to PackageManagerHookHandler, which wraps the original. The
 * proxy is written both to ActivityThread's static sPackageManager and to the mPM field of the
 * context's PackageManager, so both references point to it. The handler supplies an empty array of
 * method handlers.
 */
package com.daltedex.tark.syswrapper.installer;

import android.content.Context;
import android.content.pm.PackageManager;

import com.daltedex.tark.syswrapper.hook.BaseHookHandler;
import com.daltedex.tark.syswrapper.hook.BaseMethodHandler;
import com.daltedex.tark.syswrapper.hook.HookInstaller;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Puts a proxy in front of the system package manager (ActivityThread.sPackageManager and the
 * context's ApplicationPackageManager.mPM), so that its calls pass through {@link PackageManagerHookHandler}.
 */
public class PackageManagerInstaller extends HookInstaller {

    @Override
    public void install(Context context) throws Throwable {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Method getPackageManager = activityThreadClass.getDeclaredMethod("getPackageManager");
        getPackageManager.setAccessible(true);
        // The receiver is null because the method is invoked as a static method of ActivityThread.
        Object original = getPackageManager.invoke(null);
        // A package manager that is already a proxy class is left as is, so a second install does
        // not wrap a proxy in another proxy; a null result also ends the install.
        if (original == null || Proxy.isProxyClass(original.getClass())) {
            return;
        }

        Class<?> iPackageManager = Class.forName("android.content.pm.IPackageManager");
        Object proxy = Proxy.newProxyInstance(iPackageManager.getClassLoader(), new Class<?>[]{iPackageManager},
                new PackageManagerHookHandler(original));

        Field sPackageManager = activityThreadClass.getDeclaredField("sPackageManager");
        sPackageManager.setAccessible(true);
        sPackageManager.set(null, proxy);

        // The context's PackageManager keeps its own reference in mPM, so that field is replaced
        // too, and calls made through context.getPackageManager() reach the proxy as well.
        PackageManager pm = context.getPackageManager();
        Field mPM = pm.getClass().getDeclaredField("mPM");
        mPM.setAccessible(true);
        mPM.set(pm, proxy);
    }

    /**
     * The package manager calls that are hooked; the others go straight to the system.
     */
    static class PackageManagerHookHandler extends BaseHookHandler {
        PackageManagerHookHandler(Object originalObject) {
            super(originalObject);
        }

        @Override
        protected BaseMethodHandler[] getMethodHandlers() {
            // An empty array: no package manager method gets its own handler here.
            return new BaseMethodHandler[0];
        }
    }
}
