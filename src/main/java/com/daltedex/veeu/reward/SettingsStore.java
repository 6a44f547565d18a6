/*
 * Abstract key-value settings contract: read with a default, write, remove.
 */
package com.daltedex.veeu.reward;

public abstract class SettingsStore {
    public abstract Object get(String key, Object dValue);

    public abstract void put(String key, Object value);

    public abstract void remove(String key);
}
