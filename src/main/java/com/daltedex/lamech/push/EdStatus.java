package com.daltedex.lamech.push;

/**
 * Whether a push was effectively displayed (shown to the user) or blocked, and why.
 */
public enum EdStatus {
    SUCCESS, BLOCK;

    public enum Info {
        ED_BLOCK_EXPIRE, ED_BLOCK_TARGET, ED_BLOCK_DISMISS
    }
}
