package com.daltedex.lamech.push.upload;

/**
 * Whether an arriving push was received (passed) or blocked, and why.
 */
public enum RecStatus {
    PASS, BLOCK;

    public enum Info {
        BLOCK_EXPIRE
    }
}
