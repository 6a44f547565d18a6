/*
 * Holds the two providers that the rest of lamech reads through static getters. The config
 * provider is never null: it starts as, and falls back to, DefaultConfigProvider. The context
 * stays null until setContextProvider is called. Both fields are volatile, so a provider set on
 * one thread is seen by readers on others.
 */
package com.daltedex.lamech.common;

import android.content.Context;

import com.daltedex.lamech.common.config.ConfigProvider;
import com.daltedex.lamech.common.config.ContextProvider;
import com.daltedex.lamech.common.config.defaults.DefaultConfigProvider;

/**
 * Holds the context and configuration lamech runs with; the app sets them before starting lamech.
 */
public class LamechCommon {
    private static final LamechCommon instance = new LamechCommon();

    private volatile ContextProvider contextProvider;
    private volatile ConfigProvider configProvider = new DefaultConfigProvider();

    public static LamechCommon getInstance() {
        return instance;
    }

    private LamechCommon() {
    }

    public void setContextProvider(ContextProvider provider) {
        this.contextProvider = provider;
    }

    public void setConfigProvider(ConfigProvider provider) {
        // Passing null restores the default provider, so getConfigProvider callers never need a
        // null check.
        this.configProvider = provider != null ? provider : new DefaultConfigProvider();
    }

    public static Context getContext() {
        ContextProvider provider = instance.contextProvider;
        // Returns null until a context provider has been set.
        return provider != null ? provider.getContext() : null;
    }

    public static ConfigProvider getConfigProvider() {
        return instance.configProvider;
    }

    public static boolean isEnabled() {
        return getConfigProvider().isEnabled();
    }
}
