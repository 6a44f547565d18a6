package com.daltedex.lamech.push.core;

/**
 * Readies the stores of the presentation service for its context.
 */
class CoreInitializer {
    private static final CoreInitializer instance = new CoreInitializer();

    static CoreInitializer getInstance() {
        return instance;
    }

    private CoreInitializer() {
    }

    void initialize() {
        EventDatabase.getInstance().init(PushScheduler.getInstance().getContext());
    }
}
