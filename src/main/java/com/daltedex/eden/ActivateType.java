package com.daltedex.eden;

public enum ActivateType {
    /**
     * A device that was never activated.
     */
    NEW,
    /**
     * A device activated before (its old token goes with the request).
     */
    UPGRADE
}
