package com.daltedex.tark.syswrapper.hook;

import android.content.Context;

/**
 * One install step per hooked interface; it may throw anything, and HookRegistry catches it.
 */
public abstract class HookInstaller {

    public abstract void install(Context context) throws Throwable;

}
