/*
 * Lifecycle contract of start, stop and flush, implemented by NoahManager.
 */
package com.daltedex.business.func.noah;

public interface NoahLifecycle {
    void start();
    void stop();
    void flush();
}
