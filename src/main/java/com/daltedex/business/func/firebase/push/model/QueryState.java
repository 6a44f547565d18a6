package com.daltedex.business.func.firebase.push.model;

/**
 * The state of a scheduled (alarm) message task on the push server.
 */
public enum QueryState {
    PENDING(0),
    SENT(1),
    REVOKED(2);

    private final int state;

    QueryState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
