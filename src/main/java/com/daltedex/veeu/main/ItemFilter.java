/*
 * Process-wide singleton, created lazily by the holder class on first getInstance, that answers
 * whether a row id is in its list under a private lock.
 */
package com.daltedex.veeu.main;

import java.util.ArrayList;

public class ItemFilter {

    private final Object lock = new Object();

    private ItemFilter() {
        items = new ArrayList<>();
    }

    public static ItemFilter getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static ItemFilter instance = new ItemFilter();
    }

    private ArrayList<String> items;

    public boolean contains(String viewRowId) {
        // A null id returns false without taking the lock.
        if (viewRowId == null) {
            return false;
        }

        synchronized (lock) {
            return items.contains(viewRowId);
        }
    }
}
