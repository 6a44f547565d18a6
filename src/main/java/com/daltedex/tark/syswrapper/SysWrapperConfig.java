package com.daltedex.tark.syswrapper;

public class SysWrapperConfig {
    /**
     * Logs every call that passes through the hooks.
     */
    public static boolean debug = false;
}
