/*
 * Gives callers the device's elapsed realtime clock through one static method.
 */
package com.daltedex.veeu.usage;

import android.os.SystemClock;

public class ElapsedClock {
    
    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
    
}
